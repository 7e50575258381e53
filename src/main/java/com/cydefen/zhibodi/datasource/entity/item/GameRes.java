/*
 * Holds one source record of three ints and nine strings and supports three ways of copying it: an
 * Android Parcel, Java serialization and a field-by-field clone. The Parcel constructor and
 * writeToParcel share one field order, with the ints id, isfull and uiType in the first, fourth
 * and last positions.
 */
package com.cydefen.zhibodi.datasource.entity.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GameRes implements Parcelable, Serializable,Cloneable {
    private int id;
    private String name;
    private String live_url;
    private int isfull;
    private String plat;
    private String res;
    private String url_f;
    private String url_h;
    private String comment;
    private String note;
    private String livetype;
    private int uiType;

    /**
     * Reads twelve values in the exact order writeToParcel writes them. Moving one read shifts
     * every later value into the wrong field.
     */
    public GameRes(Parcel in) {
        id = in.readInt();
        name = in.readString();
        live_url = in.readString();
        isfull = in.readInt();
        plat = in.readString();
        res = in.readString();
        url_f = in.readString();
        url_h = in.readString();
        comment = in.readString();
        note = in.readString();
        livetype = in.readString();
        uiType = in.readInt();
    }

    /**
     * Leaves every string null and every int at 0 until the setters run.
     */
    public GameRes() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLive_url() {
        return live_url;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public int getIsfull() {
        return isfull;
    }

    public void setIsfull(int isfull) {
        this.isfull = isfull;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getUrl_f() {
        return url_f;
    }

    public void setUrl_f(String url_f) {
        this.url_f = url_f;
    }

    public String getUrl_h() {
        return url_h;
    }

    public void setUrl_h(String url_h) {
        this.url_h = url_h;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLivetype() {
        return livetype;
    }

    public void setLivetype(String livetype) {
        this.livetype = livetype;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    /**
     * Returns 0 since no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Makes twelve writes mirroring the constructor. Null strings are allowed and read back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(live_url);
        dest.writeInt(isfull);
        dest.writeString(plat);
        dest.writeString(res);
        dest.writeString(url_f);
        dest.writeString(url_h);
        dest.writeString(comment);
        dest.writeString(note);
        dest.writeString(livetype);
        dest.writeInt(uiType);
    }


    /**
     * DetailLiveSource passes this object directly to createTypedArrayList when it reads its list.
     */
    public static final Creator<GameRes> CREATOR = new Creator<GameRes>() {
        @Override
        public GameRes createFromParcel(Parcel in) {
            return new GameRes(in);
        }

        @Override
        public GameRes[] newArray(int size) {
            return new GameRes[size];
        }
    };

    /**
     * Returns a shallow copy made by Object.clone: every int is copied and every string reference
     * is shared, which is enough since strings are immutable. Callers must cast the Object result
     * back to GameRes.
     */
    @Override
    public Object clone() {
        GameRes gameRes = null;
        try {
            // The class implements Cloneable, so Object.clone does not throw here, and the catch
            // and its null result are not reached.
            gameRes = (GameRes) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return gameRes;
    }
}
