/*
 * Cached guide-image layout stored through DBFlow: position flags, four edge distances, a button
 * image, a duration and a list of key/value line entries. The table has no column for the list, so
 * saveGuideImage first turns it into JSON in jsonList. loadCache parses that JSON back into list
 * for every row it reads. clearGuideImageList removes all cached rows at once.
 */
package com.norvatia.gamemarket.model.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideImage extends BaseModel implements Serializable {
    /**
     * default : 1
     * isCenter : 0
     * isMiddle : 0
     * upDistance : 130
     * downDistance : 50
     * rightDistance : 950
     * leftDistance : 50
     * list : [{"myKey":"img_line1","myValue":130},{"myKey":"img_line2","myValue":260},{"myKey":"img_line3","myValue":360}]
     */
    private int _id;//主键
    @SerializedName("isCenter")
    private int isCenter;
    @SerializedName("isMiddle")
    private int isMiddle;
    @SerializedName("upDistance")
    private int upDistance;
    @SerializedName("downDistance")
    private int downDistance;
    @SerializedName("leftDistance")
    private int leftDistance;
    @SerializedName("rightDistance")
    private int rightDistance;
    @SerializedName("butImg")
    private String butImg;
    /**
     * Starts at 1, but a row read back from the table takes whatever value was stored.
     */
    @SerializedName("isDefault")
    private int isDefault = 1;
    /**
     * JSON text of list and the stored form of it; only loadCache turns it back into objects.
     */
    private String jsonList;
    @SerializedName("duration")
    private int duration;
    /**
     * Not a table column; it is filled by Gson when parsing a response or by loadCache from
     * jsonList, and is null otherwise.
     */
    @SerializedName("list")
    private List<GuideImageListBean> list;

    public List<GuideImageListBean> getList() {
        return list;
    }

    public void setList(List<GuideImageListBean> list) {
        this.list = list;
    }

    public int getIsCenter() {
        return isCenter;
    }

    public void setIsCenter(int isCenter) {
        this.isCenter = isCenter;
    }

    public int getIsMiddle() {
        return isMiddle;
    }

    public void setIsMiddle(int isMiddle) {
        this.isMiddle = isMiddle;
    }

    public int getUpDistance() {
        return upDistance;
    }

    public void setUpDistance(int upDistance) {
        this.upDistance = upDistance;
    }

    public int getDownDistance() {
        return downDistance;
    }

    public void setDownDistance(int downDistance) {
        this.downDistance = downDistance;
    }

    public int getLeftDistance() {
        return leftDistance;
    }

    public void setLeftDistance(int leftDistance) {
        this.leftDistance = leftDistance;
    }

    public int getRightDistance() {
        return rightDistance;
    }

    public void setRightDistance(int rightDistance) {
        this.rightDistance = rightDistance;
    }

    public String getButImg() {
        return butImg;
    }

    public void setButImg(String butImg) {
        this.butImg = butImg;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getJsonList() {
        return jsonList;
    }

    public void setJsonList(String jsonList) {
        this.jsonList = jsonList;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 保存
     */
    public static void saveGuideImage(final GuideImage guideImage) {
        if (guideImage == null) return;
        List<GuideImageListBean> list = guideImage.getList();
        // jsonList is written only when the list has items, so saving with a null or empty list
        // keeps any JSON the object already held.
        if(list != null && list.size() > 0){
            Gson gson = new Gson();
            String json = gson.toJson(list);
            guideImage.setJsonList(json);
        }
        // exists is true only for a positive _id that already has a row, so a new object is
        // inserted and gets its auto-increment id, while a loaded one is updated in place.
        if (guideImage.exists()) {
            guideImage.update();
        } else {
            guideImage.save();
        }
    }

    /**
     * 加载缓存的引导图
     */
    public static List<GuideImage> loadCache() {
        List<GuideImage> guideImages = new ArrayList<>();
        // Reads every cached row with no filter; list stays null on each row until jsonList is
        // parsed below.
        List<GuideImage> list = new Select().from(GuideImage.class).queryList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                GuideImage cache = list.get(i);
                String json = cache.getJsonList();
                // Rows whose jsonList is null or empty keep a null list rather than an empty one.
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    List<GuideImageListBean> guideImageListBeanList = gson.fromJson(json, new TypeToken<List<GuideImageListBean>>() {}.getType());
                    cache.setList(guideImageListBeanList);
                }
                guideImages.add(cache);
            }
        }
        return guideImages;
    }

    /**
     * 清空引导图
     */
    public static void clearGuideImageList() {
        // Deletes all rows of the table in one statement, with no condition.
        new Delete().from(GuideImage.class).execute();
    }

    /**
     * Key/value entry of the guide list; instances are what list holds and what jsonList encodes.
     */
    public static class GuideImageListBean implements Serializable {
        /**
         * myKey : img_line1
         * myValue : 130
         */

        private String myKey;
        private int myValue;

        public static GuideImageListBean objectFromData(String str) {

            // Parses the whole string as one entry; nothing is caught here, so malformed JSON
            // makes Gson throw to the caller.
            return new Gson().fromJson(str, GuideImageListBean.class);
        }

        /**
         * Reads the value under key from the outer JSON object as a string and parses that with
         * Gson. Malformed JSON or a missing key raises JSONException, which is printed and turned
         * into a null return.
         */
        public static GuideImageListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), GuideImageListBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        public int getMyValue() {
            return myValue;
        }

        public void setMyValue(int myValue) {
            this.myValue = myValue;
        }

        public String getMyKey() {
            return myKey;
        }

        public void setMyKey(String myKey) {
            this.myKey = myKey;
        }
    }

}
