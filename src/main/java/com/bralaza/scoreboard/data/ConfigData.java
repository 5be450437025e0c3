/*
 * Holds one sport's scoring settings as a serializable bean: game target and cap, match length
 * (best-of or a fixed game count), final-game target and cap, timeouts, serve rotation, and
 * switch-side alert and button options. applySettings overwrites most fields in one call and
 * resets the regular switch-alert fields to fixed defaults. The single setters then adjust
 * individual values, and the getters and is-methods read them back. No method checks ranges or
 * consistency between fields, so every value is stored exactly as given.
 */
package com.bralaza.scoreboard.data;

import java.io.Serializable;

public class ConfigData implements Serializable {

    /**
     * A fixed version id lets saved instances load again while the field layout stays compatible;
     * changing it makes earlier serialized ConfigData objects fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String sportName;
    private String templateName;
    private int gameWinsAt;
    private boolean isCapEnabled;
    /**
     * Read together with isCapEnabled; both are stored independently, so a cap value is kept even
     * while the flag is false.
     */
    private int gameCap;
    private boolean isBestOfMatch;
    /**
     * playXGames and bestOfXMatch are stored side by side next to the isBestOfMatch flag;
     * hasPlayXGames treats only a positive playXGames as present.
     */
    private int playXGames;
    private int bestOfXMatch;
    private boolean isStartingScoreEnabled;
    private int startingScoreLeft;
    private int startingScoreRight;
    // Tiebreaker (final) game settings
    private int finalGameWinsAt;
    private boolean isTiebreakerCapEnabled;
    private int finalGameCap;
    // Timeout settings
    private boolean isTimeoutsEnabled;
    private int numTimeouts;
    private int timeoutLength;
    private boolean unlimitedScoring;
    // Switch alert settings
    private boolean isSwitchAlertEnabled;
    private int switchPoint;
    private boolean isSwitchAlertAudioEnabled;
    private String switchAlertAudio;
    // Switch button settings
    private boolean isSwitchButtonEnabled;
    private boolean isAutoSwitch;
    // Tiebreaker (final) switch alert settings
    private boolean isTiebreakerSwitchAlertEnabled;
    private int tiebreakerSwitchPoint;
    /**
     * Stored as given; zero or negative values are not rejected here.
     */
    private int changeServeEvery;

    /**
     * Every field starts at its Java default (null strings, 0, false) until applySettings or the
     * setters run.
     */
    public ConfigData() {
        super();
    }

    /**
     * Arguments are positional and many neighbours share a type (int, boolean), so swapping two of
     * them still compiles and silently stores the wrong setting. Starting scores and
     * unlimitedScoring are not among the parameters and keep whatever values they already hold.
     */
    public void applySettings(String sportName, String templateName, int gameWinsAt,
                              boolean isCapEnabled, int gameCap, boolean isBestOfMatch,
                              int playXGames, int bestOfXMatch, int finalGameWinsAt,
                              boolean isTiebreakerCapEnabled, int finalGameCap,
                              boolean isTimeoutsEnabled, int numTimeouts, int timeoutLength,
                              int changeServeEvery, boolean isSwitchButtonEnabled,
                              boolean isAutoSwitch, boolean isTiebreakerSwitchAlertEnabled,
                              int tiebreakerSwitchPoint) {
        this.sportName = sportName;
        this.templateName = templateName;
        this.gameWinsAt = gameWinsAt;
        this.isCapEnabled = isCapEnabled;
        this.gameCap = gameCap;
        this.isBestOfMatch = isBestOfMatch;
        this.playXGames = playXGames;
        this.bestOfXMatch = bestOfXMatch;
        this.finalGameWinsAt = finalGameWinsAt;
        this.isTiebreakerCapEnabled = isTiebreakerCapEnabled;
        this.finalGameCap = finalGameCap;
        this.isTimeoutsEnabled = isTimeoutsEnabled;
        this.numTimeouts = numTimeouts;
        this.timeoutLength = timeoutLength;
        this.changeServeEvery = changeServeEvery;
        this.isSwitchButtonEnabled = isSwitchButtonEnabled;
        this.isAutoSwitch = isAutoSwitch;

        // Switch alert defaults
        this.isSwitchAlertEnabled = false;
        this.switchPoint = 0;
        this.isSwitchAlertAudioEnabled = false;
        this.switchAlertAudio = "Whistle";

        // Unlike the regular switch alert above, the final-game switch alert comes from the
        // caller's arguments.
        this.isTiebreakerSwitchAlertEnabled = isTiebreakerSwitchAlertEnabled;
        this.tiebreakerSwitchPoint = tiebreakerSwitchPoint;
    }

    public boolean isTimeoutsEnabled() {
        return isTimeoutsEnabled;
    }

    public boolean isUnlimitedScoring() {
        return unlimitedScoring;
    }

    public int getChangeServeEvery() {
        return changeServeEvery;
    }

    public void setFinalGameCap(int finalGameCap) {
        this.finalGameCap = finalGameCap;
    }

    public void setSwitchAlertAudio(String switchAlertAudio) {
        this.switchAlertAudio = switchAlertAudio;
    }

    public void setAutoSwitch(boolean isAutoSwitch) {
        this.isAutoSwitch = isAutoSwitch;
    }

    public int getFinalGameCap() {
        return finalGameCap;
    }

    public void setFinalGameWinsAt(int finalGameWinsAt) {
        this.finalGameWinsAt = finalGameWinsAt;
    }

    public void setBestOfMatch(boolean isBestOfMatch) {
        this.isBestOfMatch = isBestOfMatch;
    }

    public int getFinalGameWinsAt() {
        return finalGameWinsAt;
    }

    public void setGameCap(int gameCap) {
        this.gameCap = gameCap;
    }

    public void setTiebreakerCapEnabled(boolean isTiebreakerCapEnabled) {
        this.isTiebreakerCapEnabled = isTiebreakerCapEnabled;
    }

    public int getGameCap() {
        return gameCap;
    }

    public void setGameWinsAt(int gameWinsAt) {
        this.gameWinsAt = gameWinsAt;
    }

    public void setCapEnabled(boolean isCapEnabled) {
        this.isCapEnabled = isCapEnabled;
    }

    public int getGameWinsAt() {
        return gameWinsAt;
    }

    public void setBestOfXMatch(int bestOfXMatch) {
        this.bestOfXMatch = bestOfXMatch;
    }

    public void setSwitchAlertAudioEnabled(boolean isSwitchAlertAudioEnabled) {
        this.isSwitchAlertAudioEnabled = isSwitchAlertAudioEnabled;
    }

    public int getBestOfXMatch() {
        return bestOfXMatch;
    }

    public void setPlayXGames(int playXGames) {
        this.playXGames = playXGames;
    }

    public void setSwitchAlertEnabled(boolean isSwitchAlertEnabled) {
        this.isSwitchAlertEnabled = isSwitchAlertEnabled;
    }

    public int getPlayXGames() {
        return playXGames;
    }

    public void setNumTimeouts(int numTimeouts) {
        this.numTimeouts = numTimeouts;
    }

    public void setSwitchButtonEnabled(boolean isSwitchButtonEnabled) {
        this.isSwitchButtonEnabled = isSwitchButtonEnabled;
    }

    public int getNumTimeouts() {
        return numTimeouts;
    }

    public void setSwitchPoint(int switchPoint) {
        this.switchPoint = switchPoint;
    }

    public void setTimeoutsEnabled(boolean isTimeoutsEnabled) {
        this.isTimeoutsEnabled = isTimeoutsEnabled;
    }

    public String getSportName() {
        return sportName;
    }

    public void setTimeoutLength(int timeoutLength) {
        this.timeoutLength = timeoutLength;
    }

    public int getStartingScoreLeft() {
        return startingScoreLeft;
    }

    public int getStartingScoreRight() {
        return startingScoreRight;
    }

    public String getSwitchAlertAudio() {
        return switchAlertAudio;
    }

    public int getSwitchPoint() {
        return switchPoint;
    }

    public String getTemplateName() {
        return templateName;
    }

    public int getTiebreakerSwitchPoint() {
        return tiebreakerSwitchPoint;
    }

    public int getTimeoutLength() {
        return timeoutLength;
    }

    public boolean isAutoSwitch() {
        return isAutoSwitch;
    }

    public boolean isBestOfMatch() {
        return isBestOfMatch;
    }

    public boolean isTiebreakerCapEnabled() {
        return isTiebreakerCapEnabled;
    }

    public boolean isCapEnabled() {
        return isCapEnabled;
    }

    /**
     * Any positive count counts as set, e.g. playXGames 3 gives true while 0 or a negative value
     * gives false.
     */
    public boolean hasPlayXGames() { return getPlayXGames() > 0; }

    public boolean isStartingScoreEnabled() {
        return isStartingScoreEnabled;
    }

    public boolean isSwitchAlertAudioEnabled() {
        return isSwitchAlertAudioEnabled;
    }

    public boolean isSwitchAlertEnabled() {
        return isSwitchAlertEnabled;
    }

    public boolean isSwitchButtonEnabled() {
        return isSwitchButtonEnabled;
    }

    public boolean isTiebreakerSwitchAlertEnabled() {
        return isTiebreakerSwitchAlertEnabled;
    }
}
