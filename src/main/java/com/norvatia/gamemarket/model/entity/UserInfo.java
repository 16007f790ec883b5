/*
 * Serves both as the login payload and as the local record of who is signed in. Signing in means
 * passing the server's UserInfo to saveCache; getCurrentUser and getCurrentUserId read it back,
 * and logout empties the table. Every read goes to the database, and changes made to a returned
 * object reach the table only after another save.
 */
package com.norvatia.gamemarket.model.entity;

import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The signed-in user, as the server returns it on login, registration and profile requests, and
 * cached in the `user_info` table. The row of the current user is the one cached row; _id is the
 * local key and stays 0, so each saveCache replaces it.
 */
public class UserInfo extends BaseModel {

    private int _id;
    private int id;
    private String thirdPartyId;
    private int level;
    private String password;
    private String note;
    private String icon;
    private String nickName;
    private String email;
    private String phone;
    private int sex;
    private String city;
    private int fansNum;
    private int isWriter;
    private String bgImg;
    private int loginType;
    private String realName;
    private String identityCardNo;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getIsWriter() {
        return isWriter;
    }

    public void setIsWriter(int isWriter) {
        this.isWriter = isWriter;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdentityCardNo() {
        return identityCardNo;
    }

    public void setIdentityCardNo(String identityCardNo) {
        this.identityCardNo = identityCardNo;
    }

    /**
     * The cached user, or null when nobody is signed in.
     */
    public static UserInfo getCurrentUser() {
        // querySingle gives the first row found, or null on an empty table; because saveCache
        // keeps one row and logout removes them all, that first row is the signed-in user.
        return new Select().from(UserInfo.class).querySingle();
    }

    /**
     * The server id of the cached user, or 0 when nobody is signed in.
     */
    public static int getCurrentUserId() {
        UserInfo user = getCurrentUser();
        // A real server id of 0 would read the same as nobody signed in.
        return user == null ? 0 : user.getId();
    }

    /**
     * DBFlow's save inserts or updates by the row key; a null argument is ignored, so an answer
     * with no user leaves the previous user in place rather than signing anyone out.
     */
    public static void saveCache(UserInfo userInfo) {
        if (userInfo == null) return;
        userInfo.save();
    }

    /**
     * Clears the stored login list (`user_login`).
     */
    public static void deleteAllLoginList() {
        // Touches only Login rows; the cached UserInfo stays, so signing out needs logout as well.
        new Delete().from(Login.class).execute();
    }

    /**
     * Drops the cached user, after which getCurrentUser returns null.
     */
    public static void logout() {
        // Deletes every UserInfo row, not just the first one getCurrentUser would return.
        new Delete().from(UserInfo.class).execute();
    }
}
