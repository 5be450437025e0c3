/*
 * Lets the user correct a logged match's per-game points and timeouts and save them back through
 * the sport's MatchStore. onCreateView loads the match by sport name and match id, then builds a
 * table: a team-name row, a heading row, and one row per game holding four numeric inputs kept in
 * four parallel lists. onClick reads those lists either to swap the two teams' values, or to
 * refuse tied games and otherwise write space-separated strings to the database and report the
 * parsed lists to the hosting MatchLogListView.
 */
package com.bralaza.scoreboard.dialog;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;
import com.bralaza.scoreboard.log.MatchLogListView;
import com.bralaza.scoreboard.sport.MatchStore;
import com.bralaza.scoreboard.sport.SportRegistry;
import com.bralaza.scoreboard.util.LayoutScaler;
import com.bralaza.scoreboard.util.ScoreboardUtils;
import com.bralaza.scoreboard.util.ShadowTextView;

import java.util.ArrayList;
import java.util.List;

public class MoveMatchDataDialog extends DialogFragment implements OnClickListener {
    
    /**
     * Filled in place by loadMatch in onCreateView. The size of its team-1 score list sets how
     * many game rows are built and how far the swap loop in onClick runs.
     */
    private MatchData matchData;

    /**
     * Read from the "Sport Name" argument and used as the SportRegistry key for both the match
     * store and the game label.
     */
    private String sportName;

    /**
     * The host activity, cast without a check, so this dialog must be shown from a
     * MatchLogListView. It is told about each saved edit.
     */
    private MatchLogListView matchLogList;

    /**
     * Identifies the match both when it is loaded and when it is updated.
     */
    private long matchId;

    private Button saveButton;

    private Button switchScoresButton;
    
    /**
     * Parallel lists filled with one entry per game in row order, so index i in each list is game
     * i + 1. The swap and save code pair entries by index and need all four lists to be equally
     * long.
     */
    private List<EditText> team1ScoreInputs = new ArrayList<>();
    private List<EditText> team2ScoreInputs = new ArrayList<>();
    private List<EditText> team1TimeoutInputs = new ArrayList<>();
    private List<EditText> team2TimeoutInputs = new ArrayList<>();

    /**
     * Trims surrounding spaces before parsing. Empty or blank text, e.g. a cleared field, reads
     * as 0.
     */
    private int readScore(EditText inputView) {
        String scoreText = inputView.getText().toString();
        scoreText = scoreText.trim();
        return scoreText.equals("") ? 0 : Integer.parseInt(scoreText);
    }

    /**
     * Builds a numeric input limited to maxLength characters and appends it to inputList as a side
     * effect. The order of calls therefore decides which game each list entry belongs to.
     */
    private EditText createScoreInput(String text, List<EditText> inputList, int maxLength)
    {
        EditText etTemp = new EditText(getActivity());
        etTemp.setInputType(InputType.TYPE_CLASS_NUMBER);
        etTemp.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        etTemp.setPadding(5, 0, 5, 0);
        etTemp.setText(text);
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        etTemp.setLayoutParams(params);
        inputList.add(etTemp);

        return etTemp;
    }

    private TextView createCell(String text, int span) {
        return createTextCell(text, false, span);
    }

    /**
     * shadow picks a ShadowTextView over a plain TextView. A span of 1 or less keeps the default
     * single column, while larger spans let a cell cover several columns, as the team names do
     * with 2.
     */
    private TextView createTextCell(String text, boolean shadow, int span) {
        TextView tvTemp;
        if (shadow)
            tvTemp = new ShadowTextView(getActivity());
        else
            tvTemp = new TextView(getActivity());
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (span > 1)
            params.span = span;
        tvTemp.setLayoutParams(params);
        tvTemp.setGravity(Gravity.CENTER_HORIZONTAL);
        tvTemp.setPadding(5, 0, 5, 0);
        tvTemp.setText(text);
        tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        tvTemp.setTextColor(Color.WHITE);
        tvTemp.setShadowLayer(1.5F, 2.0F, 2.0F, Color.BLACK);

        return tvTemp;
    }

    /**
     * Reads every input through readScore, so blanks become 0, and joins the values with single
     * spaces; trim drops the trailing space. For inputs "21", " 15 " and "" the result is "21 15
     * 0", and an empty list gives "".
     */
    private String joinScores(List<EditText> scoreInputs) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < scoreInputs.size(); i++) {
            int score = readScore(scoreInputs.get(i));
            joined.append(score);
            joined.append(" ");
        }
        return joined.toString().trim();
    }

    /**
     * Sizes text in pixels from the screen width: 7% in portrait and 5% otherwise, cast to int. A
     * 1080-pixel-wide portrait screen gives 75.6, which is set as 75 px.
     */
    private void setResponsiveTextSize(TextView textView)
    {
        double dblTextHeight;

        if (ScoreboardUtils.isPortrait(getActivity()))
            dblTextHeight = 0.07 * LayoutScaler
                    .getScreenWidth(getActivity());
        else
            dblTextHeight = 0.05 * LayoutScaler
                    .getScreenWidth(getActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)dblTextHeight);
    }

    /**
     * Reads the inputs the same way as joinScores but keeps them as integers in input order; for
     * example, "21" and "" give [21, 0].
     */
    private ArrayList<Integer> readScores(List<EditText> scoreInputs) {
        ArrayList<Integer> scores = new ArrayList<Integer>();
        for (int i = 0; i < scoreInputs.size(); i++) {
            scores.add(readScore(scoreInputs.get(i)));
        }
        return scores;
    }
    
    private TextView createHeaderCell(String text) {
        TextView tvTemp = new TextView(getActivity());
        tvTemp.setPadding(5, 0, 5, 0);
        tvTemp.setText(text);
        setResponsiveTextSize(tvTemp);
        tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0F);
        tvTemp.setTextColor(Color.WHITE);
        tvTemp.setShadowLayer(1.5F, 2.0F, 2.0F, Color.BLACK);
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tvTemp.setLayoutParams(params);
        return tvTemp;
    }

    /**
     * The key listener is attached once the dialog exists. Its handling of Back means Back cannot
     * close the dialog and discard the edits.
     */
    @Override
    public void onStart() {
        super.onStart();
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes Back, so the dialog stays open and the user has to pick
                // save or cancel; the notice shows once, on the up event. Other keys keep their
                // normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    Toast notice = Toast.makeText(getActivity(),
                            getResources().getString(
                                    R.string.dialog_edit_match_results_back_pressed), 
                            Toast.LENGTH_LONG);
                    notice.show();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Order matters here: the match must be loaded before the table is built, because the game
     * rows come from matchData and the name cells from both TeamData objects. The arguments it
     * needs are "Sport Name" and "Match ID".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_move_match_data, container, false);
        
        sportName = getArguments().getString("Sport Name");
        getArguments().getString("Event Name");
        matchId = getArguments().getLong("Match ID");
        getArguments().getLong("Event ID");

        matchLogList = (MatchLogListView) getActivity();

        // Empty containers for loadMatch to fill; the rows below are built by reading these same
        // objects afterwards.
        matchData = new MatchData();
        new ConfigData();
        TeamData team1Data = new TeamData();
        TeamData team2Data = new TeamData();

        // Fills the match's game scores and timeouts and both teams' names and colors from the
        // stored match
        SportRegistry.getInstance().getSport(sportName).getMatchStore().loadMatch(ScoreboardDatabaseHelper
                .getInstance(getActivity()).openReadableDatabase(), matchId, matchData, team1Data, team2Data);

        getDialog().setTitle(getResources().getString(R.string.dialog_move_match_data_title));
        switchScoresButton = (Button) view.findViewById(R.id.dialog_edit_match_results_switch_scores);
        Button cancelButton = (Button) view.findViewById(R.id.dialog_move_match_data_cancel_button);
        saveButton = (Button) view.findViewById(R.id.dialog_edit_match_results_save_button);

        TableLayout matchRowsLayout = (TableLayout) view.findViewById(R.id.dialog_edit_match_data_match_rows);
        // Column 0 holds the game number, columns 1 and 2 team 1's points and timeouts, and
        // columns 3 and 4 team 2's. Only the game column may shrink, and only the two points
        // columns stretch.
        matchRowsLayout.setColumnShrinkable(0, true);
        matchRowsLayout.setColumnStretchable(1, true);
        matchRowsLayout.setColumnStretchable(3, true);

        TableRow row;

        // Add the team names row
        row = new TableRow(getActivity());
        row.setGravity(Gravity.CENTER_HORIZONTAL);

        int nameWidth;
        
        // A blank cell sits over the game column, so each two-column team name lines up above that
        // team's Pts and TOU columns.
        row.addView(createCell("", 1));
        TextView tvTemp = createCell(team1Data.getTeamName(), 2);
        tvTemp.setOnClickListener(this);
        tvTemp.setBackgroundColor(team1Data.getColorPrimary());

        // The name width is a share of the screen width: 33% in landscape, 30% otherwise. A
        // 1080-pixel portrait width gives 324 px, and the same width is used for both names.
        if (ScoreboardUtils.isLandscape(getActivity()))
            nameWidth = (int) (0.33 * LayoutScaler.getScreenWidth(getActivity()));
        else
            nameWidth = (int) (0.30 * LayoutScaler.getScreenWidth(getActivity()));

        ScoreboardUtils.ellipsizeText(tvTemp, nameWidth, true, false);
        row.addView(tvTemp);

        tvTemp = createCell(team2Data.getTeamName(), 2);
        tvTemp.setOnClickListener(this);
        tvTemp.setBackgroundColor(team2Data.getColorPrimary());
        ScoreboardUtils.ellipsizeText(tvTemp, nameWidth, true, false);
        row.addView(tvTemp);

        matchRowsLayout.addView(row, new TableLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Add the score headings row
        row = new TableRow(getActivity());
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        row.addView(createCell(SportRegistry.getInstance().getSport(sportName).getGameLabel(false), 1));
        row.addView(createCell("Pts", 1));
        row.addView(createCell("TOU", 1));
        row.addView(createCell("Pts", 1));
        row.addView(createCell("TOU", 1));

        matchRowsLayout.addView(row, new TableLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        int team1Score;

        // Add a row for each game
        for (int gameNumber = 1; gameNumber <= matchData.getListTeam1Scores()
                .size(); gameNumber++) {
            row = new TableRow(getActivity());
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            row.setLayoutParams(params);
            row.setGravity(Gravity.CENTER_HORIZONTAL);

            // Game numbers start at 1, and the lists are 0-based, hence gameNumber - 1. Timeouts are
            // looked up by team number and 1-based game.
            team1Score = matchData.getListTeam1Scores().get(gameNumber - 1);
            // Team 2's list must have an entry for every game in team 1's list; otherwise get
            // throws.
            int team2Score = matchData
                    .getListTeam2Scores().get(gameNumber - 1);
            int team1Timeouts = matchData.getTimeoutCount(1, gameNumber);
            int team2Timeouts = matchData.getTimeoutCount(2, gameNumber);

            tvTemp = createHeaderCell(String.valueOf(gameNumber));
            tvTemp.setTag(gameNumber);
            tvTemp.setOnClickListener(this);
            row.addView(tvTemp);
            // The order of these adds fixes both the column of each input and its index in its
            // list, matching the heading row. Scores take up to 3 digits (0 to 999) and timeouts 1
            // digit (0 to 9).
            row.addView(createScoreInput(String.valueOf(team1Score), team1ScoreInputs, 3));
            row.addView(createScoreInput(String.valueOf(team1Timeouts), team1TimeoutInputs, 1));
            row.addView(createScoreInput(String.valueOf(team2Score), team2ScoreInputs, 3));
            row.addView(createScoreInput(String.valueOf(team2Timeouts), team2TimeoutInputs, 1));

            TableLayout.LayoutParams params2 = new TableLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.CENTER;
            matchRowsLayout.addView(row, params2);
        }

        switchScoresButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Swaps each game's values between the teams in the inputs only; nothing is saved until
        // Save. If game 1 shows 21 and 15 points with 1 and 2 timeouts, team 1 then shows 15 and 2
        // and team 2 shows 21 and 1. Blank fields come back as "0".
        if (v == switchScoresButton) {
            int scoreTeam1, scoreTeam2, timeoutsTeam1, timeoutsTeam2;
            for (int i = 1; i <= matchData.getListTeam1Scores().size(); i++) {
                scoreTeam1 = readScore(team1ScoreInputs.get(i - 1));
                scoreTeam2 = readScore(team2ScoreInputs.get(i - 1));
                team1ScoreInputs.get(i - 1).setText(String.valueOf(scoreTeam2));
                team2ScoreInputs.get(i - 1).setText(String.valueOf(scoreTeam1));
                timeoutsTeam1 = readScore(team1TimeoutInputs.get(i - 1));
                timeoutsTeam2 = readScore(team2TimeoutInputs.get(i - 1));
                team1TimeoutInputs.get(i - 1).setText(String.valueOf(timeoutsTeam2));
                team2TimeoutInputs.get(i - 1).setText(String.valueOf(timeoutsTeam1));
            }
            Toast notice = Toast.makeText(getActivity(),
                    getResources().getString(
                            R.string.dialog_edit_match_results_scores_switched_toast), 
                    Toast.LENGTH_LONG);
            notice.show();
           return;
        }
        if (v == saveButton) {
            ArrayList<Integer> team1Scores = readScores(team1ScoreInputs);
            ArrayList<Integer> team2Scores = readScores(team2ScoreInputs);
            // Every game is checked before anything is written, so a single tie blocks the whole
            // save and leaves the dialog open. A game left blank on both sides reads as 0 - 0 and
            // counts as a tie. For game 2 at 15 and 15, the toast shows the game label followed by
            // " 2: 15 - 15.".
            for (int i = 0; i < team1Scores.size(); i++) {
                int team1Score = team1Scores.get(i);
                int team2Score = team2Scores.get(i);
                if (team1Score == team2Score) {
                    // Don't allow entry of tied scores in an individual game
                    String gameType = SportRegistry.getInstance().getSport(sportName).getGameLabel(false);
                    Toast notice = Toast.makeText(getActivity(), 
                            gameType + " " + (i + 1) + ": " + team1Score + " - " + team2Score + ".  " + 
                            getResources().getString(
                            R.string.dialog_edit_match_results_tie_not_allowed), 
                            Toast.LENGTH_LONG);
                    notice.show();
                    return;
                }
            }

            // Get a reference to the storage for this sport
            MatchStore matchStore = SportRegistry.getInstance().getSport(sportName).getMatchStore();

            // Store updated match info
            ContentValues matchValues = new ContentValues();
            // Each column is stored as one space-separated string in game order, for example "21
            // 15 0" for three games.
            matchValues.put("team1Scores", joinScores(team1ScoreInputs));
            matchValues.put("team2Scores", joinScores(team2ScoreInputs));
            matchValues.put("timeoutsUsedTeam1", joinScores(team1TimeoutInputs));
            matchValues.put("timeoutsUsedTeam2", joinScores(team2TimeoutInputs));
            // The database is written first, so the list is only told about values that are
            // already stored.
            matchStore.updateMatch(ScoreboardDatabaseHelper.getInstance(getActivity())
                    .openWritableDatabase(), matchId, matchValues);
            
            // The list receives integer lists rather than the stored strings. They are read again
            // from the same inputs, so they match what was saved.
            matchLogList.onMatchResultEdited(matchId, 
                     team1Scores,  team2Scores, 
                     readScores(team1TimeoutInputs), readScores(team2TimeoutInputs));
        }
        // Save and Cancel close the dialog; the team name and game number cells leave it open.
        if (v == saveButton || v.getId() == R.id.dialog_move_match_data_cancel_button) {
            dismiss();
        }
    }
}
