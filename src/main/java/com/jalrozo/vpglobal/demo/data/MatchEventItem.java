/*
 * Mutable record of one match event, set field by field by the caller with no checks. It holds the
 * minute, the team, up to two players with their names, and the running score in currentScore1 and
 * currentScore2. eventTypeID, playerName and player2Name have setters only and cannot be read back
 * here.
 */
package com.jalrozo.vpglobal.demo.data;

public class MatchEventItem {

    private int matchMinute;
    private int eventTypeID;
    private int teamID;
    /**
     * playerID and player2ID read 0 when never set, so these fields alone cannot tell an unset
     * player from an ID of 0.
     */
    private int playerID;
    private int player2ID;
    private String eventName;
    /**
     * Each player's name is held twice: split into first and last parts, and as one string in
     * playerName or player2Name. The setters are independent, so nothing keeps the two forms
     * consistent.
     */
    private String player1FirstName;
    private String player1LastName;
    private String player2FirstName;
    private String player2LastName;
    private String playerName;
    private String player2Name;
    /**
     * The scores are stored as given, not computed from earlier events, and currentScore1 and
     * currentScore2 are set separately.
     */
    private int currentScore1;
    private int currentScore2;

    public int getMatchMinute() {
        return matchMinute;
    }

    public void setMatchMinute(int matchMinute) {
        this.matchMinute = matchMinute;
    }

    public void setEventTypeID(int eventTypeID) {
        this.eventTypeID = eventTypeID;
    }

    public int getTeamID() {
        return teamID;
    }

    public void setTeamID(int teamID) {
        this.teamID = teamID;
    }

    public int getPlayerID() {
        return playerID;
    }

    public void setPlayerID(int playerID) {
        this.playerID = playerID;
    }

    public int getPlayer2ID() {
        return player2ID;
    }

    public void setPlayer2ID(int player2ID) {
        this.player2ID = player2ID;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getPlayer1FirstName() {
        return player1FirstName;
    }

    public void setPlayer1FirstName(String player1FirstName) {
        this.player1FirstName = player1FirstName;
    }

    public String getPlayer1LastName() {
        return player1LastName;
    }

    public void setPlayer1LastName(String player1LastName) {
        this.player1LastName = player1LastName;
    }

    public String getPlayer2FirstName() {
        return player2FirstName;
    }

    public void setPlayer2FirstName(String player2FirstName) {
        this.player2FirstName = player2FirstName;
    }

    public String getPlayer2LastName() {
        return player2LastName;
    }

    public void setPlayer2LastName(String player2LastName) {
        this.player2LastName = player2LastName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setPlayer2Name(String player2Name) {
        this.player2Name = player2Name;
    }

    public int getCurrentScore1() {
        return currentScore1;
    }

    public void setCurrentScore1(int currentScore1) {
        this.currentScore1 = currentScore1;
    }

    public int getCurrentScore2() {
        return currentScore2;
    }

    public void setCurrentScore2(int currentScore2) {
        this.currentScore2 = currentScore2;
    }
}
