/*
 * Mutable row of a league table for one team, holding integer values that the caller sets with no
 * checks. points is stored as given and not derived from any other field here, so it agrees with
 * the others only if the caller keeps it so. teamNativeName and GP have setters but no getters, so
 * they cannot be read back through this class.
 */
package com.jalrozo.vpglobal.demo.data;

public class LeagueTableItem {

    /**
     * Every int field, this one included, reads 0 until set.
     */
    private int teamID;
    private String teamName;
    private String teamNativeName;
    private int GP;
    private int W;
    private int D;
    private int L;
    private int GS;
    private int GC;
    private int points;

    public int getTeamID() {
        return teamID;
    }

    public void setTeamID(int teamID) {
        this.teamID = teamID;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTeamNativeName(String teamNativeName) {
        this.teamNativeName = teamNativeName;
    }

    public void setGP(int GP) {
        this.GP = GP;
    }

    public int getW() {
        return W;
    }

    public void setW(int W) {
        this.W = W;
    }

    public int getD() {
        return D;
    }

    public void setD(int D) {
        this.D = D;
    }

    public int getL() {
        return L;
    }

    public void setL(int L) {
        this.L = L;
    }

    public int getGS() {
        return GS;
    }

    public void setGS(int GS) {
        this.GS = GS;
    }

    public int getGC() {
        return GC;
    }

    public void setGC(int GC) {
        this.GC = GC;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
