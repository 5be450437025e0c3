/*
 * Builds and drives the config panel that chooses between playing a fixed number of games and a
 * best-of-X series, along with the deciding game's winning score, its score cap and a tiebreaker
 * switch alert. The constructor inflates the layout, fills both spinners from array resources and
 * registers the rule as click listener. After that, onClick, loadConfig and restoreState keep the
 * enabled and checked state of the widgets in step with whichever radio button is selected.
 * saveState writes the widget values into a Bundle under fixed string keys that restoreState reads
 * back, and validate checks the chosen format against the match in progress before it is accepted.
 * The tiebreaker alert is tied to a separate side switch alert through setSideSwitchAlert, and its
 * settings are kept per sport in AppPreferences.
 */
package com.bralaza.scoreboard.config;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaza.scoreboard.ConfigScreen;
import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.preferences.AppPreferences;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import java.util.Locale;

/**
 * Serves as its own click listener for both radio buttons and both check boxes; onClick tells them
 * apart by view id.
 */
public class BestOfXRule extends ConfigRule implements View.OnClickListener {

    private Context screenContext;
    private View view;
    private Spinner playXSpinner;
    private Spinner bestOfSpinner;
    private RadioButton bestOfRadio;
    private RadioButton alwaysRadio;
    private CheckBox scoreCapCheck;
    private EditText winsAtEdit;
    private EditText scoreCapEdit;
    private CheckBox switchAlertCheck;
    private EditText switchPointEdit;
    /**
     * The sport's id selects every default value and the preference keys; setMatch replaces it.
     */
    private Sport match;
    /**
     * Stays null until setSideSwitchAlert is called, so onClick checks it before use.
     */
    private SwitchAlertConfig sideSwitchAlert;

    public BestOfXRule(Context context, Sport match) {
        super(context);

        this.screenContext = context;
        this.match = match;
        // The layout is inflated with no parent, so it is attached only where the caller places
        // the view returned by getView.
        this.view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.config_game_type, null);

        TextView finalGameWinsAt = view.findViewById(R.id.tv_final_game_wins_at);
        // The label is the singular game label placed between two resource strings.
        finalGameWinsAt.setText(context.getString(R.string.config_game_type_final) + " " + match.getGameLabel(false) + " "
                + context.getString(R.string.config_game_type_to));

        bestOfSpinner = view.findViewById(R.id.spinner_best_of_x);

        ArrayAdapter<CharSequence> bestOfSpinnerAdapter = ArrayAdapter.createFromResource(context,
                R.array.array_best_of, android.R.layout.simple_spinner_item);
        bestOfSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bestOfSpinner.setAdapter(bestOfSpinnerAdapter);

        playXSpinner = view.findViewById(R.id.spinner_always_play_x_games);

        ArrayAdapter<CharSequence> playXSpinnerAdapter = ArrayAdapter.createFromResource(context,
                R.array.array_always_play_x_games, android.R.layout.simple_spinner_item);
        playXSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        playXSpinner.setAdapter(playXSpinnerAdapter);

        alwaysRadio = view.findViewById(R.id.radio_always);
        alwaysRadio.setOnClickListener(this);

        bestOfRadio = view.findViewById(R.id.radio_best_of_x);
        bestOfRadio.setOnClickListener(this);

        winsAtEdit = view.findViewById(R.id.edit_tie_breaker_wins_at);

        scoreCapCheck = view.findViewById(R.id.cb_enable_score_cap_tie_breaker);
        scoreCapCheck.setOnClickListener(this);

        scoreCapEdit = view.findViewById(R.id.edit_cap_at_tie_breaker);

        // If the layout leaves both radios unchecked, always mode becomes the starting state until
        // loadConfig or restoreState sets otherwise.
        if (!alwaysRadio.isChecked() && !bestOfRadio.isChecked()) {
            alwaysRadio.setChecked(true);
            enableAlwaysMode();
        }

        TextView bestOfGameOrSet = view.findViewById(R.id.config_best_of_game_or_set);
        bestOfGameOrSet.setText(match.getGameLabel(true));

        TextView alwaysPlayGameOrSet = view.findViewById(R.id.config_always_play_game_or_set);
        alwaysPlayGameOrSet.setText(match.getGameLabel(true));

        // These two fields are looked up after the enableAlwaysMode call above, so they are still
        // null during that call.
        switchAlertCheck = view.findViewById(R.id.cb_enable_tiebreaker_switch_alert);
        switchAlertCheck.setOnClickListener(this);

        switchPointEdit = view.findViewById(R.id.et_tiebreaker_switch_point);
    }

    /**
     * Maps 3, 5 and 7 to spinner positions 0, 1 and 2; any other length, including 0 from a
     * missing Bundle key, returns without changing the selection.
     */
    public void selectBestOf(int length) {
        int selection;
        switch (length) {
        case 3:
            selection = 0;
            break;
        case 5:
            selection = 1;
            break;
        case 7:
            selection = 2;
            break;
        default:
            return;
        }
        bestOfSpinner.setSelection(selection);
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Only checks the deciding game, where the current game number equals the best-of count. The
     * new winning score must be above both current scores. For example, in game 5 of a best of 5
     * at 12 - 9, wins-at 11 or 12 is rejected and 13 is shown as the minimum. A blank wins-at
     * reads as 0, so it is always rejected in the deciding game.
     */
    private boolean validateFinalGame(MatchData matchData, ConfigData config) {
        int bestOf = getBestOfGames();

        // Any game before the deciding one passes without checking the winning score.
        if (matchData.getCurrentGameNumber() == bestOf) {
            int score1 = matchData.getCurrentGameScore(1);
            int score2 = matchData.getCurrentGameScore(2);

            if (getWinsAt() <= score1 || getWinsAt() <= score2) {
                int newFinalGameMinimum = (score1 > score2 ? score1 : score2) + 1;

                Toast toast = Toast.makeText(screenContext, new StringBuilder()
                        .append(screenContext.getString(R.string.config_game_type_current_score_is)).append(" ").append(score1).append(" - ").append(score2)
                        .append(".\n").append(screenContext.getString(R.string.config_game_type_final_game_to_minimum)).append(" ").append(newFinalGameMinimum).append(".").toString(),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                winsAtEdit.requestFocus();
                return false;
            }
        }
        return true;
    }

    @Override
    public void loadConfig(ConfigData config) {
        selectBestOf(config.getBestOfXMatch());
        setPlayXSelection(config.getPlayXGames());

        if (config.isBestOfMatch()) {
            bestOfRadio.setChecked(true);
            alwaysRadio.setChecked(false);
            enableBestOfMode();
        } else {
            bestOfRadio.setChecked(false);
            alwaysRadio.setChecked(true);
            enableAlwaysMode();
        }

        int winsAt = config.getFinalGameWinsAt();
        // A winning score of zero or less is shown as a blank field instead of 0.
        if (winsAt <= 0) {
            winsAtEdit.setText("");
        } else {
            winsAtEdit.setText(String.valueOf(winsAt));
        }

        int cap = config.getFinalGameCap();
        // A missing cap defaults to two above the winning score and is written back into config;
        // for example, wins-at 15 gives cap 17, and wins-at 0 gives 2.
        if (cap <= 0) {
            cap = winsAt + 2;
            config.setFinalGameCap(cap);
        }

        // The cap box is checked and the cap field enabled only in best-of mode with the cap flag
        // set, so a stored cap flag shows as unchecked in always mode.
        scoreCapCheck.setChecked(config.isBestOfMatch() && config.isTiebreakerCapEnabled());
        scoreCapEdit.setEnabled(config.isBestOfMatch() && config.isTiebreakerCapEnabled());
        scoreCapEdit.setText(String.valueOf(cap));

        // The alert box is enabled only in best-of mode, but its checked state comes from config
        // in either mode; the point field needs both conditions.
        switchAlertCheck.setEnabled(config.isBestOfMatch());
        switchAlertCheck.setChecked(config.isTiebreakerSwitchAlertEnabled());
        switchPointEdit.setText("" + config.getTiebreakerSwitchPoint());
        switchPointEdit.setEnabled(config.isBestOfMatch() && config.isTiebreakerSwitchAlertEnabled());
    }

    public void setWinsAtValue(int winsAtValue) {
        this.winsAtEdit.setText(String.valueOf(winsAtValue));
    }

    public void setScoreCapValue(int scoreCapValue) {
        scoreCapEdit.setText(String.valueOf(scoreCapValue));
    }

    public void setPlayXSelection(int playXValue) {
        // Selects position playXValue - 1, so 3 selects position 2; a zero or negative count
        // leaves the selection as it is.
        if (playXValue > 0) {
            playXSpinner.setSelection(playXValue - 1);
        }
    }

    public void setSideSwitchAlert(SwitchAlertConfig alert) {
        this.sideSwitchAlert = alert;
    }

    @Override
    public void setMatch(Sport match) {
        this.match = match;
    }

    /**
     * Sets both radios and the enabled states straight from the flag; switchPointEdit and every
     * check state are left as they are.
     */
    public void setBestOfMode(boolean bestOfMode) {
        alwaysRadio.setChecked(!bestOfMode);
        playXSpinner.setEnabled(!bestOfMode);
        bestOfRadio.setChecked(bestOfMode);
        bestOfSpinner.setEnabled(bestOfMode);
        winsAtEdit.setEnabled(bestOfMode);
        scoreCapCheck.setEnabled(bestOfMode);
        scoreCapEdit.setEnabled(bestOfMode);
        switchAlertCheck.setEnabled(bestOfMode);
    }

    /**
     * Works like setBestOfMode with the flag inverted, and it also switches switchPointEdit.
     */
    public void setPlayXMode(boolean playXMode) {
        alwaysRadio.setChecked(playXMode);
        playXSpinner.setEnabled(playXMode);
        bestOfRadio.setChecked(!playXMode);
        bestOfSpinner.setEnabled(!playXMode);
        winsAtEdit.setEnabled(!playXMode);
        scoreCapCheck.setEnabled(!playXMode);
        scoreCapEdit.setEnabled(!playXMode);
        switchAlertCheck.setEnabled(!playXMode);
        switchPointEdit.setEnabled(!playXMode);
    }

    public void enableBestOfMode() {
        // The listener is detached while the always radio is unchecked and then attached again.
        alwaysRadio.setOnClickListener(null);
        alwaysRadio.setChecked(false);
        alwaysRadio.setOnClickListener(this);
        // The cap field keeps its current enabled state here; clicking the cap box sets it.
        playXSpinner.setEnabled(false);

        bestOfSpinner.setEnabled(true);
        winsAtEdit.setEnabled(true);
        scoreCapCheck.setEnabled(true);
        switchAlertCheck.setEnabled(true);
        // The alert box was just enabled, so the point field is editable only when that box is
        // also checked.
        switchPointEdit.setEnabled(switchAlertCheck.isEnabled() && switchAlertCheck.isChecked());
    }

    @Override
    public void refresh() {
        // The work is posted to the view's message queue, so the widgets are updated on a later
        // pass of the UI thread, not during this call.
        view.post(new Runnable() {
            @Override
            public void run() {
                boolean enabled = false;
                int switchPoint = 0;
                if (match.getSportId().equals("Volleyball")) {
                    // The casts expect a Boolean and an Integer under the same keys that
                    // savePreferences writes.
                    enabled = (Boolean) AppPreferences.getInstance().getPreference(screenContext, "Volleyball, Tiebreaker switch alert enabled");
                    switchPoint = (Integer) AppPreferences.getInstance().getPreference(screenContext, "Volleyball, Tiebreaker switch alert point");
                } else if (match.getSportId().equals("Table Tennis")) {
                    enabled = (Boolean) AppPreferences.getInstance().getPreference(screenContext, "Table Tennis, Tiebreaker switch alert enabled");
                    switchPoint = (Integer) AppPreferences.getInstance().getPreference(screenContext, "Table Tennis, Tiebreaker switch alert point");
                }
                // For sports other than Volleyball and Table Tennis, the box is unchecked, the
                // field disabled and the point shown as 0.
                switchAlertCheck.setChecked(enabled);
                switchPointEdit.setEnabled(enabled);
                switchPointEdit.setText("" + switchPoint);
            }
        });
    }

    /**
     * A blank field returns 0. Text that is no integer is replaced in the field by the sport
     * default (17 for Volleyball, 13 otherwise), and that default is returned.
     */
    public int getScoreCap() {
        String text = String.valueOf(scoreCapEdit.getText()).trim();
        if (!ScoreboardUtils.isBlank(text)) {
            try {
                return Integer.parseInt(text);
            } catch (Exception ignore) {
                scoreCapEdit.setText(String.valueOf(defaultScoreCap()));
                return defaultScoreCap();
            }
        } else {
            return 0;
        }
    }

    /**
     * A blank field returns 0. Text that is no integer is replaced in the field by the sport
     * default (15 for Volleyball, 11 otherwise), and that default is returned.
     */
    public int getWinsAt() {
        String text = String.valueOf(winsAtEdit.getText()).trim();
        if (!ScoreboardUtils.isBlank(text)) {
            try {
                return Integer.parseInt(text);
            } catch (Exception ignore) {
                winsAtEdit.setText(String.valueOf(defaultWinsAt()));
                return defaultWinsAt();
            }
        } else {
            return 0;
        }
    }

    /**
     * Unlike the getters above, blank or non-numeric text returns the sport default (8 for
     * Volleyball, 5 otherwise) and leaves the field unchanged, so this always yields a number.
     */
    private int getSwitchPoint() {
        if (switchPointEdit != null) {
            String text = String.valueOf(switchPointEdit.getText()).trim();
            if (!ScoreboardUtils.isBlank(text)) {
                try {
                    return Integer.parseInt(text);
                } catch (Exception ignore) {
                    return defaultSwitchPoint();
                }
            }
        }
        return defaultSwitchPoint();
    }

    /**
     * Parses the selected item's text; no selection or text that is no integer gives 3 for
     * Volleyball and 5 otherwise.
     */
    public int getBestOfGames() {
        Object selectedItem = bestOfSpinner.getSelectedItem();
        if (selectedItem == null) {
            return defaultBestOf();
        }
        try {
            return Integer.parseInt(String.valueOf(selectedItem));
        } catch (Exception ignore) {
            return defaultBestOf();
        }
    }

    /**
     * Parses the selected item's text; no selection or text that is no integer gives 2 for
     * Volleyball and 1 otherwise.
     */
    public int getPlayXGames() {
        Object selectedItem = playXSpinner.getSelectedItem();
        if (selectedItem == null) {
            return defaultPlayX();
        }
        try {
            return Integer.parseInt(String.valueOf(selectedItem));
        } catch (Exception ignore) {
            return defaultPlayX();
        }
    }

    public boolean isBestOfMode() {
        return bestOfRadio.isChecked();
    }

    public boolean isAlwaysMode() {
        return alwaysRadio.isChecked();
    }

    public boolean isScoreCapEnabled() {
        return scoreCapCheck.isChecked();
    }

    /**
     * The cap field is editable only when the box is both enabled and checked.
     */
    public void setScoreCapState(boolean enabled, boolean checked) {
        scoreCapCheck.setEnabled(enabled);
        scoreCapEdit.setEnabled(enabled && checked);
        scoreCapCheck.setChecked(checked);
    }

    public void uncheckSwitchAlert() {
        // Acts only when the box is enabled and checked, so in always mode, where the box is
        // disabled, nothing changes and no toast appears.
        if (switchAlertCheck.isEnabled() && switchAlertCheck.isChecked()) {
            Toast.makeText(screenContext, "Unchecking Final Set Switch Alert", Toast.LENGTH_LONG).show();
            switchAlertCheck.setChecked(false);
            switchPointEdit.setEnabled(false);
        }
    }

    /**
     * Unlike enableBestOfMode, this also unchecks the cap box, so a later switch to best-of mode
     * starts with the cap off.
     */
    public void enableAlwaysMode() {
        bestOfRadio.setOnClickListener(null);
        bestOfRadio.setChecked(false);
        bestOfRadio.setOnClickListener(this);
        playXSpinner.setEnabled(true);
        bestOfSpinner.setEnabled(false);
        winsAtEdit.setEnabled(false);
        scoreCapCheck.setEnabled(false);
        scoreCapCheck.setChecked(false);
        scoreCapEdit.setEnabled(false);

        // The constructor calls this method before these two fields are assigned, so each may
        // still be null here.
        if (switchAlertCheck != null) {
            switchAlertCheck.setEnabled(false);
        }

        if (switchPointEdit != null) {
            switchPointEdit.setEnabled(false);
        }
    }

    /**
     * Every default compares the sport id with "Volleyball"; every other sport gets the second
     * value.
     */
    private int defaultBestOf() {
        if ("Volleyball".equals(match.getSportId())) {
            return 3;
        } else {
            return 5;
        }
    }

    private int defaultPlayX() {
        if ("Volleyball".equals(match.getSportId())) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Each default cap is two above the matching default winning score (17 against 15, 13 against
     * 11), the same wins-at + 2 rule used in loadConfig and onClick.
     */
    private int defaultScoreCap() {
        if ("Volleyball".equals(match.getSportId())) {
            return 17;
        } else {
            return 13;
        }
    }

    private int defaultWinsAt() {
        if ("Volleyball".equals(match.getSportId())) {
            return 15;
        } else {
            return 11;
        }
    }

    private int defaultSwitchPoint() {
        if ("Volleyball".equals(match.getSportId())) {
            return 8;
        } else {
            return 5;
        }
    }

    /**
     * Returns false to abort the save. A play-X failure aborts even when isValidationRequired is
     * false. Best-of failures abort only when isValidationRequired is true; otherwise the -1 values
     * are stored as they are.
     */
    @Override
    public boolean saveState(Bundle outState, boolean isValidationRequired) {
        // Stays 0 unless always mode is on, so the key is written in both modes.
        int playXGames = 0;

        if (alwaysRadio.isChecked()) {
            playXGames = ConfigScreen.getSpinnerValue(view, screenContext, R.id.spinner_always_play_x_games);
            if (playXGames == -1) {
                return false;
            }
        }
        outState.putInt("Play X Number of Games", playXGames);

        int bestOfGames = 0;
        int winsAt = 0;
        int scoreCap = 0;

        // In best-of mode, the values come from ConfigScreen's readers, and a result of -1 marks a
        // failed check; in the other mode, the fields are parsed directly.
        if (bestOfRadio.isChecked()) {
            bestOfGames = ConfigScreen.getSpinnerValue(view, screenContext, R.id.spinner_best_of_x);
            if (bestOfGames == -1 && isValidationRequired) {
                return false;
            }

            // The final argument goes with the too-small message: it is 1 for the winning score,
            // and for the cap it is the winning score just read.
            winsAt = ConfigScreen.readValidatedInt(view, screenContext, R.id.edit_tie_breaker_wins_at, screenContext
                    .getString(R.string.config_game_type_check_tiebreaker_points_not_entered), screenContext
                    .getString(R.string.config_game_type_check_tiebreaker_points_zero), 1);
            if (winsAt == -1 && isValidationRequired) {
                return false;
            }

            scoreCap = ConfigScreen.readValidatedInt(view, screenContext, R.id.edit_cap_at_tie_breaker, screenContext
                    .getString(R.string.config_game_type_check_score_cap_not_entered), screenContext
                    .getString(R.string.config_game_type_check_score_cap_min_value)
                    + " " + winsAt + ".", winsAt);
            // A failed cap aborts only when the cap box is checked; with the box unchecked, the -1
            // is stored.
            if (scoreCapCheck.isChecked() && scoreCap == -1 && isValidationRequired) {
                return false;
            }

            if (switchAlertCheck.isChecked()) {
                String switchPointText = String.valueOf(switchPointEdit.getText()).trim();
                // A blank point aborts only under validation, and focus moves to the alert box,
                // not to the point field.
                if (isValidationRequired && switchPointText.equals("")) {
                    Toast toast = Toast
                            .makeText(screenContext, screenContext.getString(R.string.config_game_type_validate_switch_point_blank), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    switchAlertCheck.requestFocus();
                    return false;
                }

                // the switch point is only parsed when it is being validated
                if (isValidationRequired) {
                    int switchPointValue;
                    try {
                        switchPointValue = Integer.parseInt(switchPointText);
                    } catch (NumberFormatException ignore) {
                        switchPointValue = winsAt;
                    }
                    // The switch point must be strictly below the winning score, and text that
                    // is no number is rejected the same way. For example, wins-at 15 allows at
                    // most 14.
                    if (switchPointValue >= winsAt) {
                        Toast toast = Toast.makeText(screenContext, screenContext.getString(R.string.config_game_type_validate_switch_point_max, winsAt), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        switchPointEdit.requestFocus();
                        return false;
                    }
                }
            }
        } else {
            // In always mode, the disabled fields are still read, so the Bundle keeps whatever
            // they show; blank fields give 0.
            winsAt = getWinsAt();
            scoreCap = getScoreCap();
        }

        outState.putBoolean("Is this a Best of X Match", bestOfRadio.isChecked());
        outState.putBoolean("Is this a 'Play X number of games' Match", alwaysRadio.isChecked());
        // Stays 0 in always mode.
        outState.putInt("Number of Games in Best of X Match", bestOfGames);
        outState.putBoolean("Is the final game cap enabled?", scoreCapCheck != null && scoreCapCheck.isChecked());
        outState.putInt("Points to Win in the Final Game", winsAt);
        outState.putInt("Score Cap in the Final Game", scoreCap);
        // Stored as on only when the box is both enabled and checked, so it reads false in always
        // mode.
        outState.putBoolean("Tiebreaker Switch Alert Enabled", switchAlertCheck != null && switchAlertCheck.isEnabled() && switchAlertCheck.isChecked());
        outState.putInt("Tiebreaker Switch Alert Point", getSwitchPoint());

        // Per-sport preferences are written on every successful save, whatever
        // isValidationRequired is.
        savePreferences();
        return true;
    }

    @Override
    public void savePreferences() {
        if (match.getSportId().equals("Volleyball")) {
            AppPreferences.getInstance().setPreference(screenContext, "Volleyball, Tiebreaker switch alert enabled",
                    switchAlertCheck.isEnabled() && switchAlertCheck.isChecked());
            AppPreferences.getInstance().setPreference(screenContext, "Volleyball, Tiebreaker switch alert point", getSwitchPoint());
        } else if (match.getSportId().equals("Table Tennis")) {
            AppPreferences.getInstance().setPreference(screenContext, "Table Tennis, Tiebreaker switch alert enabled",
                    switchAlertCheck.isEnabled() && switchAlertCheck.isChecked());
            AppPreferences.getInstance().setPreference(screenContext, "Table Tennis, Tiebreaker switch alert point", getSwitchPoint());
        }
    }

    @Override
    public boolean restoreState(Bundle inState) {
        // Reads the keys saveState writes; a missing key reads as false or 0.
        boolean bestOfX = inState.getBoolean("Is this a Best of X Match");
        int games = inState.getInt("Number of Games in Best of X Match");
        boolean scoreCapEnabled = inState.getBoolean("Is the final game cap enabled?");
        int finalGameWinsAt = inState.getInt("Points to Win in the Final Game");
        int finalGameScoreCap = inState.getInt("Score Cap in the Final Game");
        boolean switchAlertEnabled = inState.getBoolean("Tiebreaker Switch Alert Enabled");
        int switchAlertPoint = inState.getInt("Tiebreaker Switch Alert Point");

        // enableBestOfMode runs before the check states are restored, so the point field's enabled
        // state is set again once the alert box has its restored value.
        if (bestOfX) {
            bestOfRadio.setChecked(true);
            enableBestOfMode();
            selectBestOf(games);
            winsAtEdit.setText(String.valueOf(finalGameWinsAt));
            scoreCapCheck.setChecked(scoreCapEnabled);
            scoreCapEdit.setEnabled(scoreCapEnabled);
            scoreCapEdit.setText(String.valueOf(finalGameScoreCap));
            switchAlertCheck.setChecked(switchAlertEnabled);
            switchPointEdit.setEnabled(switchAlertCheck.isEnabled() && switchAlertCheck.isChecked());
            switchPointEdit.setText(String.valueOf(switchAlertPoint));
        } else {
            // In always mode, only the play-X count is applied; a stored count of 0 leaves the
            // spinner as it is.
            enableAlwaysMode();
            setPlayXSelection(inState.getInt("Play X Number of Games"));
        }
        return true;
    }

    @Override
    public boolean validate(ConfigData config, MatchData matchData, TeamData team1, TeamData team2) {

        Toast toast;
        int currentGameNumber = matchData.getCurrentGameNumber();

        if (config.hasPlayXGames()) {

            if (isAlwaysMode()) {
                // The new count must reach the game now in progress; for example, choosing 2
                // during game 3 is rejected.
                if (getPlayXGames() < currentGameNumber) {
                    toast = Toast.makeText(screenContext, new StringBuilder().append(screenContext.getString(R.string.config_game_type_match_currently_in)).append(" ").append(match.getGameLabel(false).toLowerCase()).append(" ")
                            .append(currentGameNumber).append(".\n").append(screenContext.getString(R.string.config_game_type_the_new)).append(" ").append(match.getGameLabel(false).toLowerCase())
                            .append(" ").append(screenContext.getString(R.string.config_game_type_count_must_be)).append(" ").append(currentGameNumber).append(" ")
                            .append(screenContext.getString(R.string.config_game_type_or_greater)).toString(), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    playXSpinner.requestFocus();
                    return false;
                }
                return true;

            } else {
                int bestOfNonPlayXGames = getBestOfGames();
                int gamesWonByTeam1 = team1.getNumWins();
                int gamesWonByTeam2 = team2.getNumWins();

                // A team that already holds a majority of the chosen series would have won it. For
                // example, best of 5 needs 5 / 2 + 1 = 3 wins, so a 3 - 1 record is rejected.
                if (gamesWonByTeam1 >= (bestOfNonPlayXGames / 2 + 1) || gamesWonByTeam2 >= (bestOfNonPlayXGames / 2 + 1)) {
                    // The suggested length is twice the leader's wins plus one, so 3 wins suggests
                    // 7. Above 7 no length is suggested, since 7 is the longest series
                    // selectBestOf maps.
                    int requestedGames = (gamesWonByTeam1 > gamesWonByTeam2 ? gamesWonByTeam1 : gamesWonByTeam2) * 2 + 1;
                    if (requestedGames > 7) {
                        toast = Toast.makeText(screenContext,
                                new StringBuilder().append(screenContext.getString(R.string.config_game_type_the)).append(" ").append(
                                        match.getGameLabel(false).toLowerCase(Locale.US)).append(" ").append(screenContext.getString(R.string.config_game_type_record_is)).append(" ")
                                        .append(gamesWonByTeam1).append(" - ").append(gamesWonByTeam2).append(".  ")
                                        .append(screenContext.getString(R.string.config_game_type_the_match)).append("\n").append(
                                                screenContext.getString(R.string.config_game_type_cannot_change_to_best_of_series)).toString(),
                                Toast.LENGTH_LONG);
                    } else {
                        toast = Toast.makeText(screenContext,
                                new StringBuilder().append(screenContext.getString(R.string.config_game_type_the)).append(" ").append(
                                        match.getGameLabel(false).toLowerCase(Locale.US)).append(" ").append(screenContext.getString(R.string.config_game_type_record_is)).append(" ")
                                        .append(gamesWonByTeam1).append(" - ").append(gamesWonByTeam2).append(".  ")
                                        .append(screenContext.getString(R.string.config_game_type_must_be_at_least_best_of_x)).append(" ").append(requestedGames).append("'.").toString(),
                                Toast.LENGTH_LONG);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    bestOfSpinner.requestFocus();
                    return false;
                } else {

                    // Only a series that no team has clinched goes on to the deciding-game score
                    // check.
                    return validateFinalGame(matchData, config);
                }
            }

        } else if (isBestOfMode()) {
            int bestOfNonPlayXGames = getBestOfGames();
            int gamesWonByTeam1 = team1.getNumWins();
            int gamesWonByTeam2 = team2.getNumWins();

            if (gamesWonByTeam1 >= (bestOfNonPlayXGames / 2 + 1) || gamesWonByTeam2 >= (bestOfNonPlayXGames / 2 + 1)) {
                // Same suggestion rule as above, but with no limit at 7; for example, 4 wins
                // suggests 9.
                int requestedGames = (gamesWonByTeam1 > gamesWonByTeam2 ? gamesWonByTeam1 : gamesWonByTeam2) * 2 + 1;

                toast = Toast.makeText(
                        screenContext,
                        new StringBuilder().append(screenContext.getString(R.string.config_game_type_the)).append(" ").append(match.getGameLabel(false).toLowerCase(Locale.US))
                                .append(" ").append(screenContext.getString(R.string.config_game_type_record_is)).append(" ").append(gamesWonByTeam1).append(" - ")
                                .append(gamesWonByTeam2).append(".  ").append(screenContext.getString(R.string.config_game_type_must_be_at_least_best_of_x)).append(" ")
                                .append(requestedGames).append("'.").toString(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                bestOfSpinner.requestFocus();
                return false;
            } else {

                return validateFinalGame(matchData, config);
            }

        } else if (getPlayXGames() < currentGameNumber) {
            toast = Toast.makeText(screenContext, new StringBuilder().append(screenContext.getString(R.string.config_game_type_match_currently_in)).append(" ").append(match.getGameLabel(false).toLowerCase()).append(" ")
                    .append(currentGameNumber).append(".\n").append(screenContext.getString(R.string.config_game_type_the_new)).append(" ").append(match.getGameLabel(false).toLowerCase())
                    .append(" ").append(screenContext.getString(R.string.config_game_type_count_must_be)).append(" ").append(currentGameNumber).append(" ")
                    .append(screenContext.getString(R.string.config_game_type_or_greater)).toString(), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            playXSpinner.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.radio_always) {
            enableAlwaysMode();

        } else if (view.getId() == R.id.radio_best_of_x) {
            enableBestOfMode();

        } else if (view.getId() == R.id.cb_enable_score_cap_tie_breaker) {
            // Unchecking the cap while the field is blank or 0 fills it with the winning score
            // plus 2; for example, 11 gives 13.
            scoreCapEdit.setEnabled(scoreCapCheck.isChecked());
            if (!scoreCapCheck.isChecked()) {
                int cap = getScoreCap();
                if (cap <= 0) {
                    scoreCapEdit.setText(String.valueOf(getWinsAt() + 2));
                }
            }
        } else if (view.getId() == R.id.cb_enable_tiebreaker_switch_alert) {
            switchPointEdit.setEnabled(switchAlertCheck.isChecked());

            // Turning the tiebreaker alert on turns off the linked side switch alert, if one has
            // been set.
            if (switchAlertCheck.isChecked() && sideSwitchAlert != null) {
                sideSwitchAlert.disableAlert();
            }
        }

        // Any cap below the winning score is reset to the winning score plus 2; for example, cap
        // 10 with wins-at 15 becomes 17. A blank cap reads as 0, so it is filled whenever the
        // winning score is above 0.
        if (getScoreCap() < getWinsAt()) {
            scoreCapEdit.setText(String.valueOf(getWinsAt() + 2));
        }
    }

}
