/*
 * Holds one cached rating summary for an app package: an overall score, five float counters and a
 * comment count, read from server JSON with Gson and kept in the local database through BaseModel.
 * The objectFromData overloads build instances from JSON text. The saveCache overloads stamp the
 * package name and then update or insert. The two load methods query rows by that package name
 * using the column properties from CommentHead_Table.
 */
package com.norvatia.gamemarket.model.entity;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentHead extends BaseModel {

    /**
     * Primary key. exists() treats 0 or less as not yet stored, and after an insert the generated
     * row id is written back here.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private String appPkg;

    public String getAppPkg() {
        return appPkg;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    public static CommentHead objectFromData(String str) {

        return new Gson().fromJson(str, CommentHead.class);
    }

    /**
     * Reads the value under key as a string and parses that string as a CommentHead, so the
     * payload can sit one level down in an envelope object. A missing key or text that is not a
     * JSON object prints a stack trace and returns null; Gson syntax errors are not caught here
     * and reach the caller.
     */
    public static CommentHead objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), CommentHead.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    private float score;
    private float num1Start;
    private float num2Start;
    private float num3Start;
    private float num4Start;
    private float num5Start;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getNum1Start() {
        return num1Start;
    }

    public void setNum1Start(float num1Start) {
        this.num1Start = num1Start;
    }

    public float getNum2Start() {
        return num2Start;
    }

    public void setNum2Start(float num2Start) {
        this.num2Start = num2Start;
    }

    public float getNum3Start() {
        return num3Start;
    }

    public void setNum3Start(float num3Start) {
        this.num3Start = num3Start;
    }

    public float getNum4Start() {
        return num4Start;
    }

    public void setNum4Start(float num4Start) {
        this.num4Start = num4Start;
    }

    public float getNum5Start() {
        return num5Start;
    }

    public void setNum5Start(float num5Start) {
        this.num5Start = num5Start;
    }

    private int commentCount;//评论个数

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Each item gets appPkg before the exists check so the row can be found by package later.
     * Items whose id is 0 fail exists() and are inserted as new rows rather than replacing an
     * earlier one.
     */
    public static void saveCache(List<CommentHead> commentList, String appPkg) {
        for (CommentHead obj : commentList) {
            obj.setAppPkg(appPkg);
            if (obj.exists()) {
                obj.update();
            } else {
                obj.save();
            }
        }
    }

    public static void saveCache(CommentHead comment, String appPkg) {
        comment.setAppPkg(appPkg);
        if (comment.exists()) {
            comment.update();
        } else {
            comment.save();
        }
    }

    public static List<CommentHead> loadCacheByAppPkg(String appPkg) {
        return new Select().from(CommentHead.class)
                .where(CommentHead_Table.appPkg.eq(appPkg)).queryList();
    }

    /**
     * Returns a single matching row, or null when the package has none.
     */
    public static CommentHead loadSingleCacheByAppPkg(String appPkg) {
        return new Select().from(CommentHead.class)
                .where(CommentHead_Table.appPkg.eq(appPkg)).querySingle();
    }
}
