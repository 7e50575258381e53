/*
 * Holds a name together with two strings, h and g, and an int uiType, and moves them through an
 * Android Parcel in the order h, name, g, uiType.
 */
package com.cydefen.zhibodi.datasource.entity.item;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoreRate implements Parcelable {
    private String h;
    private String name;//比分
    private String g;
    private int uiType;//分类


    /**
     * Sets only uiType; h, name and g stay null until their setters run.
     */
    public ScoreRate(int mUiType) {
        uiType = mUiType;
    }

    /**
     * Reads in write order, so uiType must stay last to match writeToParcel.
     */
    protected ScoreRate(Parcel in) {
        h = in.readString();
        name = in.readString();
        g = in.readString();
        uiType = in.readInt();
    }

    public static final Creator<ScoreRate> CREATOR = new Creator<ScoreRate>() {
        @Override
        public ScoreRate createFromParcel(Parcel in) {
            return new ScoreRate(in);
        }

        @Override
        public ScoreRate[] newArray(int size) {
            return new ScoreRate[size];
        }
    };

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getG() {
        return g;
    }

    public void setG(String g) {
        this.g = g;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings are written as null and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(h);
        dest.writeString(name);
        dest.writeString(g);
        dest.writeInt(uiType);
    }
}
