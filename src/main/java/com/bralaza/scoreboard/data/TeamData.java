package com.bralaza.scoreboard.data;

import com.bralaza.scoreboard.util.ScoreboardUtils;

import java.io.Serializable;

/**
 * This class represents a team. Two objects of this class are used to track the score for a
 * match.
 *
 *
 */
public class TeamData implements Serializable {
    // team name
    private String teamName;

    // team id
    private long teamID;

    // android's id
    private String androidID;

    // team picture
    private String teamPicture;

    // position
    private int position;

    // team colors
    private int colorPrimary;
    /**
     * The full constructor gives colorText and colorTextShadow fixed values. The two shorter
     * constructors leave both at 0. colorSecondary is set only through setColorSecondary.
     */
    private int colorSecondary;
    private int colorText;
    private int colorTextShadow;

    // team number
    private int teamNumber;
    // team notes
    private String teamNotes;

    // date created
    private long dateCreated;

    // date last reset
    private long dateReset;

    // date last modified
    private long dateModified;

    // date last selected
    private long dateSelected;

    // match score
    private int loggedMatchWins;
    // match score
    private int loggedMatchLosses;

    // game score
    private int loggedGameWins;
    // game score
    private int loggedGameLosses;

    // point score
    private int loggedPointDiff;

    /**
     * Rollback values are a snapshot that rollbackLogged copies back over the logged record.
     * Nothing here fills them from the logged values, so callers set them through the setters.
     * Until then they are 0, and a rollback zeroes the record without stamping dateReset.
     */
    private int rollbackMatchWins;
    // match score
    private int rollbackMatchLosses;

    // game score
    private int rollbackGameWins;
    // game score
    private int rollbackGameLosses;

    // point score
    private int rollbackPointDiff;

    // the current score for the current game
    private int score;

    // the number of wins of this team in the current match
    private int numWins;

    /**
     * No-args constructor for this data model class.
     *
     *
     */
    public TeamData() {
    }

    /**
     * Constructor for basic data.
     * @param teamID Default id
     * @param teamName Team name
     * @param colorPrimary Team color
     *
     *
     */
    public TeamData(long teamID, String teamName, int colorPrimary) {
        // Dates, record counters, score and numWins stay 0. androidID and teamNotes stay null.
        this.teamID = teamID;
        this.teamName = teamName;
        this.colorPrimary = colorPrimary;
    }

    /**
     * Constructor with all data.
     * @param teamID Team id
     * @param androidID Android team id
     * @param teamName Team name
     * @param colorPrimary Primary color
     * @param position Position (not stored)
     * @param colorSecondary Secondary color (not stored)
     * @param teamNumber Number (not stored)
     * @param teamNotes Notes
     * @param dateCreated Date created
     * @param dateReset Date reset
     * @param dateSelected Date selected
     * @param dateModified Date modified
     * @param loggedMatchWins Match wins
     * @param loggedMatchLosses Match losses
     * @param loggedGameWins Game wins
     * @param loggedGameLosses Game losses
     * @param loggedPointDiff Point difference
     */
    public TeamData(long teamID, String androidID, String teamName, int colorPrimary, int position,
                    int colorSecondary, int teamNumber, String teamNotes, long dateCreated,
                    long dateReset, long dateModified, long dateSelected, int loggedMatchWins,
                    int loggedMatchLosses, int loggedGameWins, int loggedGameLosses,
                    int loggedPointDiff) {
        this.teamID = teamID;
        this.androidID = androidID;
        this.teamName = teamName;
        this.colorPrimary = colorPrimary;
        // Fixed text and shadow colors. Only this constructor assigns them.
        this.colorText = 0xFFFFFFFF;
        this.colorTextShadow = 0xFF0000FF;
        this.teamNotes = teamNotes;
        this.dateCreated = dateCreated;
        this.dateReset = dateReset;
        this.dateModified = dateModified;
        this.dateSelected = dateSelected;
        // The logged record is taken as given. The rollback fields still start at 0.
        this.loggedMatchWins = loggedMatchWins;
        this.loggedMatchLosses = loggedMatchLosses;
        this.loggedGameWins = loggedGameWins;
        this.loggedGameLosses = loggedGameLosses;
        this.loggedPointDiff = loggedPointDiff;
    }

    /**
     * Format string from record data.
     * @param matchNotation Rule name for match
     * @param gameNotation Rule name for game
     * @param pointDiffNotation Rule name for point difference
     * @return Formatted string
     *
     *
     */
    public String formatRecord(String matchNotation, String gameNotation, String pointDiffNotation) {
        // Example: formatRecord("M", "G", "P") with 3-1 matches, 7-4 games and a diff of -5 gives
        // "M: 3-1, G: 7-4, P: -5". A null notation prints as "null".
        return matchNotation + ": " + getLoggedMatchWins() + "-" + getLoggedMatchLosses() + ", "
                + gameNotation + ": " + getLoggedGameWins() + "-" + getLoggedGameLosses() + ", "
                + pointDiffNotation + ": " + getLoggedPointDiff();
    }

    // *** START OF GETTERS AND SETTERS ***
    /**
     * Increment number of wins.
     *
     *
     */
    public void incrementWins() {
        // numWins counts wins in the current match only and is separate from loggedMatchWins. It
        // has no upper bound.
        this.numWins++;
    }

    /**
     * Decrement number of wins.
     *
     *
     */
    public void decrementWins() {
        // There is no floor, so decrementing at 0 gives -1.
        this.numWins--;
    }

    /*
    Getters and setters.
     */

    public void setLoggedGameLosses(int loggedGameLosses) {
        this.loggedGameLosses = loggedGameLosses;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setAndroidID(String androidID) {
        this.androidID = androidID;
    }

    public int getLoggedGameLosses() {
        return loggedGameLosses;
    }

    public void setLoggedGameWins(int loggedGameWins) {
        this.loggedGameWins = loggedGameWins;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getLoggedGameWins() {
        return loggedGameWins;
    }

    public void setLoggedMatchLosses(int loggedMatchLosses) {
        this.loggedMatchLosses = loggedMatchLosses;
    }

    public void setDateReset(long dateReset) {
        this.dateReset = dateReset;
    }

    public int getLoggedMatchLosses() {
        return loggedMatchLosses;
    }

    public void setLoggedMatchWins(int loggedMatchWins) {
        this.loggedMatchWins = loggedMatchWins;
    }

    public void setTeamID(long teamId) { this.teamID = teamId; }

    public int getLoggedMatchWins() {
        return loggedMatchWins;
    }

    public void setLoggedPointDiff(int loggedPointDiff) {
        this.loggedPointDiff = loggedPointDiff;
    }

    public int getLoggedPointDiff() {
        return loggedPointDiff;
    }

    public void setColorPrimary(int colorPrimary) {
        this.colorPrimary = colorPrimary;
    }

    public int getNumWins() {
        return numWins;
    }

    public void setRollbackGameLosses(int rollbackGameLosses) {
        this.rollbackGameLosses = rollbackGameLosses;
    }

    public int getColorPrimary() {
        return colorPrimary;
    }

    public void setRollbackGameWins(int rollbackGameWins) {
        this.rollbackGameWins = rollbackGameWins;
    }

    public int getRollbackGameLosses() {
        return rollbackGameLosses;
    }

    public void setRollbackMatchLosses(int rollbackMatchLosses) {
        this.rollbackMatchLosses = rollbackMatchLosses;
    }

    public int getRollbackGameWins() {
        return rollbackGameWins;
    }

    public void setRollbackMatchWins(int rollbackMatchWins) {
        this.rollbackMatchWins = rollbackMatchWins;
    }

    public int getRollbackMatchLosses() {
        return rollbackMatchLosses;
    }

    public void setRollbackPointDiff(int rollbackPointDiff) {
        this.rollbackPointDiff = rollbackPointDiff;
    }

    public int getRollbackMatchWins() {
        return rollbackMatchWins;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRollbackPointDiff() {
        return rollbackPointDiff;
    }

    public void setColorSecondary(int colorSecondary) {
        this.colorSecondary = colorSecondary;
    }

    public int getColorSecondary() {
        return colorSecondary;
    }

    public int getScore() {
        return score;
    }

    public void setTeamNumber(int teamNumber) {
        this.teamNumber = teamNumber;
    }

    /**
     * Returns the same field as getColorPrimary.
     */
    public int getColorPrimaryValue() {
        return colorPrimary;
    }

    public void setNumWins(int numWins) {
        this.numWins = numWins;
    }

    public long getTeamID() {
        return teamID;
    }

    public String getTeamName() {
        return teamName;
    }

    public int getTeamNumber() {
        return teamNumber;
    }

    // *** END OF GETTERS AND SETTERS ***

    /*
    Reset all logged data to zero.
     */
    public void resetLogged() {
        // Clears only the logged record. The rollback values, score and numWins are kept.
        this.loggedMatchWins = 0;
        this.loggedMatchLosses = 0;
        this.loggedGameWins = 0;
        this.loggedGameLosses = 0;
        this.loggedPointDiff = 0;
        // Stamped after clearing, so dateReset marks when the record went to zero.
        this.setDateReset(ScoreboardUtils.getCurrentTimeMillis());
    }

    /*
    Reset number of wins to zero.
     */
    public void resetWins() {
        // Leaves the current game score and the logged record untouched.
        this.numWins = 0;
    }

    /*
    Restore the logged data from the rollback values.
     */
    public void rollbackLogged() {
        // Overwrites all five logged values. dateReset and dateModified are not changed.
        this.loggedMatchWins = this.rollbackMatchWins;
        this.loggedMatchLosses = this.rollbackMatchLosses;
        this.loggedGameWins = this.rollbackGameWins;
        this.loggedGameLosses = this.rollbackGameLosses;
        this.loggedPointDiff = this.rollbackPointDiff;
    }
}
