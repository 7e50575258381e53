/*
 * Holds a match's detail answer: the match, a GameRes list, a GameMenu list and a URL string. As a
 * Parcelable it can travel in a Parcel or an Intent. The constructor and writeToParcel must keep
 * the same field order, and Game, GameRes and GameMenu must themselves be Parcelable.
 */
package com.cydefen.zhibodi.datasource.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.datasource.entity.item.GameMenu;
import com.cydefen.zhibodi.datasource.entity.item.GameRes;

import java.util.List;

public class DetailGamePage implements Parcelable {
    private Game matchInfo;
    private List<GameRes> resList;
    private List<GameMenu> menuList;
    private String URL;

    public DetailGamePage() {
    }

    /**
     * Reads the match, the resource list, the menu list and then the URL, the same order
     * writeToParcel uses; null lists come back as null.
     */
    protected DetailGamePage(Parcel in) {
        matchInfo = in.readParcelable(Game.class.getClassLoader());
        resList = in.createTypedArrayList(GameRes.CREATOR);
        menuList = in.createTypedArrayList(GameMenu.CREATOR);
        URL = in.readString();
    }

    public static final Creator<DetailGamePage> CREATOR = new Creator<DetailGamePage>() {
        @Override
        public DetailGamePage createFromParcel(Parcel in) {
            return new DetailGamePage(in);
        }

        @Override
        public DetailGamePage[] newArray(int size) {
            return new DetailGamePage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the fields, so a null matchInfo is
        // restored as null.
        dest.writeParcelable(matchInfo, flags);
        dest.writeTypedList(resList);
        dest.writeTypedList(menuList);
        dest.writeString(URL);
    }

    public Game getMatchInfo() {
        return matchInfo;
    }

    public List<GameRes> getResList() {
        return resList;
    }

    public List<GameMenu> getMenuList() {
        return menuList;
    }

    public String getURL() {
        return URL;
    }
}
