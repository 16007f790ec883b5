/*
 * Holds one app or game detail record in two forms: as parsed from server JSON, and as a row
 * cached locally through DBFlow. Gson fills the fields from their @SerializedName keys via
 * objectFromData, and the same object is written and read back as a database row. saveCache copies
 * the two list fields, imageInfoList and imgTypes, into JSON string fields before writing.
 * loadCache looks a row up by package name and parses those strings back into lists. So those
 * lists are restored on reading only when the string fields were filled, which saveCache does.
 */
package com.norvatia.gamemarket.model.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.norvatia.gamemarket.db.AppDownloadModel;
import com.raizlabs.android.dbflow.annotation.ColumnIgnore;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances serve both as Gson targets and as DBFlow models. The exists, update and save calls
 * used in saveCache come from the BaseModel parent.
 */
public class GameDetail extends BaseModel implements Serializable{

    /**
     * adImageList : 广告图列表，多个逗号分割
     * appImageUrl : 视频封面
     * accreditUrl : 授权文件
     * removeChannel : 移除渠道商包名
     * releaseTime : 审核通过时间(上架时间)（正式用）
     * linkUrl : 广告跳转链接
     * adImageInfoList : 广告图列表，多个逗号分割
     * downloadCount : 下载量
     * imageInfoList : 详情图列表，多个逗号分割
     * imageList : 详情图列表，多个逗号分割
     * isAcross : 是否跨平台,0没跨平台，1跨平台
     * commentCount : 评论数量
     * score : 游戏评分
     * cid : 一级类目
     * appImage : 应用截图，多个逗号分割
     * appIcon : 应用自定义Icon
     * apkMd5 : 应用md5
     * appIconUrl : 应用Icon
     * imgTypes : 应用截图详情
     * appPkg : 应用包名
     * addChannel : 新增渠道商包名
     * apkUrl : 应用下载地址
     * appName : 应用名称
     * hasPay : 是否有支付能力
     * hasJoin : 是否参与活动
     * type3D : 是否支持3D
     * appVerName : 应用版本名称
     * appView : 浏览量
     * appOrign : 应用归属，0游戏，1应用
     * appStatus : 应用状态
     * appSize : 应用大小
     * opType : 运营分类 1精品游戏、2精品推荐、3轮播图、4精彩专题、5最新游戏、6必玩游戏、7热门排行、8最新应用、9热门排行
     * langType : 语言标签,1中文，2英文
     * onlineTime : 上架时间
     * appVerCode : 应用版本号
     * outTime : 下架时间
     * appDesc : 应用描述
     * config3D : 3D配置
     * appEgName : 应用英文名称
     * rejectTime : 审核不通过时间
     * pinyin : 应用拼音
     * appKeys : 应用关键字
     * price : 应用售价
     * appType : 应用类型标记
     * newFeatures : 新功能介绍
     * minPrice : 最小价格（用于物品区间）
     * maxPrice : 最大价格（用于物品区间）
     * developerEmail : 开发者邮箱
     * developerAddress : 开发者地址
     */

    @SerializedName("adImageList")
    private String adImageList;
    @SerializedName("appImageUrl")
    private String appImageUrl;
    @SerializedName("accreditUrl")
    private String accreditUrl;
    @SerializedName("removeChannel")
    private String removeChannel;
    @SerializedName("releaseTime")
    private String releaseTime;
    @SerializedName("linkUrl")
    private String linkUrl;
    @SerializedName("downloadCount")
    private int downloadCount;
    @SerializedName("isAcross")
    private int isAcross;
    @SerializedName("commentCount")
    private int commentCount;
    @SerializedName("score")
    private double score;
    @SerializedName("cid")
    private int cid;
    @SerializedName("appImage")
    private String appImage;
    @SerializedName("appIcon")
    private String appIcon;
    @SerializedName("apkMd5")
    private String apkMd5;
    @SerializedName("appIconUrl")
    private String appIconUrl;
    /**
     * Declared as ArrayList rather than List. loadCache assigns Gson's result for a List type
     * token to it, and Gson builds an ArrayList for that token, so the assignment holds.
     */
    @SerializedName("imgTypes")
    private ArrayList<ImgTypesBean> imgTypes;
    @SerializedName("appPkg")
    private String appPkg;
    @SerializedName("addChannel")
    private String addChannel;
    @SerializedName("apkUrl")
    private String apkUrl;
    @SerializedName("appName")
    private String appName;
    @SerializedName("hasPay")
    private int hasPay;
    @SerializedName("hasJoin")
    private int hasJoin;
    @SerializedName("type3D")
    private int type3D;
    @SerializedName("appVerName")
    private String appVerName;
    @SerializedName("appView")
    private int appView;
    @SerializedName("appOrign")
    private String appOrign;
    @SerializedName("appStatus")
    private int appStatus;
    @SerializedName("appSize")
    private int appSize;
    @SerializedName("appIntro")
    private String appIntro;
    @SerializedName("appContent")
    private String appContent;
    @SerializedName("appLevel")
    private int appLevel;
    @SerializedName("opType")
    private String opType;
    @SerializedName("langType")
    private int langType;
    @SerializedName("onlineTime")
    private String onlineTime;
    @SerializedName("appVerCode")
    private int appVerCode;
    @SerializedName("outTime")
    private String outTime;
    @SerializedName("appDesc")
    private String appDesc;
    @SerializedName("config3D")
    private String config3D;
    @SerializedName("devCompany")
    private String devCompany;
    @SerializedName("hasAD")
    private String hasAD;
    @SerializedName("appEgName")
    private String appEgName;
    @SerializedName("rejectTime")
    private String rejectTime;
    @SerializedName("accredit")
    private String accredit;
    @SerializedName("pinyin")
    private String pinyin;
    @SerializedName("appKeys")
    private String appKeys;
    @SerializedName("price")
    private String price;
    @SerializedName("appType")
    private String appType;
    @SerializedName("newFeatures")
    private String newFeatures;
    @SerializedName("minPrice")
    private String minPrice;
    @SerializedName("maxPrice")
    private String maxPrice;
    @SerializedName("developerEmail")
    private String developerEmail;
    @SerializedName("developerAddress")
    private String developerAddress;
    /**
     * saveCache mirrors this list into imageInfoListJson, and loadCache rebuilds it from that
     * string after a query.
     */
    @SerializedName("imageInfoList")
    private List<String> imageInfoList;
    @SerializedName("adImageInfoList")
    private List<String> adImageInfoList;
    @SerializedName("imageList")
    private String imageList;
    /**
     * 是否收藏
     */
    @SerializedName("isCollect")
    private int isCollect = 0;

    @SerializedName("isThumb")
    private int isThumb;//评论&回复是否点赞 0：未点赞 1：已点赞
    @SerializedName("thumbCount")
    private int thumbCount;//点赞数量
    @SerializedName("myCommentCount")
    private int myCommentCount;//是否评论过 0：未评论过 大于0：评论数量

    private int gameTypeDefault = 0;

    @SerializedName("gameType")
    private int gameType;//游戏类型(0:默认不修改，1：单机，2：联网)
    @SerializedName("id")
    private int id;//数据库id
    @SerializedName("tag")
    private int tag;//游戏标签（1疯狂修改，2同乐大厅（富文本），0无标签）
    @SerializedName("hasAccredit")
    private int hasAccredit;//是否有安全授权，1有，0无

    private AppDownloadModel appDownloadModel;

    private int appId;
    /**
     * saveCache fills this only when imgTypes is non-empty. With a null or empty list, whatever
     * string was here before stays and is what loadCache will parse.
     */
    private String imgTypesJson;//imgTypes 序列化后的缓存
    private String imageInfoListJson;//imageInfoList 序列化后的缓存

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getImageInfoListJson() {
        return imageInfoListJson;
    }

    public void setImageInfoListJson(String imageInfoListJson) {
        this.imageInfoListJson = imageInfoListJson;
    }

    public String getImgTypesJson() {
        return imgTypesJson;
    }

    public void setImgTypesJson(String imgTypesJson) {
        this.imgTypesJson = imgTypesJson;
    }

    /**
     * Parses a whole JSON object into a new instance. Keys with no matching field are ignored, and
     * absent keys leave Java defaults or field initializers. A null or empty str gives null.
     */
    public static GameDetail objectFromData(String str) {

        return new Gson().fromJson(str, GameDetail.class);
    }

    /**
     * Reads str as a JSON object and deserializes only the member under key, for example str
     * {"data":{"appPkg":"x"}} with key "data". getString hands a nested object back as its JSON
     * text, which Gson then parses.
     */
    public static GameDetail objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // A malformed str or a missing key throws JSONException here, which is logged and
            // turns into the null below. Errors that Gson raises while reading the nested text are
            // not caught by this method.
            return new Gson().fromJson(jsonObject.getString(key), GameDetail.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so callers must handle a null result.
        return null;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    @SerializedName("isDownload")
    private int isDownload;

    public int getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public int getIsThumb() {
        return isThumb;
    }

    public void setIsThumb(int isThumb) {
        this.isThumb = isThumb;
    }

    @ColumnIgnore
    private boolean needUpdate = false;



    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public int getThumbCount() {
        return thumbCount;
    }

    public void setThumbCount(int thumbCount) {
        this.thumbCount = thumbCount;
    }

    public int getMyCommentCount() {
        return myCommentCount;
    }

    public void setMyCommentCount(int myCommentCount) {
        this.myCommentCount = myCommentCount;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getHasAccredit() {
        return hasAccredit;
    }

    public void setHasAccredit(int hasAccredit) {
        this.hasAccredit = hasAccredit;
    }

    public String getAdImageList() {
        return adImageList;
    }

    public void setAdImageList(String adImageList) {
        this.adImageList = adImageList;
    }

    public String getAppImageUrl() {
        return appImageUrl;
    }

    public void setAppImageUrl(String appImageUrl) {
        this.appImageUrl = appImageUrl;
    }

    public String getAccreditUrl() {
        return accreditUrl;
    }

    public void setAccreditUrl(String accreditUrl) {
        this.accreditUrl = accreditUrl;
    }

    public String getRemoveChannel() {
        return removeChannel;
    }

    public void setRemoveChannel(String removeChannel) {
        this.removeChannel = removeChannel;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public List<String> getAdImageInfoList() {
        return adImageInfoList;
    }

    public void setAdImageInfoList(List<String> adImageInfoList) {
        this.adImageInfoList = adImageInfoList;
    }

    public List<String> getImageInfoList() {
        return imageInfoList;
    }

    public void setImageInfoList(List<String> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getAppImage() {
        return appImage;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public ArrayList<ImgTypesBean> getImgTypes() {
        return imgTypes;
    }

    public void setImgTypes(ArrayList<ImgTypesBean> imgTypes) {
        this.imgTypes = imgTypes;
    }

    public String getAppPkg() {
        return appPkg;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    public String getAddChannel() {
        return addChannel;
    }

    public void setAddChannel(String addChannel) {
        this.addChannel = addChannel;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getHasPay() {
        return hasPay;
    }

    public void setHasPay(int hasPay) {
        this.hasPay = hasPay;
    }

    public int getHasJoin() {
        return hasJoin;
    }

    public void setHasJoin(int hasJoin) {
        this.hasJoin = hasJoin;
    }

    public int getType3D() {
        return type3D;
    }

    public void setType3D(int type3D) {
        this.type3D = type3D;
    }

    public String getAppVerName() {
        return appVerName;
    }

    public void setAppVerName(String appVerName) {
        this.appVerName = appVerName;
    }

    public int getAppView() {
        return appView;
    }

    public void setAppView(int appView) {
        this.appView = appView;
    }

    public String getAppOrign() {
        return appOrign;
    }

    public void setAppOrign(String appOrign) {
        this.appOrign = appOrign;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public int getAppSize() {
        return appSize;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    public String getAppIntro() {
        return appIntro;
    }

    public void setAppIntro(String appIntro) {
        this.appIntro = appIntro;
    }

    public String getAppContent() {
        return appContent;
    }

    public void setAppContent(String appContent) {
        this.appContent = appContent;
    }

    public int getAppLevel() {
        return appLevel;
    }

    public void setAppLevel(int appLevel) {
        this.appLevel = appLevel;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public int getLangType() {
        return langType;
    }

    public void setLangType(int langType) {
        this.langType = langType;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public int getAppVerCode() {
        return appVerCode;
    }

    public void setAppVerCode(int appVerCode) {
        this.appVerCode = appVerCode;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getConfig3D() {
        return config3D;
    }

    public void setConfig3D(String config3D) {
        this.config3D = config3D;
    }

    public String getDevCompany() {
        return devCompany;
    }

    public void setDevCompany(String devCompany) {
        this.devCompany = devCompany;
    }

    public String getHasAD() {
        return hasAD;
    }

    public void setHasAD(String hasAD) {
        this.hasAD = hasAD;
    }

    public String getAppEgName() {
        return appEgName;
    }

    public void setAppEgName(String appEgName) {
        this.appEgName = appEgName;
    }

    public String getRejectTime() {
        return rejectTime;
    }

    public void setRejectTime(String rejectTime) {
        this.rejectTime = rejectTime;
    }

    public String getAccredit() {
        return accredit;
    }

    public void setAccredit(String accredit) {
        this.accredit = accredit;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getAppKeys() {
        return appKeys;
    }

    public void setAppKeys(String appKeys) {
        this.appKeys = appKeys;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getNewFeatures() {
        return newFeatures;
    }

    public void setNewFeatures(String newFeatures) {
        this.newFeatures = newFeatures;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getDeveloperEmail() {
        return developerEmail;
    }

    public void setDeveloperEmail(String developerEmail) {
        this.developerEmail = developerEmail;
    }

    public String getDeveloperAddress() {
        return developerAddress;
    }

    public void setDeveloperAddress(String developerAddress) {
        this.developerAddress = developerAddress;
    }

    public int getIsAcross() {
        return isAcross;
    }

    public void setIsAcross(int isAcross) {
        this.isAcross = isAcross;
    }

    /**
     * Copies the six values a download needs (name, package, MD5, URL, size and icon URL) into a
     * new DownloadGame. Setters called on this object afterwards do not change the returned one.
     */
    public DownloadGame getDownloadGame() {
        DownloadGame downloadGame = new DownloadGame();
        downloadGame.setAppName(getAppName());
        downloadGame.setAppPkg(getAppPkg());
        downloadGame.setApkMd5(getApkMd5());
        downloadGame.setApkUrl(getApkUrl());
        downloadGame.setAppSize(getAppSize());
        downloadGame.setAppIconUrl(getAppIconUrl());
        return downloadGame;
    }

    /**
     * Null input is ignored. Each list is turned into JSON only when it has at least one element.
     * With a null or empty list, the matching JSON field keeps its earlier value, so a string
     * stored before is written again. Then exists() decides between update() and save().
     */
    public static void saveCache(GameDetail gameDetail) {
        if (gameDetail == null) return;

        List<String> imageInfoList = gameDetail.getImageInfoList();
        if (imageInfoList != null && imageInfoList.size() > 0) {
            // Gson writes the list as a JSON array, for example ["a.png","b.png"] for two image
            // entries, which loadCache parses with a List<String> token.
            gameDetail.setImageInfoListJson(new Gson().toJson(gameDetail.getImageInfoList()));
        }
        List<ImgTypesBean> imgTypes = gameDetail.getImgTypes();
        if (imgTypes != null && imgTypes.size() > 0) {
            gameDetail.setImgTypesJson(new Gson().toJson(imgTypes));
        }

        // Runs after both JSON fields are set so the written row carries them. Calling exists()
        // earlier would not change the outcome, but writing before the fields are set would store
        // stale strings.
        if (gameDetail.exists()) {
            gameDetail.update();
        }else {
            gameDetail.save();
        }
    }

    /**
     * Queries by appPkg. querySingle gives the first matching row or null, and null is returned
     * unchanged when nothing is cached for that package. For a found row, each non-empty JSON
     * string is parsed back into its list. An empty or null string leaves that list as the query
     * produced it. Example: a row whose imageInfoListJson is ["a.png","b.png"] comes back with a
     * two-element imageInfoList.
     */
    public static GameDetail loadCache(String appPkg) {
        GameDetail gameDetail = new Select().from(GameDetail.class)
                .where(GameDetail_Table.appPkg.eq(appPkg))
                .querySingle();
        if (gameDetail != null) {
            String imageInfoListJson = gameDetail.getImageInfoListJson();
            if (!TextUtils.isEmpty(imageInfoListJson)) {
                // An anonymous TypeToken subclass is needed because List<String> loses its element
                // type at runtime. Gson reads it from the subclass's generic superclass instead.
                List<String> imageInfoList = new Gson().fromJson(imageInfoListJson, new TypeToken<List<String>>() {
                }.getType());
                gameDetail.setImageInfoList(imageInfoList);
            }
            String imgTypesJson = gameDetail.getImgTypesJson();
            if (!TextUtils.isEmpty(imgTypesJson)) {
                // The token names List, and Gson's default for that interface is ArrayList, which
                // is why the result fits the ArrayList variable.
                ArrayList<ImgTypesBean> imgTypes = new Gson().fromJson(imgTypesJson, new TypeToken<List<ImgTypesBean>>() {
                }.getType());
                gameDetail.setImgTypes(imgTypes);
            }
        }
        return gameDetail;
    }
}
