/*
 * Mixes stored and unstored data: the text fields, comment count and icon url are columns of the
 * row, while imageUrl, the cover, lives only in memory. A row read back from the table therefore
 * has imageUrl null until it is set again, and code that shows the cover must allow for that.
 * score is a String here, unlike GameComment's int, and is never parsed.
 */
package com.norvatia.gamemarket.model.entity;

import com.raizlabs.android.dbflow.annotation.ColumnIgnore;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A recommended article (a game write-up with its cover image); table `recommend_article`, keyed
 * by an auto-increment id. The image is not a column.
 */
public class RecommendArticles extends BaseModel {

    private int id;
    private String appName;
    private String appPkg;
    private String score;
    private String referrer;
    private String recommend;
    /**
     * Stored count, not recomputed from any comment table here.
     */
    private int commentCount;
    private String appIconUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    @ColumnIgnore
    private ResourceURLListBean imageUrl;

    public ResourceURLListBean getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(ResourceURLListBean imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Static nested, so it can be created without an outer RecommendArticles; a plain pair of an
     * int imgType and the imgUrl, with no table of its own.
     */
    public static class ResourceURLListBean {
        /**
         * Int code taken as given; nothing here branches on it.
         */
        private int imgType;
        private String imgUrl;

        public int getImgType() {
            return imgType;
        }

        public void setImgType(int imgType) {
            this.imgType = imgType;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
