/*
 * Plain bean for one collected game, holding its icon url, name and link url; unlike the entities
 * beside it, it does not extend BaseModel, so it has no table and no save or delete.
 */
package com.norvatia.gamemarket.model.entity;

/**
 * A game in the user's collection list.
 */
public class CollectGame {

    private String appIconUrl;
    private String appName;
    private String linkUrl;

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
