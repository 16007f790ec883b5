/*
 * Holds one comment as plain fields with getters and setters. Extending DBFlow's BaseModel gives
 * each instance save, update and delete against its table, so comments fetched from the server can
 * be stored row by row. No value is converted or checked here: time stays a String and score an
 * int.
 */
package com.norvatia.gamemarket.model.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One user comment on a game, as the comment list returns it; table `comment`, keyed by an
 * auto-increment id.
 */
public class GameComment extends BaseModel {

    /**
     * Row key filled by the table's auto-increment, independent of userId, deviceId and deviceNo.
     */
    private int id;
    private String deviceId;
    private String deviceNo;
    private String userId;
    private String time;
    private String content;
    private String nickName;
    private String icon;
    /**
     * Stored as given, with no range check.
     */
    private int score;
    /**
     * A String key like SearchGame.appPkg; nothing here joins the two tables.
     */
    private String appPkg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getAppPkg() {
        return appPkg;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }
}
