/*
 * Shows the scoreboard options screen: display options backed by AppPreferences, plus the rule
 * panels of the current sport. onCreate reads the match, config and team list from saved state or
 * intent extras, fills each control from the stored preferences, then builds the rule panels
 * through RuleFactory. saveOptions writes the preferences first. It then runs validatePanels,
 * which saves panel state, validates and stores panel preferences in that order. Only if that
 * succeeds does it return the config in the result intent and persist it to the database.
 * onBackPressed closes the screen only when saveOptions succeeds; onSaveInstanceState also calls
 * it, but ignores its result.
 */
package com.bralaza.scoreboard.gui.score;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.config.ConfigRule;
import com.bralaza.scoreboard.config.RuleFactory;
import com.bralaza.scoreboard.config.TeamConfigItem;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;
import com.bralaza.scoreboard.match.ConfigBundles;
import com.bralaza.scoreboard.match.TiebreakerAlerts;
import com.bralaza.scoreboard.preferences.AppPreferences;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.sport.SportRegistry;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * This is the options screen.
 *
 *
 */
public class ScoreboardOptions extends AppCompatActivity implements View.OnClickListener {

    private RadioButton compactEndGameRadio;
    private RadioButton expandedEndGameRadio;
    private RadioButton classicPortraitRadio;
    private RadioButton fullScreenPortraitRadio;
    private Spinner pointBorderWidthSpinner;
    private CheckBox pointBorderServeIndicator;
    private CheckBox sportIconServeIndicator;
    private CheckBox displayGameSetWins;
    private CheckBox pressScoreTileToAddPoint;
    private CheckBox vibrateCheckbox;
    private CheckBox screenRotationLockedCheckbox;
    private Spinner rotationOrientationSpinner;
    private CheckBox screenTimeoutCheckbox;
    private Spinner screenTypeSpinner;
    private LinearLayout optionsLayout;
    /**
     * Match, config and team list are restored in onCreate and written back in onSaveInstanceState
     * under the same keys; configData is edited in place by the panels and returned as the result.
     */
    private MatchData matchData;
    private ConfigData configData;
    private ArrayList<TeamData> teamList;

    private Sport ruleSet;
    /**
     * Filled by buildOptionPanels and walked by onSaveInstanceState and validatePanels; it holds
     * only the non-team panels, in the sport's panel order.
     */
    private List<ConfigRule> optionPanels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scoreboard_options);
        ScoreboardUtils.setupToolbar(this, true, true,
                getString(R.string.title_scoreboard_options));

        ScoreboardUtils.setKeepScreenOn(this, false);

        // fall back to the intent extras when there is no saved state
        if (null == savedInstanceState) {
            // The caller must put the three serialized values in the intent extras under the keys
            // read below, since a first launch has no saved state.
            savedInstanceState = getIntent().getExtras();
        }
        // These three keys must match the ones written in onSaveInstanceState, and the config key
        // the one in the result bundle, or restoring and returning data will not line up.
        matchData = (MatchData) savedInstanceState.getSerializable(
                "Serialize Key - match data");
        configData = (ConfigData) savedInstanceState.getSerializable(
                "Serialize Key - config data");
        teamList = (ArrayList<TeamData>) savedInstanceState.getSerializable(
                "Serialize Key - team data");

        String sportName = configData.getSportName();
        SportRegistry registry = SportRegistry.getInstance();
        // ruleSet has to be set here, before the game label and buildOptionPanels use it.
        ruleSet = registry.getSport(sportName);

        AppPreferences appPrefs = AppPreferences.getInstance();

        // End Game dialog radio buttons
        expandedEndGameRadio = (RadioButton) findViewById(
                R.id.scoreboard_options_radio_expanded_end_game_dialog);
        compactEndGameRadio = (RadioButton) findViewById(
                R.id.scoreboard_options_radio_compact_end_game_dialog);
        String endGameDialog = appPrefs.getEndGameDialogStyle(this);
        // A null or unknown stored style falls back to the compact radio button; saveOptions
        // writes back only "expanded" or "compact".
        if ("expanded".equals(endGameDialog)) {
            expandedEndGameRadio.setChecked(true);
        } else {
            compactEndGameRadio.setChecked(true);
        }

        // Portrait mode radio buttons
        fullScreenPortraitRadio = (RadioButton) findViewById(
                R.id.scoreboard_options_radio_full_screen_portrait);
        classicPortraitRadio = (RadioButton) findViewById(
                R.id.scoreboard_options_radio_classic_portrait);
        int fullScreenPortrait = appPrefs.getPortraitLayout(this);
        // Layout value 2 selects full screen and any other value selects classic; saveOptions
        // writes back 2 or 1.
        if (2 == fullScreenPortrait) {
            fullScreenPortraitRadio.setChecked(true);
        } else {
            classicPortraitRadio.setChecked(true);
        }

        // Point Border Width options
        pointBorderWidthSpinner = (Spinner) findViewById(
                R.id.scoreboard_options_spinner_point_tile_border_width);

        Resources res = getResources();
        String[] pointBorderWidthArray = res.getStringArray(R.array.array_large_point_stroke_widths);
        ArrayList<String> pointBorderWidthList = new ArrayList<>(
                Arrays.asList(pointBorderWidthArray));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, pointBorderWidthList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pointBorderWidthSpinner.setAdapter(dataAdapter);
        String pointBorderWidth = appPrefs.getPointTileBorderStrokeWidth(this);
        // Matches the stored width string against each spinner item by text. If nothing matches,
        // the spinner keeps its default selection, and saveOptions will then store that item's
        // text.
        for (int i = 0; i < pointBorderWidthSpinner.getCount(); i++) {
            if (String.valueOf(pointBorderWidthSpinner.getItemAtPosition(i)).equals(
                    pointBorderWidth)) {
                pointBorderWidthSpinner.setSelection(i);
                break;
            }
        }

        // Point Border serve indicator
        pointBorderServeIndicator = (CheckBox) findViewById(
                R.id.scoreboard_options_cb_point_tile_border_serve_indicator);
        pointBorderServeIndicator.setChecked(appPrefs.isLargeServeIndicatorEnabled(this));

        // Sport Icon serve indicator
        sportIconServeIndicator = (CheckBox) findViewById(
                R.id.scoreboard_options_cb_sport_icon_serve_indicator);
        sportIconServeIndicator.setChecked(appPrefs.isSportIconServeIndicatorEnabled(this));

        // Display game (set) wins
        displayGameSetWins = (CheckBox) findViewById(
                R.id.scoreboard_options_cb_display_game_set_wins);
        // Lowercasing with Locale.US keeps the label's casing the same whatever the device locale
        // is.
        String gameOrSetWins = ruleSet.getGameLabel(false).toLowerCase(Locale.US);
        displayGameSetWins.setText(res.getString(R.string.label_scoreboard_options_display_game_set_wins,
                        gameOrSetWins));
        displayGameSetWins.setChecked(appPrefs.isDisplayGameSetWins(this));

        // Allow adding a point by pressing the score tile
        pressScoreTileToAddPoint = (CheckBox) findViewById(
                R.id.scoreboard_options_cb_press_score_tile_to_add_point);
        pressScoreTileToAddPoint.setChecked(appPrefs.isPressScoreTileToAddPoint(this));

        // Do Vibrate
        vibrateCheckbox = (CheckBox) findViewById(R.id.scoreboard_options_vibrate_checkbox);
        // The listener lets onClick give a vibration preview when the box is checked.
        vibrateCheckbox.setOnClickListener(this);
        vibrateCheckbox.setChecked(appPrefs.isVibrateOnPointChange(this));

        // Lock Screen Rotation checkbox
        screenRotationLockedCheckbox = (CheckBox) findViewById(
                R.id.scoreboard_options_cb_screen_rotation_locked);
        screenRotationLockedCheckbox.setChecked(appPrefs.isScreenRotationLocked(this));
        screenRotationLockedCheckbox.setOnClickListener(this);

        // Lock Rotation Orientation spinner
        rotationOrientationSpinner = (Spinner) findViewById(R.id.spinner_lock_rotation_orientation);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.array_screen_orientations, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rotationOrientationSpinner.setAdapter(adapter);
        // A stored true maps to position 0 and false to position 1; saveOptions maps position 0
        // back to true, so the order of the orientation array must stay in step.
        rotationOrientationSpinner.setSelection(appPrefs.isPortraitOrLandscape(this) ? 0 : 1);
        // Called after setChecked so the spinner starts enabled only when rotation is locked;
        // later toggles reach it through onClick.
        updateRotationSpinner();

        // Screen Timeout checkbox
        screenTimeoutCheckbox = (CheckBox) findViewById(R.id.scoreboard_options_cb_screen_timeout);
        screenTimeoutCheckbox.setChecked(appPrefs.isScreenTimeoutDisabled(this));
        screenTimeoutCheckbox.setOnClickListener(this);

        // Screen Timeout spinner
        screenTypeSpinner = (Spinner) findViewById(R.id.scoreboard_options_spinner_screen_type);
        adapter = ArrayAdapter.createFromResource(this, R.array.array_screen_types,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        screenTypeSpinner.setAdapter(adapter);
        // A scope of exactly "All" selects position 0 and anything else position 1. saveOptions
        // stores the selected item's text, so the value round-trips only if item 0 reads "All".
        boolean dimOnTimeout = !appPrefs.getKeepScreenOnScope(this).equals("All");
        screenTypeSpinner.setSelection(dimOnTimeout ? 1 : 0);
        updateScreenTypeSpinner();

        // keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // set up the option panels for the rules
        buildOptionPanels();

        // scroll the options to the top
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollviewOptionsScreen);
        // Posting defers the scroll until the queued layout pass has run, after the rule panels
        // have been added to the scroll content.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume, so the orientation rule also holds when returning to this
        // screen.
        ScoreboardUtils.lockOrientation(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save match rules config data
        outState.putInt("Change Serve Every X Points",
                configData.getChangeServeEvery());

        // Each panel writes its state with the flag false, unlike validatePanels, which passes
        // true.
        for (ConfigRule r : optionPanels) {
            r.saveState(outState, false);
        }

        outState.putString("Sport Name",
                configData.getSportName());
        outState.putString("Template Name",
                configData.getTemplateName());
        // The bundle just filled by the panels, sport name and template name is passed with
        // configData before configData is serialized on the next lines.
        ConfigBundles.restoreConfig(this, configData, outState);
        outState.putSerializable("Serialize Key - match data", matchData);
        outState.putSerializable("Serialize Key - config data", configData);
        outState.putSerializable("Serialize Key - team data", teamList);

        // save state of the rest of the options
        saveOptions();
    }

    /**
     * Handler for up navigation and back key press. Saves the options and closes the screen if
     * they are valid.
     */
    @Override
    public void onBackPressed() {
        // When validation fails the screen stays open and no result is set.
        boolean hasSavedData = saveOptions();
        if (hasSavedData) {
            finish();
        }
    }

    /**
     * Inflates the menu layout.
     *
     * @param menu Menu layout resource
     * @return Result of inflating menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_non_main_options_free, menu);
        return true;
    }

    /**
     * Handles clicks on menu items in the action bar.
     *
     * @param item Menu item that was selected
     * @return Result from calling handler for selected menu item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Each handled item returns true; any other id returns false so the framework can handle
        // it.
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menuItemAbout:
                ScoreboardUtils.showAboutDialog(this);
                return true;
            case R.id.menuEmailDeveloper:
                ScoreboardUtils.sendFeedbackEmail(this);
                return true;
            case R.id.menuGoPro:
                TiebreakerAlerts.openRatingPage(this);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Handles the back key on old platform versions.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before ECLAIR the platform does not route the back key to onBackPressed, so it is done
        // here for the first press only (repeat count 0). Later versions fall through to super.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
    Enable/disable spinner depending on state of lock rotation checkbox.
     */
    private void updateRotationSpinner() {
        boolean enabled = screenRotationLockedCheckbox.isChecked();
        rotationOrientationSpinner.setEnabled(enabled);
    }

    /*
    Enable/disable spinner depending on state of timeout checkbox.
     */
    private void updateScreenTypeSpinner() {
        boolean enabled = screenTimeoutCheckbox.isChecked();
        screenTypeSpinner.setEnabled(enabled);
    }

    /*
    Build the option panels using a factory.
    */
    private void buildOptionPanels() {
        LinearLayout scrollContentLayout =
                (LinearLayout) findViewById(R.id.layoutInScrollViewOnOptionsScreen);
        // Removing the earlier container lets this method run again without stacking duplicate
        // panels; on the first call optionsLayout is null.
        if (optionsLayout != null) {
            scrollContentLayout.removeView(optionsLayout);
        }

        optionsLayout = new LinearLayout(this);
        optionsLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        RuleFactory factory = new RuleFactory(ScoreboardOptions.this, null);
        optionPanels = new ArrayList<>();
        for (String template : ruleSet.getConfigPanelNames()) {
            ConfigRule panel = factory.createRule(template, ruleSet);

            // Team panels are left off this screen, so they are never loaded, saved or validated
            // here.
            if (panel instanceof TeamConfigItem) {
                continue;
            }

            // Each panel loads from configData before being added; refresh runs in a second loop
            // only after every panel exists and has loaded.
            panel.loadConfig(configData);
            optionPanels.add(panel);
            optionsLayout.addView(panel.getView(), params);
        }

        for (ConfigRule r : optionPanels) {
            r.refresh();
        }

        scrollContentLayout.addView(optionsLayout, params);
    }

    /**
     * Save options.
     *
     * @return True if options were validated and saved
     */
    private boolean saveOptions() {
        AppPreferences appPrefs = AppPreferences.getInstance();
        // These preferences are written before the panels are validated, so they are kept even
        // when validation fails and the screen stays open.
        appPrefs.setEndGameDialogStyle(this, expandedEndGameRadio.isChecked() ? "expanded" : "compact");
        appPrefs.setPortraitLayout(this, fullScreenPortraitRadio.isChecked() ? 2 : 1);
        appPrefs.setLargeServeIndicatorEnabled(this, pointBorderServeIndicator.isChecked());
        appPrefs.setPointTileBorderStrokeWidth(this, String.valueOf(pointBorderWidthSpinner.getSelectedItem()));
        appPrefs.setSportIconServeIndicatorEnabled(this, sportIconServeIndicator.isChecked());
        appPrefs.setDisplayGameSetWins(this, displayGameSetWins.isChecked());
        appPrefs.setPressScoreTileToAddPoint(this, pressScoreTileToAddPoint.isChecked());
        appPrefs.setVibrateOnPointChange(this, vibrateCheckbox.isChecked());
        appPrefs.setScreenRotationLocked(this, screenRotationLockedCheckbox.isChecked());
        appPrefs.setPortraitOrLandscape(this, rotationOrientationSpinner.getSelectedItemPosition() == 0);
        appPrefs.setScreenTimeoutDisabled(this, screenTimeoutCheckbox.isChecked());
        appPrefs.setKeepScreenOnScope(this, String.valueOf(screenTypeSpinner.getSelectedItem()));

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // On failure nothing is set as the result and nothing is persisted.
        if (!validatePanels(configData, matchData, teamList, optionPanels, bundle)) {
            return false;
        }

        bundle.putSerializable("Serialize Key - config data", configData);
        intent.putExtras(bundle);
        // The caller receives the updated config under the same serialize key used for the extras.
        setResult(RESULT_OK, intent);

        // Stores the panels' settings in the writable database under the current template name.
        ConfigBundles.persistConfig(ruleSet, ScoreboardDatabaseHelper.getInstance(this).openWritableDatabase(),
                configData.getTemplateName(), optionPanels);
        return true;
    }

    /*
    Validate all of the panels, and save the data from the panels to a bundle.
     */
    private boolean validatePanels(
            ConfigData configData,
            MatchData matchData,
            ArrayList<TeamData> teamList,
            List<ConfigRule> optionPanels,
            Bundle bundle) {

        // The first pass stops at the first panel whose saveState fails. The second validates
        // against teams 0 and 1, so teamList must hold at least two teams. Panel preferences are
        // stored only after every panel passes both.
        for (ConfigRule r : optionPanels) {
            boolean saveOk = r.saveState(bundle, true);
            if (!saveOk) {
                return false;
            }
        }

        for (ConfigRule r : optionPanels) {
            boolean validateOk = r.validate(configData, matchData, teamList.get(0), teamList.get(1));
            if (!validateOk) {
                return false;
            }
        }

        for (ConfigRule r : optionPanels) {
            r.savePreferences();
        }

        // Sport and template names are added just as in onSaveInstanceState before the bundle is
        // handed to ConfigBundles.restoreConfig with configData.
        bundle.putString("Sport Name", configData.getSportName());
        bundle.putString("Template Name", configData.getTemplateName());

        ConfigBundles.restoreConfig(this, configData, bundle);

        return true;
    }

    /**
     * Handles clicks on the option checkboxes.
     *
     * @param view View that was clicked
     */
    @Override
    public void onClick(View view) {
        // The rotation and timeout checkboxes only toggle whether their spinner is enabled; values
        // are stored later by saveOptions.
        if (view.getId() == R.id.scoreboard_options_cb_screen_rotation_locked) {
            updateRotationSpinner();
        } else if (view.getId() == R.id.scoreboard_options_cb_screen_timeout) {
            updateScreenTypeSpinner();
        } else if (view.getId() == R.id.scoreboard_options_vibrate_checkbox) {
            // A short vibration is given only when the box becomes checked, never when it is
            // cleared.
            if (vibrateCheckbox.isChecked()) {
                ScoreboardUtils.vibrate(this, 75);
            }
        }
    }
}
