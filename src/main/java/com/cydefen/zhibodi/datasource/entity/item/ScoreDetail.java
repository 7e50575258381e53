/*
 * A parcelable score breakdown made of three string lists: td, score and other. They are parcelled
 * in that order.
 */
package com.cydefen.zhibodi.datasource.entity.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ScoreDetail implements Parcelable {
    private List<String> td;
    private List<String> score;
    private List<String> other;

    public ScoreDetail() {
    }

    /**
     * Each list is read back in the order written. A list written as null is recreated as null.
     */
    protected ScoreDetail(Parcel in) {
        td = in.createStringArrayList();
        score = in.createStringArrayList();
        other = in.createStringArrayList();
    }

    public static final Creator<ScoreDetail> CREATOR = new Creator<ScoreDetail>() {
        @Override
        public ScoreDetail createFromParcel(Parcel in) {
            return new ScoreDetail(in);
        }

        @Override
        public ScoreDetail[] newArray(int size) {
            return new ScoreDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeStringList records the size before the strings. That is how createStringArrayList in
     * the constructor knows how many to read, and how it tells null from empty.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(td);
        dest.writeStringList(score);
        dest.writeStringList(other);
    }

    public List<String> getTd() {
        return td;
    }

    public List<String> getScore() {
        return score;
    }

    public List<String> getOther() {
        return other;
    }
}
