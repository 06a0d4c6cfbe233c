/*
 * Mutable record of one player in a match lineup, with values set by the caller and never checked.
 * isSub, comment, posNumber, countryID and commentsCount have only setters, so they cannot be read
 * back through this class.
 */
package com.jalrozo.vpglobal.demo.data;

public class LineupItem {

    private int playerID;
    private String playerName;
    /**
     * An int rather than a boolean; any value is accepted.
     */
    private int isSub;
    /**
     * Zero until setPlayerRate is called.
     */
    private float playerRate;
    private String comment;
    private int posNumber;
    private String countryName;
    private int countryID;
    /**
     * False until setValidToVote is called.
     */
    private boolean validToVote;
    /**
     * A String, unlike the int counts kept by FeedItem, so it holds whatever text the caller
     * supplies.
     */
    private String commentsCount;
    /**
     * Zero until setMinOnField is called; no unit is enforced.
     */
    private int minOnField;

    public int getPlayerID() {
        return playerID;
    }

    public void setPlayerID(int playerID) {
        this.playerID = playerID;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setIsSub(int isSub) {
        this.isSub = isSub;
    }

    public float getPlayerRate() {
        return playerRate;
    }

    public void setPlayerRate(float playerRate) {
        this.playerRate = playerRate;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPosNumber(int posNumber) {
        this.posNumber = posNumber;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryID(int countryID) {
        this.countryID = countryID;
    }

    public boolean getValidToVote() {
        return validToVote;
    }

    public void setValidToVote(boolean validToVote) {
        this.validToVote = validToVote;
    }

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getMinOnField() {
        return minOnField;
    }

    public void setMinOnField(int minOnField) {
        this.minOnField = minOnField;
    }
}
