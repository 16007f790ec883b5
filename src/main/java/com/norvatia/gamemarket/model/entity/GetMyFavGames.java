/*
 * Response model for the followed-games request: on top of BaseResponse it carries one Game3DBean
 * and a RecommendArticles collection. Game3DBean holds an app's package, download, version and
 * rating data. Its getters turn null strings and a null type list into empty values, so callers
 * need no null checks. getDownloadGame copies those values into a DownloadGame record, stores it
 * and hands it back.
 */
package com.norvatia.gamemarket.model.entity;

import com.google.gson.Gson;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.raizlabs.android.dbflow.annotation.ColumnIgnore;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取已关注游戏
 */
public class GetMyFavGames extends BaseResponse {
    private Game3DBean game3D;
    //关注合集
    private RecommendArticles omnibusGame;

    public Game3DBean getGame3D() {
        return game3D;
    }

    public void setGame3D(Game3DBean game3D) {
        this.game3D = game3D;
    }

    public RecommendArticles getOmnibusGame() {
        return omnibusGame;
    }

    public void setOmnibusGame(RecommendArticles omnibusGame) {
        this.omnibusGame = omnibusGame;
    }

    public static class Game3DBean {
        /**
         * Marked with DBFlow's ColumnIgnore so it is not mapped to a column; it starts false and
         * changes only through the setter.
         */
        @ColumnIgnore
        private boolean needUpdate = false;
        /**
         * Starts true, so a bean created without this value counts as followed.
         */
        private boolean isCollect = true;
        private String apkMd5;
        private String apkUrl;
        private String appIconUrl;
        private String appName;
        private String appPkg;
        private int appSize;
        private int appVerCode;
        private String appVerName;
        private String optTime;
        private double score;
        private List<GameTypeBean> gameType;
        /**
         * Boxed, so it stays null when never set, unlike the int fields, which default to 0.
         */
        private Integer isNew;

        public Integer getIsNew() {
            return isNew;
        }

        public void setIsNew(Integer isNew) {
            this.isNew = isNew;
        }

        public boolean isNeedUpdate() {
            return needUpdate;
        }

        public void setNeedUpdate(boolean needUpdate) {
            this.needUpdate = needUpdate;
        }

        public boolean isCollect() {
            return isCollect;
        }

        public void setCollect(boolean collect) {
            isCollect = collect;
        }

        public String getApkMd5() {
            // Null is returned as an empty string; the other String getters in this bean and in
            // GameTypeBean follow the same rule.
            return apkMd5 == null ? "" : apkMd5;
        }

        public void setApkMd5(String apkMd5) {
            this.apkMd5 = apkMd5;
        }

        public String getApkUrl() {
            return apkUrl == null ? "" : apkUrl;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public String getAppIconUrl() {
            return appIconUrl == null ? "" : appIconUrl;
        }

        public void setAppIconUrl(String appIconUrl) {
            this.appIconUrl = appIconUrl;
        }

        public String getAppName() {
            return appName == null ? "" : appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppPkg() {
            return appPkg == null ? "" : appPkg;
        }

        public void setAppPkg(String appPkg) {
            this.appPkg = appPkg;
        }

        public int getAppSize() {
            return appSize;
        }

        public void setAppSize(int appSize) {
            this.appSize = appSize;
        }

        public int getAppVerCode() {
            return appVerCode;
        }

        public void setAppVerCode(int appVerCode) {
            this.appVerCode = appVerCode;
        }

        public String getAppVerName() {
            return appVerName == null ? "" : appVerName;
        }

        public void setAppVerName(String appVerName) {
            this.appVerName = appVerName;
        }

        public String getOptTime() {
            return optTime == null ? "" : optTime;
        }

        public void setOptTime(String optTime) {
            this.optTime = optTime;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public List<GameTypeBean> getGameType() {
            // A null list yields a fresh empty list that is not stored in the field, so items
            // added to it are lost; call setGameType to keep them.
            if (gameType == null) {
                return new ArrayList<>();
            }
            return gameType;
        }

        public void setGameType(List<GameTypeBean> gameType) {
            this.gameType = gameType;
        }

        /**
         * Builds a DownloadGame from the null-safe getters and saves it before returning it. Any
         * exception while copying or saving is printed and swallowed, so the caller still gets the
         * object, which may be partly filled or not stored. appVerName, optTime, isNew and the two
         * flags are not copied.
         */
        public DownloadGame getDownloadGame() {
            DownloadGame downloadGame = new DownloadGame();
            try {
                downloadGame.setAppName(getAppName());
                downloadGame.setAppPkg(getAppPkg());
                downloadGame.setApkMd5(getApkMd5());
                downloadGame.setApkUrl(getApkUrl());
                downloadGame.setAppSize(getAppSize());
                downloadGame.setAppIconUrl(getAppIconUrl());
                // Narrowed to float for DownloadGame; a score like 4.5 survives unchanged, while
                // digits beyond float precision are dropped.
                downloadGame.setScore((float) getScore());
                // The type list is kept as one JSON string; an unset list becomes "[]" because
                // getGameType never returns null.
                downloadGame.setGameTypeList(new Gson().toJson(getGameType()));
                downloadGame.setAppVerCode(getAppVerCode());
                downloadGame.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return downloadGame;
        }

        /**
         * One game category entry with a numeric id, a type and a display name; getTypeName gives
         * an empty string for null.
         */
        public static class GameTypeBean {
            private int id;
            private int type;
            private String typeName;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getTypeName() {
                return typeName == null ? "" : typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }
        }
    }
}
