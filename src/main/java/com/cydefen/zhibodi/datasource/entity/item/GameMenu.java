/*
 * Holds the title and a set of string options for one menu entry and moves them through an Android
 * Parcel. Only the name is set at construction; the other nine strings stay null until a setter
 * runs. Both Parcel methods handle the fields as ten strings in one fixed order.
 */
package com.cydefen.zhibodi.datasource.entity.item;

import android.os.Parcel;
import android.os.Parcelable;

public class GameMenu implements Parcelable {
    private String name;//菜单标题
    private String opentype;
    private String data1;
    private String data2;
    private String selected;

    private String jinqi;
    private String lishi;

    private String daxiao;
    private String oupan;
    private String yapan;

    /**
     * There is no no-argument constructor, so every GameMenu made in code starts from a name.
     * Passing null is allowed and is kept as is.
     */
    public GameMenu(String mName) {
        name = mName;
    }

    /**
     * Being protected, outside the package and subclasses GameMenu can only be rebuilt from a
     * Parcel through CREATOR. It reads the ten strings in the order writeToParcel writes them.
     */
    protected GameMenu(Parcel in) {
        name = in.readString();
        opentype = in.readString();
        data1 = in.readString();
        data2 = in.readString();
        selected = in.readString();
        jinqi = in.readString();
        lishi = in.readString();
        daxiao = in.readString();
        oupan = in.readString();
        yapan = in.readString();
    }

    /**
     * Android requires this static field to rebuild GameMenu objects from a Parcel and to create
     * arrays of them.
     */
    public static final Creator<GameMenu> CREATOR = new Creator<GameMenu>() {
        @Override
        public GameMenu createFromParcel(Parcel in) {
            return new GameMenu(in);
        }

        @Override
        public GameMenu[] newArray(int size) {
            return new GameMenu[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpentype() {
        return opentype;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getJinqi() {
        return jinqi;
    }

    public void setJinqi(String jinqi) {
        this.jinqi = jinqi;
    }

    public String getLishi() {
        return lishi;
    }

    public void setLishi(String lishi) {
        this.lishi = lishi;
    }

    public String getDaxiao() {
        return daxiao;
    }

    public void setDaxiao(String daxiao) {
        this.daxiao = daxiao;
    }

    public String getOupan() {
        return oupan;
    }

    public void setOupan(String oupan) {
        this.oupan = oupan;
    }

    public String getYapan() {
        return yapan;
    }

    public void setYapan(String yapan) {
        this.yapan = yapan;
    }

    /**
     * Returns 0 since no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same ten strings the Parcel constructor reads, name first and yapan last. Null
     * strings survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(opentype);
        dest.writeString(data1);
        dest.writeString(data2);
        dest.writeString(selected);
        dest.writeString(jinqi);
        dest.writeString(lishi);
        dest.writeString(daxiao);
        dest.writeString(oupan);
        dest.writeString(yapan);
    }
}
