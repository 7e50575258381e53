/*
 * Holds a refresh interval and a category id, and can be passed between Android components as a
 * Parcelable.
 */
package com.cydefen.zhibodi.datasource.myentity;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryServiceNeed implements Parcelable{
    private int refreshTime; //刷新时间的间隔
    private String cateId;

    public CategoryServiceNeed(int refreshTime, String cateId) {
        this.refreshTime = refreshTime;
        this.cateId = cateId;
    }

    /**
     * Leaves refreshTime at 0 and cateId null until the setters are called.
     */
    public CategoryServiceNeed() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, int first and then string.
     * Changing one order without the other mixes up the values.
     */
    protected CategoryServiceNeed(Parcel in) {
        refreshTime = in.readInt();
        cateId = in.readString();
    }

    public static final Creator<CategoryServiceNeed> CREATOR = new Creator<CategoryServiceNeed>() {
        @Override
        public CategoryServiceNeed createFromParcel(Parcel in) {
            return new CategoryServiceNeed(in);
        }

        @Override
        public CategoryServiceNeed[] newArray(int size) {
            return new CategoryServiceNeed[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(refreshTime);
        dest.writeString(cateId);
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }
}
