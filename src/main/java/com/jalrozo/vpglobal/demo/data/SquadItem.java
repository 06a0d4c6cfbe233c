/*
 * Mutable record of one squad player, set field by field by the caller with no checks. It covers
 * identity, birth date, position, country, team and playing figures. Twelve of its twenty fields
 * have setters only; just the first and last names, positionShortName, countryName, matchesQty,
 * goals, ratingQuantity and ratingSum can be read back.
 */
package com.jalrozo.vpglobal.demo.data;

public class SquadItem {

    private int ID;
    private int playerID;
    /**
     * playerName is stored apart from the first and last names, with nothing keeping them in step,
     * and only the split names can be read back.
     */
    private String playerName;
    /**
     * The birth date is three separate ints that read 0 until set; nothing validates them or
     * builds a date from them.
     */
    private int birthdayDay;
    private int birthdayMonth;
    private int birthdayYear;
    private String playerFirstName;
    private String playerLastName;
    private int positionID;
    private String positionType;
    private String positionShortName;
    private int countryID;
    private String countryName;
    private int teamID;
    private String WPageNum;
    private String transferEventName;
    private int matchesQty;
    private int goals;
    /**
     * The rating is kept as a count and a sum of ints, not as an average. Dividing ratingSum by
     * ratingQuantity needs a guard for a quantity of 0, and int division drops the fraction: for
     * example, 17 / 4 gives 4, not 4.25.
     */
    private int ratingQuantity;
    private int ratingSum;

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setPlayerID(int playerID) {
        this.playerID = playerID;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setBirthdayDay(int birthdayDay) {
        this.birthdayDay = birthdayDay;
    }

    public void setBirthdayMonth(int birthdayMonth) {
        this.birthdayMonth = birthdayMonth;
    }

    public void setBirthdayYear(int birthdayYear) {
        this.birthdayYear = birthdayYear;
    }

    public String getPlayerFirstName() {
        return playerFirstName;
    }

    public void setPlayerFirstName(String playerFirstName) {
        this.playerFirstName = playerFirstName;
    }

    public String getPlayerLastName() {
        return playerLastName;
    }

    public void setPlayerLastName(String playerLastName) {
        this.playerLastName = playerLastName;
    }

    public void setPositionID(int positionID) {
        this.positionID = positionID;
    }

    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }

    public String getPositionShortName() {
        return positionShortName;
    }

    public void setPositionShortName(String positionShortName) {
        this.positionShortName = positionShortName;
    }

    public void setCountryID(int countryID) {
        this.countryID = countryID;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setTeamID(int teamID) {
        this.teamID = teamID;
    }

    public void setWPageNum(String WPageNum) {
        this.WPageNum = WPageNum;
    }

    public void setTransferEventName(String transferEventName) {
        this.transferEventName = transferEventName;
    }

    public int getMatchesQty() {
        return matchesQty;
    }

    public void setMatchesQty(int matchesQty) {
        this.matchesQty = matchesQty;
    }

    public int getGoals() {
        return goals;
    }

    public void setGoals(int goals) {
        this.goals = goals;
    }

    public int getRatingQuantity() {
        return ratingQuantity;
    }

    public void setRatingQuantity(int ratingQuantity) {
        this.ratingQuantity = ratingQuantity;
    }

    public int getRatingSum() {
        return ratingSum;
    }

    public void setRatingSum(int ratingSum) {
        this.ratingSum = ratingSum;
    }
}
