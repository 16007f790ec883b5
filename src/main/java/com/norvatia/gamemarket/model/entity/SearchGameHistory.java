/*
 * Holds two lists of search terms, hotHis and perHis, and builds instances from JSON text with
 * Gson, either from the whole string or from one field of an enclosing object.
 */
package com.norvatia.gamemarket.model.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGameHistory implements Serializable{

    /**
     * hotHis : []
     * perHis : ["管家婆","精简版","专业版","徽章专用","打印机"]
     */

    private List<String> hotHis;
    private List<String> perHis;

    public List<String> getHotHis() {
        return hotHis;
    }

    public void setHotHis(List<String> hotHis) {
        this.hotHis = hotHis;
    }

    public List<String> getPerHis() {
        return perHis;
    }

    public void setPerHis(List<String> perHis) {
        this.perHis = perHis;
    }


    public static SearchGameHistory objectFromData(String str) {

        return new Gson().fromJson(str, SearchGameHistory.class);
    }

    /**
     * The value at key is read as text and parsed again by Gson; malformed outer JSON or a missing
     * key prints the exception and yields null.
     */
    public static SearchGameHistory objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), SearchGameHistory.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;

    }
}
