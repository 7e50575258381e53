/*
 * Holds one match row: date, home, guest, homeScore, guestScore and matchName strings, plus note,
 * teamName, teamIconUrl and a uiType int. Only the last four have setters, so a caller can add
 * team details or change uiType after the row is read while the score fields keep what was loaded.
 * Scores stay strings, so nothing here parses them and non-numeric values pass through unchanged.
 */
package com.cydefen.zhibodi.datasource.entity.item;

public class GameWar {
    private String date;
    private String home;
    private String guest;
    private String homeScore;
    private String guestScore;
    private String matchName;
    private String note;
    private String teamName;
    private String teamIconUrl;
    private int uiType;

    public String getDate() {
        return date;
    }

    public String getHome() {
        return home;
    }

    public String getGuest() {
        return guest;
    }

    public String getHomeScore() {
        return homeScore;
    }

    public String getGuestScore() {
        return guestScore;
    }

    public String getMatchName() {
        return matchName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamIconUrl() {
        return teamIconUrl;
    }

    public void setTeamIconUrl(String teamIconUrl) {
        this.teamIconUrl = teamIconUrl;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }
}
