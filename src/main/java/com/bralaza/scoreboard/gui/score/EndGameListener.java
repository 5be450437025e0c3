package com.bralaza.scoreboard.gui.score;

import com.bralaza.scoreboard.data.TeamData;

/**
 * This interface defines callbacks for the end of a game or match.
 *
 *
 */
public interface EndGameListener {

    /**
     * Callback for a point added to or removed from a team.
     *
     * @param team        the team whose score changed
     * @param buttonId    2 when a point was added, 3 when a point was removed
     * @param newScore    the new score of the team
     * @param serveChange positive when a point was added, negative when one was undone
     */
    void onPointScored(TeamData team, int buttonId, int newScore, int serveChange);

    /**
     * Callback for switching sides.
     *
     * @param showDialog true to ask for confirmation first
     * @param shouldLog  whether the side switch is logged
     */
    void onSwitchSidesRequested(boolean showDialog, boolean shouldLog);


    /**
     * Callback for the next game.
     *
     *
     */
    void onNextGame();

    /**
     * Callback for resetting the score.
     *
     *
     */
    void onResetScore();

    /**
     * Callback for finishing with a result.
     *
     *
     */
    void finishWithResult();
}
