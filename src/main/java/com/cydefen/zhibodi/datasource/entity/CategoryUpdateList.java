/*
 * Carries a code string and a list of per-match score updates across a binder as a Parcelable, and
 * is the payload of DataCallback.onCategoryUpdate. Each ListBean writes and reads its fields in
 * one fixed order, and the outer object nests them as a typed list. Both sides therefore have to
 * stay in step field for field, or every later value is read from the wrong place.
 */
package com.cydefen.zhibodi.datasource.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydefen.zhibodi.datasource.entity.item.ScoreDetail;

import java.util.List;

public class CategoryUpdateList implements Parcelable {
    private String code;
    private List<ListBean> list;

    public CategoryUpdateList() {
    }

    /**
     * Reads in the order writeToParcel writes, code first and then the list; swapping the two
     * would read list data as the string.
     */
    protected CategoryUpdateList(Parcel in) {
        code = in.readString();
        // When writeTypedList was given a null list, createTypedArrayList returns null, so a null
        // list survives the round trip.
        list = in.createTypedArrayList(ListBean.CREATOR);
    }

    public static final Creator<CategoryUpdateList> CREATOR = new Creator<CategoryUpdateList>() {
        @Override
        public CategoryUpdateList createFromParcel(Parcel in) {
            return new CategoryUpdateList(in);
        }

        @Override
        public CategoryUpdateList[] newArray(int size) {
            return new CategoryUpdateList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeTypedList(list);
    }

    public String getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One match's update, made Parcelable on its own so the outer object can write it with
     * writeTypedList.
     */
    public static class ListBean implements Parcelable {
        private String liveid;
        private String score;
        private String score2;
        private String score3;
        private String period_cn;
        private int state;
        private ScoreDetail scoreDetail;

        public ListBean() {
        }

        /**
         * Must read exactly what writeToParcel writes: five strings, then the int state, then the
         * nested ScoreDetail.
         */
        protected ListBean(Parcel in) {
            liveid = in.readString();
            score = in.readString();
            score2 = in.readString();
            score3 = in.readString();
            period_cn = in.readString();
            state = in.readInt();
            // Passing ScoreDetail's class loader lets the nested Parcelable's class be found while
            // reading, and a null scoreDetail written by writeParcelable comes back as null.
            scoreDetail = in.readParcelable(ScoreDetail.class.getClassLoader());
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(liveid);
            dest.writeString(score);
            dest.writeString(score2);
            dest.writeString(score3);
            dest.writeString(period_cn);
            dest.writeInt(state);
            dest.writeParcelable(scoreDetail, flags);
        }

        public String getLiveid() {
            return liveid;
        }

        public String getScore() {
            return score;
        }

        public String getScore2() {
            return score2;
        }

        public String getScore3() {
            return score3;
        }

        public String getPeriod_cn() {
            return period_cn;
        }

        public int getState() {
            return state;
        }

        public ScoreDetail getScoreDetail() {
            return scoreDetail;
        }
    }
}
