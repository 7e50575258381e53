/*
 * Carries one match record as plain strings and ints, with a getter and setter for each, and
 * flattens it into an Android Parcel so it can be passed between components. A Parcel stores
 * values by position, not by name, so the Parcel constructor and writeToParcel must list the same
 * fields in the same order. In that order, score2, score3, period_cn and the nested scoredetail
 * sit at the tail.
 */
package com.cydefen.zhibodi.datasource.entity.item;

import android.os.Parcel;
import android.os.Parcelable;

public class Game implements Parcelable {

    private static final long serialVersionUID = -164831195623441373L;
    private ScoreDetail scoredetail;
    private String date;
    private String cateid;

    private int id;
    private String name;
    private String team_h;//主队
    private String team_g;//客队
    private String logo_h;//主队Log
    private String logo_g;//客队Log
    private String starttime;//赛事开始时间
    private String score;//总比分
    private String score2;
    private String score3;
    private String state;//赛事状态
    private String num;
    private String hot;
    private String live;
    private int haveqc;
    private int havejj;
    private String plats;
    private String otherplats;

    private String period_cn;

    /**
     * Goes into the Parcel second, right after id and ahead of every string field.
     */
    private int uiType;//ui控制

    /**
     * Leaves every String and scoredetail null and every int at 0 until the setters fill them.
     */
    public Game() {
    }

    /**
     * Reads in write order: two ints, thirteen strings, two ints, five strings, then scoredetail.
     * Reading one field out of place shifts every value after it into the wrong field, so any
     * change here must be mirrored in writeToParcel.
     */
    protected Game(Parcel in) {
        id = in.readInt();
        uiType = in.readInt();
        name = in.readString();
        cateid = in.readString();
        date = in.readString();
        team_h = in.readString();
        team_g = in.readString();
        logo_h = in.readString();
        logo_g = in.readString();
        starttime = in.readString();
        score = in.readString();
        state = in.readString();
        hot = in.readString();
        live = in.readString();
        num = in.readString();
        haveqc = in.readInt();
        havejj = in.readInt();
        plats = in.readString();
        otherplats = in.readString();
        score2 = in.readString();
        score3 = in.readString();
        period_cn = in.readString();
        // ScoreDetail's class loader is passed so the nested object can be rebuilt. A null written
        // by writeToParcel reads back as null.
        scoredetail = in.readParcelable(ScoreDetail.class.getClassLoader());
    }

    /**
     * Android requires this static field to rebuild Game objects from a Parcel and to create
     * arrays of them.
     */
    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };

    public String getScore3() {
        return score3;
    }

    public void setScore3(String score3) {
        this.score3 = score3;
    }

    public int getUiType() {
        return uiType;
    }

    /**
     * Accepts any int. The value survives parceling, but this class never reads it itself.
     */
    public void setUiType(int uiType) {
        this.uiType = uiType;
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

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTeam_h() {
        return team_h;
    }

    public void setTeam_h(String team_h) {
        this.team_h = team_h;
    }

    public String getTeam_g() {
        return team_g;
    }

    public void setTeam_g(String team_g) {
        this.team_g = team_g;
    }

    public String getLogo_h() {
        return logo_h;
    }

    public void setLogo_h(String logo_h) {
        this.logo_h = logo_h;
    }

    public String getLogo_g() {
        return logo_g;
    }

    public void setLogo_g(String logo_g) {
        this.logo_g = logo_g;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getHaveqc() {
        return haveqc;
    }

    public void setHaveqc(int haveqc) {
        this.haveqc = haveqc;
    }

    public int getHavejj() {
        return havejj;
    }

    public void setHavejj(int havejj) {
        this.havejj = havejj;
    }

    public String getPlats() {
        return plats;
    }

    public void setPlats(String plats) {
        this.plats = plats;
    }

    public String getOtherplats() {
        return otherplats;
    }

    public void setOtherplats(String otherplats) {
        this.otherplats = otherplats;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the fixed order the Parcel constructor expects. writeString accepts null,
     * which comes back as null on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(uiType);
        dest.writeString(name);
        dest.writeString(cateid);
        dest.writeString(date);
        dest.writeString(team_h);
        dest.writeString(team_g);
        dest.writeString(logo_h);
        dest.writeString(logo_g);
        dest.writeString(starttime);
        dest.writeString(score);
        dest.writeString(state);
        dest.writeString(hot);
        dest.writeString(live);
        dest.writeString(num);
        dest.writeInt(haveqc);
        dest.writeInt(havejj);
        dest.writeString(plats);
        dest.writeString(otherplats);
        // score2, score3 and period_cn come after otherplats rather than beside score, and the
        // reader follows the same placement.
        dest.writeString(score2);
        dest.writeString(score3);
        dest.writeString(period_cn);
        // Hands the nested object to ScoreDetail's own parcelling with the same flags. It goes
        // last, matching the final read in the constructor.
        dest.writeParcelable(scoredetail, flags);
    }

    public String getPeriod_cn() {
        return period_cn;
    }

    public void setPeriod_cn(String period_cn) {
        this.period_cn = period_cn;
    }

    public String getScore2() {
        return score2;
    }

    public void setScore2(String score2) {
        this.score2 = score2;
    }


    /**
     * Returns the nested object itself, so changes made through it also alter this Game.
     */
    public ScoreDetail getScoredetail() {
        return scoredetail;
    }

    public void setScoredetail(ScoreDetail scoredetail) {
        this.scoredetail = scoredetail;
    }
}
