package com.bralaza.scoreboard.gui.score;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.Scoreboard;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.util.LayoutScaler;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import java.util.List;
import java.util.Locale;

/**
 * This is the summary text view at the end of a game.
 *
 *
 */
public class SetSummaryPanel extends ScorePanel {
    private TextView textView;
    private ConfigData configData;
    private MatchData matchData;
    private boolean showDetails;
    private List<TeamData> teams;
    private TeamData winningTeam;
    private Sport ruleSet;

    /**
     * Constructor of class.
     *
     * @param context The parent activity context
     *
     */
    public SetSummaryPanel(Context context) {
        super(context);
    }

    /**
     * The context must be an Activity, because of the cast below. teams must hold two entries for
     * the match summary.
     */
    public SetSummaryPanel(
            Context context,
            List<TeamData> teams,
            TeamData winningTeam,
            ConfigData configData,
            MatchData matchData,
            boolean showDetails,
            Sport ruleSet) {

        this(context);
        this.teams = teams;
        this.winningTeam = winningTeam;
        this.configData = configData;
        this.matchData = matchData;
        this.showDetails = showDetails;
        this.ruleSet = ruleSet;

        textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // buildText reads the fields assigned above, so they must be set before this call.
        textView.setText(buildText());

        Activity activity = (Activity) context;
        boolean isPortrait = ScoreboardUtils.isPortrait(activity);
        int width = LayoutScaler.getScreenWidth(activity);
        Double factor;
        if (isPortrait) {
            factor = 0.04;
        } else {
            factor = 0.022;
        }
        // The size is a fraction of the screen width, truncated to whole pixels. For example, 1080
        // px wide in portrait gives 43 px, and 1920 px wide in landscape gives 42 px.
        int textSize = (int) (width * factor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The padding is in pixels, applied to the top and bottom only.
        int textPadding = 10;
        textView.setPadding(0, textPadding, 0, textPadding);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        Scoreboard.applyWhiteTextShadow(textView);
    }

    /**
     * Build the summary text for the game.
     *
     * @return Summary text for the game.
     *
     */
    public String buildText() {
        StringBuilder sb = new StringBuilder();
        // Gives "'<team>' <won> <template> <game number>!  <score>: <a> - <b>." with the template
        // lowercased under Locale.US.
        sb.append("'");
        sb.append(winningTeam.getTeamName());
        sb.append("'");
        sb.append(" ");
        sb.append(context.getString(R.string.score_end_details_won));
        sb.append(" ");
        sb.append(ruleSet.getGameLabel(false).toLowerCase(Locale.US));
        sb.append(" ");
        sb.append(matchData.getCurrentGameNumber());
        sb.append("!  ");
        sb.append(context.getString(R.string.score_end_details_score));
        sb.append(": ");
        // The score appears only when there are exactly two sorted game scores, and the entry at
        // index 1 is printed first. Otherwise the sentence ends right after the colon.
        if (matchData.getSortedGameScores().size() == 2) {
            sb.append(matchData.getSortedGameScores().get(1));
            sb.append(" - ");
            sb.append(matchData.getSortedGameScores().get(0));
        }
        sb.append(".");

        if (showDetails) {
            sb.append("\n");
            sb.append(buildMatchSummary());
        }

        return sb.toString();
    }

    /**
     * Set the match data object for the game.
     *
     * @param matchData Current match represented by the view
     *
     */
    public void setMatchData(MatchData matchData) {
        this.matchData = matchData;
    }

    /**
     * Set the winning team represented by the game.
     *
     * @param winningTeam Winning team represented by the game
     *
     */
    public void setWinningTeam(TeamData winningTeam) {
        this.winningTeam = winningTeam;
    }

    /**
     * Set the teams playing in the game.
     *
     * @param teams Teams playing in the game
     *
     */
    public void setTeams(List<TeamData> teams) {
        this.teams = teams;
    }

    /**
     * Build the summary for the match.
     *
     * @return Summary text for the match
     *
     */
    public String buildMatchSummary() {
        StringBuilder sb = new StringBuilder();
        TeamData losingData;

        // This is an identity comparison. If winningTeam is not one of the objects in teams,
        // teams[0] is taken as the loser.
        if (teams.get(0) == winningTeam) {
            losingData = teams.get(1);
        } else {
            losingData = teams.get(0);
        }
        // In best-of matches the winner passed in by the caller is kept.
        if (configData.isBestOfMatch()) {
            sb.append("'");
            sb.append(winningTeam.getTeamName());
            sb.append("'");
            sb.append(" ");
            sb.append(context.getString(R.string.score_end_details_won_the_match));
            sb.append("!  ");
            sb.append(ruleSet.getGameLabel(true));
            sb.append(": ");
            sb.append(winningTeam.getNumWins());
            sb.append(" - ");
            sb.append(losingData.getNumWins());
        } else {
            // the team with more wins is named first, and the stored game winner is kept
            TeamData leadingData;
            int first = teams.get(0).getNumWins();
            int second = teams.get(1).getNumWins();
            if (first > second) {
                leadingData = teams.get(0);
                losingData = teams.get(1);
            } else {
                leadingData = teams.get(1);
                losingData = teams.get(0);
            }
            sb.append("'");
            sb.append(leadingData.getTeamName());
            sb.append("' ");
            sb.append(context.getString(R.string.score_end_details_won));
            sb.append(" ");
            sb.append(leadingData.getNumWins());
            sb.append(".  ");
            sb.append("'");
            sb.append(losingData.getTeamName());
            sb.append("' ");
            sb.append(context.getString(R.string.score_end_details_won));
            sb.append(" ");
            sb.append(losingData.getNumWins());
        }
        sb.append(".");

        return sb.toString();
    }

    /**
     * Get the summary view.
     *
     * @return The summary view
     *
     */
    public View getView() {
        return textView;
    }

    /**
     * Determine if the summary view is visible.
     *
     * @return True if summary view is visible
     *
     */
    public boolean isVisibleText() {
        // False after the one-argument constructor, since no text view exists then.
        return textView != null && textView.getVisibility() == View.VISIBLE;
    }

    /**
     * Create the summary text for the view.
     *
     */
    public void refreshText() {
        // Picks up changes made through the setters. It requires the view from the full
        // constructor.
        textView.setText(this.buildText());
    }

}
