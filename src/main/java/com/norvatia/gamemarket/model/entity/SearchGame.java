/*
 * DBFlow row of a searched game: its name and package, tied to a user by userId, which is an int
 * here while GameComment keeps userId as a String. Nothing here trims or deduplicates entries.
 */
package com.norvatia.gamemarket.model.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A search result or search history entry; table `search_game`, keyed by an auto-increment id.
 */
public class SearchGame extends BaseModel {

    private int id;
    private int userId;
    private String appName;
    private String appPkg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPkg() {
        return appPkg;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }
}
