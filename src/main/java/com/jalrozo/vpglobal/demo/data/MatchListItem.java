/*
 * Mutable record of one match in a list, set field by field by the caller with no checks. It holds
 * the two teams with their names and goals, the competition, a status value and the date. areaID
 * has a setter but no getter, so it cannot be read back here.
 */
package com.jalrozo.vpglobal.demo.data;

public class MatchListItem {

    private int ID;
    private int T1ID;
    private int T2ID;
    /**
     * The date is held twice: as the three ints matchDay, matchMonth and matchYear, and as the
     * date string. Their setters are independent, so nothing keeps them consistent.
     */
    private int matchDay;
    private int matchMonth;
    private int matchYear;
    private String team1Name;
    private String team2Name;
    /**
     * T1Goals and T2Goals read 0 until set, so a match whose goals were never filled in reads 0 to
     * 0.
     */
    private int T1Goals;
    private int T2Goals;
    private int areaID;
    /**
     * compID and compName are set separately and never checked against each other.
     */
    private int compID;
    private String compName;
    /**
     * A plain int; its values are not interpreted here.
     */
    private int matchStatusID;
    private String date;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getT1ID() {
        return T1ID;
    }

    public void setT1ID(int T1ID) {
        this.T1ID = T1ID;
    }

    public int getT2ID() {
        return T2ID;
    }

    public void setT2ID(int T2ID) {
        this.T2ID = T2ID;
    }

    public int getMatchDay() {
        return matchDay;
    }

    public void setMatchDay(int matchDay) {
        this.matchDay = matchDay;
    }

    public int getMatchMonth() {
        return matchMonth;
    }

    public void setMatchMonth(int matchMonth) {
        this.matchMonth = matchMonth;
    }

    public int getMatchYear() {
        return matchYear;
    }

    public void setMatchYear(int matchYear) {
        this.matchYear = matchYear;
    }

    public String getTeam1Name() {
        return team1Name;
    }

    public void setTeam1Name(String team1Name) {
        this.team1Name = team1Name;
    }

    public String getTeam2Name() {
        return team2Name;
    }

    public void setTeam2Name(String team2Name) {
        this.team2Name = team2Name;
    }

    public int getT1Goals() {
        return T1Goals;
    }

    public void setT1Goals(int T1Goals) {
        this.T1Goals = T1Goals;
    }

    public int getT2Goals() {
        return T2Goals;
    }

    public void setT2Goals(int T2Goals) {
        this.T2Goals = T2Goals;
    }

    public void setAreaID(int areaID) {
        this.areaID = areaID;
    }

    public int getCompID() {
        return compID;
    }

    public void setCompID(int compID) {
        this.compID = compID;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public int getMatchStatusID() {
        return matchStatusID;
    }

    public void setMatchStatusID(int matchStatusID) {
        this.matchStatusID = matchStatusID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
