/*
 * Pairs one GameRes with a list of GameRes and lets both travel through an Android Parcel. The
 * Parcel constructor reads the fields in the same order writeToParcel writes them: the single item
 * first, then the list.
 */
package com.cydefen.zhibodi.datasource.entity.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DetailLiveSource implements Parcelable {
    private GameRes mGameRes;
    private List<GameRes> mList;

    /**
     * Reads back what writeToParcel wrote. A null item or a null list written on the other side
     * comes back here as null.
     */
    public DetailLiveSource(Parcel in) {
        mGameRes = in.readParcelable(GameRes.class.getClassLoader());
        mList = in.createTypedArrayList(GameRes.CREATOR);
    }

    public DetailLiveSource() {

    }

    /**
     * Keeps the given list by reference, so later changes the caller makes to it show through
     * getList.
     */
    public DetailLiveSource(GameRes gameRes, List<GameRes> list) {
        mGameRes = gameRes;
        mList = list;
    }

    public GameRes getGameRes() {
        return mGameRes;
    }

    public void setGameRes(GameRes gameRes) {
        mGameRes = gameRes;
    }

    public List<GameRes> getList() {
        return mList;
    }

    public void setList(List<GameRes> list) {
        mList = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mGameRes, flags);
        dest.writeTypedList(mList);
    }

    public static final Creator<DetailLiveSource> CREATOR = new Creator<DetailLiveSource>() {
        @Override
        public DetailLiveSource createFromParcel(Parcel in) {
            return new DetailLiveSource(in);
        }

        @Override
        public DetailLiveSource[] newArray(int size) {
            return new DetailLiveSource[size];
        }
    };
}
