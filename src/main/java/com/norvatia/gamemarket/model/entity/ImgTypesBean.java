/*
 * Key/value pair that can pass between Android components as a Parcelable or be written with Java
 * serialization. writeToParcel writes myKey and then myValue, and the Parcel constructor reads
 * them back in that same order. Any new field must be added at the same place in both.
 */
package com.norvatia.gamemarket.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImgTypesBean implements Parcelable, Serializable {
    /**
     * myKey : img_line1
     * myValue : 130
     */

    private String myKey;
    private int myValue;

    public String getMyKey() {
        // A null key is returned as an empty string, but writeToParcel writes the raw field, so
        // null survives a parcel round trip.
        return myKey == null ? "" : myKey;
    }

    public void setMyKey(String myKey) {
        this.myKey = myKey;
    }

    public int getMyValue() {
        return myValue;
    }

    public void setMyValue(int myValue) {
        this.myValue = myValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.myKey);
        dest.writeInt(this.myValue);
    }

    public ImgTypesBean() {
    }

    protected ImgTypesBean(Parcel in) {
        this.myKey = in.readString();
        this.myValue = in.readInt();
    }

    public static final Creator<ImgTypesBean> CREATOR = new Creator<ImgTypesBean>() {
        @Override
        public ImgTypesBean createFromParcel(Parcel source) {
            return new ImgTypesBean(source);
        }

        @Override
        public ImgTypesBean[] newArray(int size) {
            return new ImgTypesBean[size];
        }
    };
}
