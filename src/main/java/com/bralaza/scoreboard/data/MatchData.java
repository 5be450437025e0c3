/*
 * Keeps the live and finished state of one two-team match: recorded game scores, the current
 * game's score, the first server per game, per-round timeout counts, starting-score records and
 * result text, all serializable for storage. Teams are keyed as 1 and 2 throughout, and
 * getTeamScores returns null for any other key. The two score lists are read index by index in
 * getScoreHistory and buildShareMessage and trimmed together by removeLastScores, so they must
 * stay the same length. reset clears the per-match collections so the object can be reused, and
 * buildShareMessage turns the current state into readable text.
 */
package com.bralaza.scoreboard.data;

import android.content.Context;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

public class MatchData implements Serializable {

    /**
     * Fixed version id so stored matches stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private long matchStartTime;
    private String matchEndText;
    private int currentGameNumber;
    private int previousServingTeam;
    private int currentServingTeam;
    private int rollbackServingTeam;
    // Starting/completed match data
    private int gameState;
    /**
     * Game numbers added by markGameLogged; as a set, marking the same game twice keeps one entry.
     */
    private Set<Integer> setGamesLogged;
    private ArrayList<Integer> listGameSetWins;
    // Serving team at the start of each game
    private Map<Integer, Integer> mapFirstServes;
    // Current game score data
    private Map<Integer, Integer> currentGameScoreData;
    private ArrayList<Integer> listTeam1Scores;
    private ArrayList<Integer> listTeam2Scores;
    // Switch alert data
    private int tiebreakerSwitchAlertPoint;
    private ArrayList<Boolean> listSwitchAlertEnabled;
    private ArrayList<Integer> listSwitchAlertPoint;
    /**
     * The three starting-score maps share game-number keys written together by setStartingScore;
     * TreeMap keeps them in ascending game order.
     */
    private SortedMap<Integer, Boolean> mapStartingScoreEnabled;
    private SortedMap<Integer, Integer> mapStartingScoreLeft;
    private SortedMap<Integer, Integer> mapStartingScoreRight;
    // Timeout data
    private ArrayList<Integer> listTotalTimeouts;
    /**
     * For each team, a list of timeout counts where index i holds round i+1; the number arguments
     * elsewhere are 1-based and are read at number - 1.
     */
    private Map<Integer, ArrayList<Integer>> mapTimeoutsUsed;
    // Event info
    private String eventName;
    private String eventType;
    private long matchID;
    private long eventID;
    private boolean isTiebreakerSwitchAlertAccepted;
    private boolean tiebreakerSwitchAlertEnabled;
    // Saved match results
    private String endScreenText;
    private String matchWinner;

    public MatchData() {
        super();
        mapTimeoutsUsed = new LinkedHashMap<>();
        currentGameScoreData = new LinkedHashMap<>();
        mapFirstServes = new LinkedHashMap<>();

        // Must run after mapTimeoutsUsed is created above, since initTimeouts writes into that map
        // and would otherwise throw NullPointerException.
        initTimeouts();

        gameState = 0;
        listTeam1Scores = new ArrayList<>();
        listTeam2Scores = new ArrayList<>();
        setGamesLogged = new TreeSet<>();

        listSwitchAlertEnabled = new ArrayList<>();
        listSwitchAlertPoint = new ArrayList<>();

        mapStartingScoreEnabled = new TreeMap<>();
        mapStartingScoreLeft = new TreeMap<>();
        mapStartingScoreRight = new TreeMap<>();

        isTiebreakerSwitchAlertAccepted = false;

        matchEndText = "";
        endScreenText = "";
        matchWinner = "";
    }

    /**
     * Replaces listTotalTimeouts with a new empty list and puts fresh single-round lists [0] for
     * teams 1 and 2, overwriting any earlier lists for those teams.
     */
    private void initTimeouts() {
        listTotalTimeouts = new ArrayList<>();

        ArrayList<Integer> listTeam1Timeouts = new ArrayList<>();
        listTeam1Timeouts.add(0);

        ArrayList<Integer> listTeam2Timeouts = new ArrayList<>();
        listTeam2Timeouts.add(0);

        mapTimeoutsUsed.put(1, listTeam1Timeouts);
        mapTimeoutsUsed.put(2, listTeam2Timeouts);
    }

    public int getCurrentServingTeam() {
        return currentServingTeam;
    }

    /**
     * Builds a start-time line, then, while no game has ended the match, a sentence naming the
     * leader or the tie with the leader's score first. For example, if team 1 has 5 and team 2 has
     * 8 in game 2, the result reads "<team2> leads <team1> in <label> 2, 8-5." It then counts
     * recorded game wins and appends a match summary, and ends with a fixed tag line.
     */
    public String buildShareMessage(Context context, String team1Name, String team2Name, Sport sport) {
        StringBuilder shareMessage = new StringBuilder();

        shareMessage.append(context.getResources().getString(R.string.match_log_adapter_share_start_date_time));
        shareMessage.append(" ");
        shareMessage.append(ScoreboardUtils.formatDateTime(matchStartTime));
        shareMessage.append("\n");

        // Unboxing to int throws NullPointerException if either team has no current score entry.
        int team1CurrentScore = currentGameScoreData.get(1);
        int team2CurrentScore = currentGameScoreData.get(2);

        // Build text for current score of unfinished game
        if (gameState != 3
                && gameState != 4) {
            if (team1CurrentScore == team2CurrentScore) {
                shareMessage.append(team1Name);
                shareMessage.append(" and ");
                shareMessage.append(team2Name);
                shareMessage.append(" are tied");
                shareMessage.append(" in ");
                shareMessage.append(sport.getGameLabel(false));
                shareMessage.append(" ");
                shareMessage.append(currentGameNumber);
                shareMessage.append(", ");
                shareMessage.append(team1CurrentScore);
                shareMessage.append("-");
                shareMessage.append(team2CurrentScore);
            } else if (team1CurrentScore > team2CurrentScore) {
                shareMessage.append(team1Name);
                shareMessage.append(" leads ");
                shareMessage.append(team2Name);
                shareMessage.append(" in ");
                shareMessage.append(sport.getGameLabel(false));
                shareMessage.append(" ");
                shareMessage.append(currentGameNumber);
                shareMessage.append(", ");
                shareMessage.append(team1CurrentScore);
                shareMessage.append("-");
                shareMessage.append(team2CurrentScore);
            } else {
                shareMessage.append(team2Name);
                shareMessage.append(" leads ");
                shareMessage.append(team1Name);
                shareMessage.append(" in ");
                shareMessage.append(sport.getGameLabel(false));
                shareMessage.append(" ");
                shareMessage.append(currentGameNumber);
                shareMessage.append(", ");
                shareMessage.append(team2CurrentScore);
                shareMessage.append("-");
                shareMessage.append(team1CurrentScore);
            }

            shareMessage.append(".  ");
        }

        StringBuilder shareString1 = new StringBuilder();
        StringBuilder shareString2 = new StringBuilder();
        int team1GameWins = 0;
        int team2GameWins = 0;

        // Each index is one recorded game, and equal scores count as a win for neither team.
        // shareString1 lists team 1's score first and shareString2 lists team 2's, so the leader's
        // score reads first. For example, games 11-7 and 9-11 give "11-7, 9-11" and "7-11, 11-9",
        // with wins 1-1.
        for (int i = 0; i < listTeam1Scores.size(); i++) {
            int team1Score = listTeam1Scores.get(i);
            int team2Score = listTeam2Scores.get(i);

            if (team1Score > team2Score) {
                ++team1GameWins;
            } else if (team2Score > team1Score) {
                ++team2GameWins;
            }

            if(i > 0){
                shareString1.append(", ");
                shareString2.append(", ");
            }

            shareString1.append(team1Score);
            shareString1.append("-");
            shareString1.append(team2Score);

            shareString2.append(team2Score);
            shareString2.append("-");
            shareString2.append(team1Score);
        }

        // Do not show game scores for the first game if the match is ongoing
        if (currentGameNumber > 1 || currentGameNumber == 1
                && (gameState == 3 || gameState == 4)) {
            if (team1GameWins > team2GameWins) {
                shareMessage.append(team1Name);
                // Only state 4 says the match is won; state 3 still reports a lead.
                if(gameState == 4){
                    shareMessage.append(" won the match ");
                }else {
                    shareMessage.append(" leads match ");
                }
                shareMessage.append(team1GameWins);
                shareMessage.append("-");
                shareMessage.append(team2GameWins);
                shareMessage.append(" ");
                shareMessage.append(sport.getGameLabel(true).toLowerCase());
                shareMessage.append(": ");

                shareMessage.append(shareString1.toString());
            } else if (team2GameWins > team1GameWins) {
                shareMessage.append(team2Name);
                if(gameState == 4){
                    shareMessage.append(" won the match ");
                }else {
                    shareMessage.append(" leads match ");
                }
                shareMessage.append(team2GameWins);
                shareMessage.append("-");
                shareMessage.append(team1GameWins);
                shareMessage.append(" ");
                shareMessage.append(sport.getGameLabel(true).toLowerCase());
                shareMessage.append(": ");

                shareMessage.append(shareString2.toString());
            } else {
                shareMessage.append(team1Name);
                shareMessage.append(" and ");
                shareMessage.append(team2Name);
                shareMessage.append(" have both won ");
                shareMessage.append(team1GameWins);
                shareMessage.append(" ");
                shareMessage.append(sport.getGameLabel(false).toLowerCase());
                // The plural "s" is added only when the shared win count is above 1, e.g. 2 wins
                // gives the label plus "s".
                if (team1GameWins > 1) {
                    shareMessage.append("s");
                }
                shareMessage.append(":  ");

                shareMessage.append(shareString1.toString());
            }

            shareMessage.append(".");
        }

        shareMessage.append("\n\n");
        shareMessage.append(
                "#matchpointscoreboard\nhttps://play.google.com/store/apps/details?id=com.example.scoreboard");

        // trim removes the leading and trailing whitespace of the whole message.
        return shareMessage.toString().trim();
    }

    /**
     * Recreates the log if it is null, then appends the team number, e.g. timeouts by team 1, 2, 1
     * give [1, 2, 1].
     */
    public void addTotalTimeout(int team) {
        if (listTotalTimeouts == null) {
            listTotalTimeouts = new ArrayList<>();
        }

        listTotalTimeouts.add(team);
    }

    /**
     * Appends one game's score for a single team; call it for both teams per game so the two lists
     * stay aligned.
     */
    public void addTeamScore(int team, int score) {
        List<Integer> listTeamScores = getTeamScores(team);

        if (listTeamScores == null) {
            listTeamScores = new ArrayList<>();
        }

        listTeamScores.add(score);
    }

    public void setTimeoutsUsed(int team, ArrayList<Integer> listTimeouts) {
        // Stores the caller's list object itself, so later changes to that list show up here too.
        mapTimeoutsUsed.put(team, listTimeouts);
    }

    public void setStartingScore(int gameNumber, boolean isActive, int startingScore1,
                                 int startingScore2) {
        // Writing the same game number again overwrites all three entries for that game.
        mapStartingScoreEnabled.put(gameNumber, isActive);
        mapStartingScoreLeft.put(gameNumber, startingScore1);
        mapStartingScoreRight.put(gameNumber, startingScore2);
    }

    public void setMatchID(long matchID) {
        this.matchID = matchID;
    }

    public void setEndScreenText(String endScreenText) {
        this.endScreenText = endScreenText;
    }

    public void setListTeam1Scores(ArrayList<Integer> listTeam1Scores) {
        this.listTeam1Scores = listTeam1Scores;
    }

    public void setTiebreakerSwitchAlertAccepted(boolean isTiebreakerSwitchAlertAccepted) {
        this.isTiebreakerSwitchAlertAccepted = isTiebreakerSwitchAlertAccepted;
    }

    /**
     * number is the 1-based round. If the team's list is shorter than number, a count of 1 is
     * appended (refused when the limit is below 1); that count lands at index number - 1 only when
     * number is exactly size + 1. Otherwise the round's count is raised by one unless it already
     * reached the limit. For example, with limit 2 and counts [1], round 1 gives [2] and true, and
     * a second call returns false. The team key must exist in the map.
     */
    public boolean useTimeout(int team, int number, int timeoutLimit) {
        ArrayList<Integer> listTeamTimeouts = mapTimeoutsUsed.get(team);

        if (listTeamTimeouts.size() < number) {
            if (timeoutLimit < 1) {
                return false;
            }

            // No count logged for this number yet, start it at one
            listTeamTimeouts.add(1);
            return true;
        } else {
            int currentTimeoutsUsed = listTeamTimeouts.get(number - 1);

            if (currentTimeoutsUsed >= timeoutLimit) {
                return false;
            }

            listTeamTimeouts.set(number - 1, ++currentTimeoutsUsed);
            return true;
        }
    }

    public int getCurrentGameScore(int team) {
        Integer score = currentGameScoreData.get(team);
        return score == null ? 0 : score;
    }

    /**
     * Returns 0 for an unknown team or a round beyond the list; number is 1-based, and the lookup
     * reads index number - 1.
     */
    public int getTimeoutCount(int team, int number) {
        List<Integer> listTeamTimeouts = mapTimeoutsUsed.get(team);

        if (listTeamTimeouts == null) {
            return 0;
        }

        if (listTeamTimeouts.size() < number) {
            return 0;
        }

        return listTeamTimeouts.get(number - 1);
    }

    public String getEndScreenText() {
        return endScreenText;
    }

    public void setMatchStartTime(long matchStartTime) {
        this.matchStartTime = matchStartTime;
    }

    public void setMatchEndText(String matchEndText) {
        this.matchEndText = matchEndText;
    }

    public void setListTeam2Scores(ArrayList<Integer> listTeam2Scores) {
        this.listTeam2Scores = listTeam2Scores;
    }

    /**
     * A round that has not been recorded yet counts as not reached; otherwise the limit is reached
     * once the count is greater than or equal to it, e.g. count 2 with limit 2 gives true.
     */
    public boolean isTimeoutLimitReached(int team, int number, int timeoutLimit) {
        List<Integer> listTeamTimeouts = mapTimeoutsUsed.get(team);

        if (listTeamTimeouts.size() < number) {
            return false;
        }

        int timeoutCount = listTeamTimeouts.get(number - 1);

        return timeoutCount >= timeoutLimit;
    }

    public int getCurrentGameNumber() {
        return currentGameNumber;
    }

    /**
     * Returns 0 when no first server was stored for that game.
     */
    public int getFirstServe(int gameNumber) {
        Integer firstServe = mapFirstServes.get(gameNumber);
        return firstServe == null ? 0 : firstServe;
    }

    public void setCurrentGameScore(int team, int score) {
        currentGameScoreData.put(team, score);
    }

    public void setTimeoutCount(int team, int number, int count) {
        ArrayList<Integer> listTeamTimeouts = mapTimeoutsUsed.get(team);

        // Create the list for a team that has none yet
        if (listTeamTimeouts == null) {
            listTeamTimeouts = new ArrayList<>();
            mapTimeoutsUsed.put(team, listTeamTimeouts);
        }

        // set only replaces an existing slot, so the round must already exist (through
        // initTimeouts, addTimeoutRound or useTimeout); otherwise it throws
        // IndexOutOfBoundsException.
        listTeamTimeouts.set(number - 1, count);
    }

    public void setMatchWinner(String matchWinner) {
        this.matchWinner = matchWinner;
    }

    public int getGameState() {
        return gameState;
    }

    /**
     * Returns the live list rather than a copy, so callers that modify it change this match's
     * history.
     */
    public ArrayList<Integer> getTeamScores(int team) {
        if (team == 1) {
            return listTeam1Scores;
        } else if (team == 2) {
            return listTeam2Scores;
        } else {
            return null;
        }
    }

    /**
     * Log the serving team at the start of a game and make it the current
     * serving team.
     *
     * @param gameNumber  Game number
     * @param servingTeam Serving team number
     */
    public void setFirstServe(int gameNumber, int servingTeam) {
        if (gameNumber == 1) {
            // Log the start time of the match based on the first game
            matchStartTime = ScoreboardUtils.getCurrentTimeMillis();
        }

        // Storing the same game number again replaces the earlier server; for game 1 this also
        // replaces the start time set by reset.
        mapFirstServes.put(gameNumber, servingTeam);
        setCurrentServingTeam(servingTeam);
    }

    public ArrayList<Integer> getListTeam1Scores() {
        return listTeam1Scores;
    }

    public ArrayList<Integer> getTimeoutsUsed(int team) {
        ArrayList<Integer> listTeamTimeouts = mapTimeoutsUsed.get(team);

        // For an unknown team the returned empty list is new and not stored in the map, so
        // additions to it are not kept.
        return listTeamTimeouts == null ? new ArrayList<>() : listTeamTimeouts;
    }

    public void decrementTimeout(int team, int number) {
        List<Integer> listTeamTimeouts = mapTimeoutsUsed.get(team);

        // The round's slot must exist, and the new value is not checked against any lower bound.
        listTeamTimeouts.set(number - 1, listTeamTimeouts.get(number - 1) - 1);
    }

    public ArrayList<Integer> getListTeam2Scores() {
        return listTeam2Scores;
    }

    public void setCurrentServingTeam(int currentServingTeam) {
        this.currentServingTeam = currentServingTeam;
    }

    public void putGameScore(int team, int score) {
        currentGameScoreData.put(team, score);
    }

    public String getMatchEndText() {
        return matchEndText;
    }

    public void setCurrentGameNumber(int currentGameNumber) {
        this.currentGameNumber = currentGameNumber;
    }

    public long getMatchID() {
        return matchID;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    public long getMatchStartTime() {
        return matchStartTime;
    }

    public void setRollbackServingTeam(int rollbackServingTeam) {
        this.rollbackServingTeam = rollbackServingTeam;
    }

    public String getMatchWinner() {
        return matchWinner;
    }

    public int getRollbackServingTeam() {
        return rollbackServingTeam;
    }

    /**
     * Joins games as "team1-team2" with commas and no spaces, e.g. "11-7,9-11", then drops the
     * trailing comma; with no games recorded it returns "".
     */
    public String getScoreHistory() {
        StringBuilder scoreHistory = new StringBuilder();

        for (int i = 0; i < listTeam1Scores.size(); i++) {
            scoreHistory.append(listTeam1Scores.get(i));
            scoreHistory.append("-");
            scoreHistory.append(listTeam2Scores.get(i));
            scoreHistory.append(",");
        }

        if (scoreHistory.length() > 0) {
            scoreHistory.deleteCharAt(scoreHistory.length() - 1);
        }

        return scoreHistory.toString();
    }

    /**
     * Only the values are kept, so which team holds which score is lost, e.g. {1: 8, 2: 5} gives
     * [5, 8].
     */
    public List<Integer> getSortedGameScores() {
        List<Integer> listGameScores = new ArrayList<>();

        for (Map.Entry<Integer, Integer> teamScoreEntry : currentGameScoreData.entrySet()) {
            listGameScores.add(teamScoreEntry.getValue());
        }

        Collections.sort(listGameScores);

        return listGameScores;
    }

    /**
     * Team numbers are joined with single spaces and trimmed, e.g. [1, 2, 1] gives "1 2 1", and an
     * empty log gives "".
     */
    public String getTimeoutsSummary() {
        StringBuilder timeouts = new StringBuilder();

        // Build timeout summary
        for (int i = 0; i < listTotalTimeouts.size(); i++) {
            timeouts.append(listTotalTimeouts.get(i));
            timeouts.append(" ");
        }

        return timeouts.toString().trim();
    }

    /**
     * Opens a new round at 0 for both teams at once, which keeps their round lists the same
     * length; keys 1 and 2 must be present.
     */
    public void addTimeoutRound() {
        mapTimeoutsUsed.get(1).add(0);
        mapTimeoutsUsed.get(2).add(0);
    }

    public boolean isCurrentGameLogged() {
        // Checks against the current game number, so markGameLogged, unmarkGameLogged and this
        // check must run while currentGameNumber is the game meant.
        return setGamesLogged.contains(currentGameNumber);
    }

    public boolean isMatchOver() {
        return getGameState() == 4;
    }

    public boolean isTiebreakerSwitchAlertAccepted() {
        return isTiebreakerSwitchAlertAccepted;
    }

    public void removeLastSwitchAlert() {
        // Only the enabled list's size is checked, so both lists must have the same length for the
        // second remove to succeed.
        if(listSwitchAlertEnabled.size() > 0) {
            listSwitchAlertEnabled.remove(listSwitchAlertEnabled.size() - 1);
            listSwitchAlertPoint.remove(listSwitchAlertPoint.size() - 1);
        }
    }

    public void removeLastTotalTimeout() {
        if(listTotalTimeouts.size() > 0) {
            listTotalTimeouts.remove(listTotalTimeouts.size() - 1);
        }
    }

    /**
     * Clears the per-match collections, sets the game number and match id to 0 and sets the start
     * time to now. gameState, currentServingTeam, rollbackServingTeam and the event fields are
     * left unchanged. initTimeouts runs after the clears and reseeds both teams with one round at
     * 0.
     */
    public void reset() {
        currentGameNumber = 0;
        matchID = 0;

        setMatchStartTime(ScoreboardUtils.getCurrentTimeMillis());

        mapFirstServes.clear();
        currentGameScoreData.clear();
        listTeam1Scores.clear();
        listTeam2Scores.clear();
        setGamesLogged.clear();

        initTimeouts();

        listSwitchAlertPoint.clear();
        listSwitchAlertEnabled.clear();

        mapStartingScoreEnabled.clear();
        mapStartingScoreLeft.clear();
        mapStartingScoreRight.clear();

        previousServingTeam = 0;

        isTiebreakerSwitchAlertAccepted = false;

        matchEndText = "";
        endScreenText = "";
        matchWinner = "";
    }

    public void markGameLogged() {
        setGamesLogged.add(currentGameNumber);
    }

    public void unmarkGameLogged() {
        setGamesLogged.remove(currentGameNumber);
    }

    /**
     * Drops the last recorded game from both teams' lists; it throws IndexOutOfBoundsException if
     * either list is empty.
     */
    public void removeLastScores() {
        List<Integer> listTeamScores = getTeamScores(1);
        listTeamScores.remove(listTeamScores.size() - 1);

        listTeamScores = getTeamScores(2);
        listTeamScores.remove(listTeamScores.size() - 1);
    }
}
