/*
 * Describes a lighter game entry used in lists, parsed from JSON by Gson and cached through DBFlow
 * in rows grouped by fromType, one of the three FROM_TYPE constants. The one-argument saveCache
 * replaces the whole group of its type with that single entry. The two-argument form tags the
 * entry and appends it. So a full list is stored by calling removeGameInfo(type) once and then
 * saveCache(item, type) for each item. loadCache reads a group back, and isMarketApp checks
 * whether any cached row has a given package.
 */
package com.norvatia.gamemarket.model.entity;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.annotation.ColumnIgnore;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInfo extends BaseModel implements Serializable {
    /**
     * 游戏(应用)MD5值
     */
    private String apkMd5;

    /**
     * Values put into fromType to tell cached groups apart. loadCache and removeGameInfo filter
     * rows on them.
     */
    public static final int FROM_TYPE_SIMILAR_GAMES=1;
    public static final int FROM_TYPE_LIKE_GAMES=2;
    public static final int FROM_TYPE_TA_GAMES=3;
    /**
     * 游戏(应用)下载链接
     */
    private String apkUrl;

    /**
     * 上架时间
     */
    private String releaseTime;

    /**
     * 游戏(应用)大小
     */
    private long appSize;

    /**
     * 版本号
     */
    private int appVerCode;

    /**
     * 版本名
     */
    private String appVerName;

    /**
     * 游戏(应用)平均分
     */
    private float score;
    /**
     * 游戏(应用)包名
     */
    private String appPkg;
    private String appName;
    /**
     * 游戏(应用)icon
     */
    private String appIconUrl;

    private int tag;//游戏标签（1疯狂修改，2同乐大厅(富文本),0无标签）
    /**
     * hasCollect counts any positive value as collected.
     */
    private int isCollect;
    /**
     * Stays 0 until set, and 0 matches none of the FROM_TYPE constants, so such rows fall outside
     * every group those constants select.
     */
    private int fromType;

    @ColumnIgnore
    private List<NewGameDetail.GameTypeListBean> gameType;
    /**
     * Returns a fresh empty list when unset. Adding to that list does not store anything in this
     * object.
     */
    public List<NewGameDetail.GameTypeListBean> getGameType() {
        if (gameType == null) return new ArrayList<>();
        return gameType;
    }

    public void setGameType(List<NewGameDetail.GameTypeListBean> gameType) {
        this.gameType = gameType;
    }
    public String getApkMd5() {
        return apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public int getAppVerCode() {
        return appVerCode;
    }

    public void setAppVerCode(int appVerCode) {
        this.appVerCode = appVerCode;
    }

    public String getAppVerName() {
        return appVerName;
    }

    public void setAppVerName(String appVerName) {
        this.appVerName = appVerName;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Example: isCollect 2 gives true, while 0 or -1 gives false.
     */
    public boolean hasCollect() {
        return isCollect > 0;
    }


    public static GameInfo objectFromData(String str) {

        return new Gson().fromJson(str, GameInfo.class);
    }

    /**
     * Same flow as GameDetail's keyed objectFromData: a malformed str or a missing key is logged
     * and yields null.
     */
    public static GameInfo objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), GameInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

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

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getAppPkg() {
        return appPkg;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    /**
     * Besides the six fields GameDetail also copies, this passes gameType as JSON. When the field
     * is null, as on entries read by loadCache, Gson writes the text null.
     */
    public DownloadGame getDownloadGame() {
        DownloadGame downloadGame = new DownloadGame();
        downloadGame.setAppName(getAppName());
        downloadGame.setAppPkg(getAppPkg());
        downloadGame.setApkMd5(getApkMd5());
        downloadGame.setApkUrl(getApkUrl());
        downloadGame.setAppSize(getAppSize());
        downloadGame.setAppIconUrl(getAppIconUrl());
        // Reads the field directly, not getGameType, so a null list is serialized rather than an
        // empty array.
        downloadGame.setGameTypeList(new Gson().toJson(gameType));
        return downloadGame;
    }

    /**
     * Deletes every cached row with this entry's fromType before saving, so afterwards that type
     * holds only this entry. Calling it once per item of a list leaves just the last item.
     */
    public static void saveCache(GameInfo gameInfo) {
        if (gameInfo == null) return;
        removeGameInfo(gameInfo.getFromType());
        gameInfo.save();
    }

    /**
     * Overwrites fromType and saves without deleting anything, so repeated calls add to the group.
     */
    public static void saveCache(GameInfo gameInfo,int fromType) {
        if (gameInfo == null) return;
        gameInfo.setFromType(fromType);
        gameInfo.save();
    }

    public static List<GameInfo> loadCache(int type) {
        List<GameInfo> gameInfoList = new Select().from(GameInfo.class).where(GameInfo_Table.fromType.eq(type)).queryList();
        return gameInfoList;
    }

    public static void removeGameInfo(int type) {
        new Delete().from(GameInfo.class).where(GameInfo_Table.fromType.eq(type)).execute();
    }

    /**
     * True when at least one cached row, under any fromType, has this package name. An empty
     * result list gives false.
     */
    public static boolean isMarketApp(String pkg) {
        boolean found = false;
        List<GameInfo> gameInfoList = new Select().from(GameInfo.class).where(GameInfo_Table.appPkg.eq(pkg)).queryList();
        if (gameInfoList != null && gameInfoList.size() > 0) {
            found = true;
        }
        return found;
    }
}
