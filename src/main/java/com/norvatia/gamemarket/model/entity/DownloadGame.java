/*
 * Describes one downloadable game, with package, version, size, checksum and download progress
 * fields, stored through BaseModel and also Serializable so it can be passed whole between
 * components. Static helpers save one record by update-or-insert, load all records or one by
 * package name, and delete every row. getDownloadGameList builds its list from the JSON extra
 * strings of DownloadGame2 entries rather than from this class's own rows. The game type field
 * holds JSON text, which getGameTypeListBean decodes and getGameTypeStr joins for display.
 */
package com.norvatia.gamemarket.model.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norvatia.gamemarket.download2.DownloadGame2;
import com.raizlabs.android.dbflow.annotation.ColumnIgnore;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadGame extends BaseModel implements Serializable {

    private String apkUrl;

    private String appPkg;

    private String appName;

    private String appIconUrl;

    /**
     * Holds a JSON array of type entries as text, which getGameTypeListBean decodes.
     */
    private String gameTypeList;//类型

    private float score;

    private long appSize;

    private String apkMd5;

    private int appVerCode;

    private String appVerName;

    private String releaseTime;

    private int isCollect;//是否收藏过

    private int progress;//下载进度

    private int status;// 下载状态

    private long currentDownloadSize = 0;//当前下载的大小

    /**
     * Starts at -1 rather than 0, so a record whose state was never set differs from one set to 0.
     */
    private int currentDownloadState = -1;//当前下载的状态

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

    public String getAppPkg() {
        return appPkg;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    public String getGameTypeList() {
        // Never returns null. An unset field yields an empty string, which Gson decodes to null in
        // getGameTypeListBean, so getGameTypeStr returns an empty string.
        return gameTypeList == null ? "" : gameTypeList;
    }

    public void setGameTypeList(String gameTypeList) {
        this.gameTypeList = gameTypeList;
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

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    @ColumnIgnore
    private boolean needUpdate = false;//是否需要更新

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public long getCurrentDownloadSize() {
        return currentDownloadSize;
    }

    public void setCurrentDownloadSize(long currentDownloadSize) {
        this.currentDownloadSize = currentDownloadSize;
    }

    public int getCurrentDownloadState() {
        return currentDownloadState;
    }

    public void setCurrentDownloadState(int currentDownloadState) {
        this.currentDownloadState = currentDownloadState;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A null game is ignored without error; otherwise exists() picks between update and insert.
     */
    public static void saveCache(DownloadGame game) {
        if (game == null) {
            return;
        }
        if (game.exists()) {
            game.update();
        } else {
            game.save();
        }
    }

    public static List<DownloadGame> loadDownloadGame() {
        return new Select().from(DownloadGame.class)
                .queryList();
    }

    public static DownloadGame loadDownloadGameByPkg(String appPkg) {

        // Returns null when no row has this package.
        return new Select().from(DownloadGame.class).where(DownloadGame_Table.appPkg.eq(appPkg)).querySingle();

    }

    public static void removeAllDownloadGame() {
        new Delete().from(DownloadGame.class).execute();
    }

    /**
     * Entries whose extra string is null, empty or not valid JSON for DownloadGame are skipped, so
     * the result can be shorter than the cached list. Order follows getCachedDownloads.
     */
    public static List<DownloadGame> getDownloadGameList() {
        List<DownloadGame> list = new ArrayList<>();
        List<DownloadGame2> gameList = DownloadGame2.getCachedDownloads();
        for (DownloadGame2 game : gameList) {
            DownloadGame temp = (DownloadGame) parseExtra(game.getExtra(), DownloadGame.class);
            if (temp != null) {
                list.add(temp);
            }
        }
        return list;
    }

    /**
     * Returns null for null or empty input without calling Gson, and also when Gson reports a
     * syntax error. The caller casts the result to the requested class.
     */
    private static Object parseExtra(String extraStr, Class clazz) {
        Object parseResult = null;
        try {
            if (!TextUtils.isEmpty(extraStr)) {
                Gson gosn = new Gson();
                parseResult = gosn.fromJson(extraStr, clazz);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return parseResult;
    }

    /**
     * Returns null when the stored text is empty or not valid JSON, so callers must check before
     * iterating.
     */
    public List<NewGameDetail.GameTypeListBean> getGameTypeListBean() {
        List<NewGameDetail.GameTypeListBean> list = null;
        try {
            Gson gson = new Gson();
            list = gson.fromJson(this.getGameTypeList(),
                    new TypeToken<List<NewGameDetail.GameTypeListBean>>() {
                    }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Joins type names with single spaces and no trailing separator, so names RPG and Puzzle give
     * "RPG Puzzle". A null list gives an empty string.
     */
    public String getGameTypeStr() {
        StringBuffer buffer = new StringBuffer();
        List<NewGameDetail.GameTypeListBean> list = getGameTypeListBean();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                buffer.append(list.get(i).getTypeName());
                if (i < list.size() - 1) {
                    buffer.append(" ");
                }
            }
        }

        return buffer.toString();
    }
}
