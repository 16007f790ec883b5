/*
 * Holds a login name, password and integer state and carries them across Binder as a Parcelable.
 * writeToParcel, the Parcel constructor and readFromParcel all use the order name, password,
 * state, and CREATOR builds instances on the receiving side. A new field must therefore go at the
 * same position in all three.
 */
package com.norvatia.game.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ZGameLogin implements Parcelable {
    
    /**
     * Starts as an empty string, but reading a parcel replaces it with null if the writer stored
     * null.
     */
    private String loginName = "";
    
    private String loginPwd = "";
    
    private int isLoginState = 0;

    public ZGameLogin() {
       
    }
    
    public ZGameLogin(Parcel in) {
        loginName = in.readString();
        loginPwd = in.readString();
        isLoginState = in.readInt();
    }
    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }
    
    public int getIsLoginState() {
        return isLoginState;
    }
    
    public void setIsLoginState(int isLoginState) {
        this.isLoginState = isLoginState;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginName);
        dest.writeString(loginPwd);
        dest.writeInt(isLoginState);
    }
    
    /**
     * Refills an existing object in place, in the same field order as the Parcel constructor.
     */
    public void readFromParcel(Parcel in) {
        loginName = in.readString();
        loginPwd = in.readString();
        isLoginState = in.readInt();
    }
    
    /**
     * The ZPlayGame proxy uses this to rebuild the returned object from the reply parcel.
     */
    public static final Parcelable.Creator<ZGameLogin> CREATOR =  new Parcelable.Creator<ZGameLogin>() {
        @Override
        public ZGameLogin createFromParcel(Parcel source) {
            return new ZGameLogin(source);
        }

        @Override
        public ZGameLogin[] newArray(int size) {
            return new ZGameLogin[size];
        }

    };
    
    @Override
    public String toString() {
        // Joins all three fields, including the password, into one line.
        String loginStr = "loginName : " + loginName + "" +" , loginPwd : " +loginPwd+ 
                ", isLoginState : " + isLoginState ;
        return loginStr;
    }
}
