/*
 * A parcelable link of a program: the platform it belongs to (plat) and its url. Both are
 * parcelled as strings, plat first.
 */
package com.cydefen.zhibodi.datasource.entity.item;

import android.os.Parcel;
import android.os.Parcelable;

public class ProgramUrl implements Parcelable {
    private String plat;
    private String url;

    public ProgramUrl() {
    }

    /**
     * Must read plat and then url, mirroring writeToParcel.
     */
    protected ProgramUrl(Parcel in) {
        plat = in.readString();
        url = in.readString();
    }

    public static final Creator<ProgramUrl> CREATOR = new Creator<ProgramUrl>() {
        @Override
        public ProgramUrl createFromParcel(Parcel in) {
            return new ProgramUrl(in);
        }

        @Override
        public ProgramUrl[] newArray(int size) {
            return new ProgramUrl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(plat);
        dest.writeString(url);
    }

    public String getPlat() {
        return plat;
    }

    public String getUrl() {
        return url;
    }
}
