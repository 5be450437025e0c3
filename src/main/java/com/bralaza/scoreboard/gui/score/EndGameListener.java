package com.bralaza.scoreboard.gui.score;

import com.bralaza.scoreboard.data.TeamData;

/**
 * This interface defines callbacks for the end of a game or match.
 *
 *
 */
public interface EndGameListener {

    /**
     * Callback with the result for a team.
     *
     * @param teamData       team concerned
     * @param gameNumber     the game number
     * @param numTeams       the number of teams playing
     * @param scoreSelection the selected option
     */
    void onPointScored(TeamData teamData, int gameNumber, int numTeams, int scoreSelection);

    /**
     * Callback for switching sides.
     *
     * @param resetGamesSets  reset flag
     * @param requestCoinToss coin toss flag
     */
    void onSwitchSidesRequested(boolean resetGamesSets, boolean requestCoinToss);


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
