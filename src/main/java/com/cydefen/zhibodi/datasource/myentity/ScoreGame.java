/*
 * Bundles a game, a category update list item, an image base URL, a first code and a refresh time.
 * It flattens them into a Parcel so they can travel between Android components.
 */
package com.cydefen.zhibodi.datasource.myentity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydefen.zhibodi.datasource.entity.CategoryUpdateList;
import com.cydefen.zhibodi.datasource.entity.item.Game;

public class ScoreGame implements Parcelable{
    private String firstCode;
    private int refreashTime;
    private String baseImageUrl;
    private Game game;
    private CategoryUpdateList.ListBean listBean;

    /**
     * The field order must match writeToParcel exactly: string, int, string, then the two
     * parcelables.
     */
    protected ScoreGame(Parcel in) {
        firstCode = in.readString();
        refreashTime = in.readInt();
        baseImageUrl = in.readString();
        // Each nested object is read with its own class loader so the Parcel can rebuild Game and
        // ListBean. A null written by writeToParcel comes back as null.
        game = in.readParcelable(Game.class.getClassLoader());
        listBean = in.readParcelable(CategoryUpdateList.ListBean.class.getClassLoader());
    }

    public static final Creator<ScoreGame> CREATOR = new Creator<ScoreGame>() {
        @Override
        public ScoreGame createFromParcel(Parcel in) {
            return new ScoreGame(in);
        }

        @Override
        public ScoreGame[] newArray(int size) {
            return new ScoreGame[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstCode);
        dest.writeInt(refreashTime);
        dest.writeString(baseImageUrl);
        // Game and ListBean must themselves be Parcelable, and the flags are passed through
        // unchanged.
        dest.writeParcelable(game, flags);
        dest.writeParcelable(listBean, flags);
    }

    public int getRefreashTime() {
        return refreashTime;
    }

    public void setRefreashTime(int refreashTime) {
        this.refreashTime = refreashTime;
    }

    /**
     * Leaves every field at its default (null or 0) until the setters fill it.
     */
    public ScoreGame(){

    }

    public String getBaseImageUrl() {
        return baseImageUrl;
    }

    public void setBaseImageUrl(String baseImageUrl) {
        this.baseImageUrl = baseImageUrl;
    }

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public CategoryUpdateList.ListBean getListBean() {
        return listBean;
    }

    public void setListBean(CategoryUpdateList.ListBean listBean) {
        this.listBean = listBean;
    }

    public String getFirstCode() {
        return firstCode;
    }

    public void setFirstCode(String firstCode) {
        this.firstCode = firstCode;
    }
}
