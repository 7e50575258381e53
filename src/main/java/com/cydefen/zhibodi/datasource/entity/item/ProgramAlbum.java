/*
 * A parcelable album of programs: a group name, an id, a name, a num and a list of ProgramUrl
 * links. writeToParcel and the Parcel constructor must handle the fields in the same order so that
 * one can rebuild what the other wrote.
 */
package com.cydefen.zhibodi.datasource.entity.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProgramAlbum implements Parcelable {
    private String groupname;
    private int id;
    private String name;
    private String num;
    private List<ProgramUrl> urls;

    public ProgramAlbum() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: groupname, id, name, num, urls. Reordering
     * either side shifts every later value into the wrong field.
     */
    protected ProgramAlbum(Parcel in) {
        groupname = in.readString();
        id = in.readInt();
        name = in.readString();
        num = in.readString();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        urls = in.createTypedArrayList(ProgramUrl.CREATOR);
    }

    /**
     * Android uses this creator to rebuild albums, and arrays of them, from a Parcel.
     */
    public static final Creator<ProgramAlbum> CREATOR = new Creator<ProgramAlbum>() {
        @Override
        public ProgramAlbum createFromParcel(Parcel in) {
            return new ProgramAlbum(in);
        }

        @Override
        public ProgramAlbum[] newArray(int size) {
            return new ProgramAlbum[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are in the parcelled data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupname);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(num);
        dest.writeTypedList(urls);
    }

    public String getGroupname() {
        return groupname;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public List<ProgramUrl> getUrls() {
        return urls;
    }
}
