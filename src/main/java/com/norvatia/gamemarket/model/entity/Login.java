/*
 * Holds one stored login as a flat DBFlow row. Its fields are mostly UserInfo's profile fields
 * under the same names, minus password, bgImg, realName and identityCardNo and plus deviceId, so
 * copying between the two has to skip those. Two keys sit side by side: _id is the table key,
 * while id is an ordinary int column, as in UserInfo. All rows are cleared together by
 * UserInfo.deleteAllLoginList.
 */
package com.norvatia.gamemarket.model.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A stored login, in the `user_login` table keyed by an auto-increment _id.
 */
public class Login extends BaseModel {

    /**
     * The table writes by this key; copying a server user's id into id never changes which row
     * save updates.
     */
    private int _id;
    private String city;
    private String deviceId;
    private String email;
    private int fansNum;
    private String icon;
    private int id;
    private int isWriter;
    private int level;
    private int loginType;
    private String nickName;
    private String note;
    private String phone;
    /**
     * Int code as in UserInfo; nothing here limits its values.
     */
    private int sex;
    private String thirdPartyId;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsWriter() {
        return isWriter;
    }

    public void setIsWriter(int isWriter) {
        this.isWriter = isWriter;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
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

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }
}
