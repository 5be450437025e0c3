/*
 * Activity that sets up a match before it starts: the selected sport decides the template list and
 * which config panels are built, and those panels, including a team panel, gather the settings. A
 * sport change saves state under the old sport, refills the templates, rebuilds the panels and
 * reloads saved teams, while a template change only reloads panel values. The start button gathers
 * panel data into a Bundle, checks both teams against the sport's team store and launches the
 * scoreboard with request 102. Its result rebuilds the panels from the returned config and teams,
 * and instance state keeps spinner positions, config and teams so onCreate can rebuild the same
 * screen.
 */
package com.bralaza.scoreboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralaza.scoreboard.config.ConfigRule;
import com.bralaza.scoreboard.config.RuleFactory;
import com.bralaza.scoreboard.config.TeamConfigItem;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;
import com.bralaza.scoreboard.dialog.WhatsNewDialog;
import com.bralaza.scoreboard.log.MatchLogListView;
import com.bralaza.scoreboard.match.ConfigBundles;
import com.bralaza.scoreboard.match.TiebreakerAlerts;
import com.bralaza.scoreboard.preferences.AppPreferences;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.sport.SportRegistry;
import com.bralaza.scoreboard.sport.TeamStore;
import com.bralaza.scoreboard.util.AnalyticsEvents;
import com.bralaza.scoreboard.util.LayoutScaler;
import com.bralaza.scoreboard.util.ScoreboardUtils;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConfigScreen extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Vertical container for the panel views; buildPanels removes the old one from the main layout
     * and adds a fresh one on every call.
     */
    private LinearLayout configLayout;
    private Spinner sportSpinner;
    private Spinner templateSpinner;
    /**
     * Team selector found among the panels by buildPanels; the reset, restore, result and start
     * paths all use it without a null check, except cases 100 and 101.
     */
    private TeamConfigItem teamPanel;
    /**
     * Config that came back from the scoreboard or from instance state. While non-null,
     * buildPanels feeds it to the panels instead of the template's stored config, and a sport
     * change sets it back to null.
     */
    private ConfigData configData;
    private MatchData matchData;
    /**
     * Sport shown before the latest spinner change, so onItemSelected can save under the old sport
     * and buildPanels can tell when a new factory is needed.
     */
    private Sport previousSportConfig;
    private RuleFactory panelFactory;
    private SportRegistry sportRegistry;
    /**
     * Panels in build order for the current sport; every save, load and refresh loop in this class
     * walks this list.
     */
    private List<ConfigRule> panels;
    private ImageView sportIndicator;
    private ImageView standingsImage;
    private ImageView matchLogImage;
    private ImageView startImage;
    /**
     * Holds the throttled click subscriptions made by bindClick until onDestroy disposes them.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private FirebaseAnalytics analytics;

    /**
     * Puts the left side back to the unselected state: placeholder name, black, id -3, and saves
     * that empty team as the left selection. The work is passed to runOnUiThread, so the view
     * changes land on the UI thread whatever thread calls this.
     */
    private void resetLeftTeam() {
        runOnUiThread(() -> {
            teamPanel.setLeftTeamName(getString(R.string.config_screen_select_team));
            teamPanel.setLeftColor(Color.BLACK);
            teamPanel.setLeftTeamId(-3L);
            TeamData teamData = new TeamData(-3L, "", Color.BLACK);
            // The third argument picks the volleyball slot; every other sport shares the second
            // slot, the same split loadDefaultTeams reads from.
            TeamConfigItem.saveSelectedTeam(ConfigScreen.this, true, getSportName().equals("Volleyball"), teamData);
        });
    }

    /**
     * Mirror of resetLeftTeam for the right side; the false flag selects the right-hand slot.
     */
    private void resetRightTeam() {
        runOnUiThread(() -> {
            teamPanel.setRightTeamName(getString(R.string.config_screen_select_team));
            teamPanel.setRightColor(Color.BLACK);
            teamPanel.setRightTeamId(-3L);
            TeamData teamData = new TeamData(-3L, "", Color.BLACK);
            TeamConfigItem.saveSelectedTeam(ConfigScreen.this, false, getSportName().equals("Volleyball"), teamData);
        });
    }

    /**
     * Reloads both selected teams from the database, resetting any team that no longer exists.
     */
    private void restoreSelectedTeams() {
        // Each side is looked up on its own in the current sport's team store, so one side can be
        // reset while the other is refreshed with its stored name and colors.
        long leftTeamId = teamPanel.getLeftTeamId();
        TeamStore teamStore = this.currentRules().getTeamStore();
        final TeamData leftTeam = teamStore.getTeam(ScoreboardDatabaseHelper.getInstance(this).openReadableDatabase(), leftTeamId);
        if (leftTeam == null) {
            resetLeftTeam();
        } else {
            // The view updates are handed to the UI thread like the reset methods, after the
            // database read has already been done.
            runOnUiThread(() -> {
                teamPanel.setLeftTeamName(leftTeam.getTeamName());
                teamPanel.setLeftColors(leftTeam.getColorPrimary(), leftTeam.getColorPrimaryValue());
                teamPanel.setLeftTeamId(leftTeamId);
            });
        }

        long rightTeamId = teamPanel.getRightTeamId();
        final TeamData rightTeam = teamStore.getTeam(ScoreboardDatabaseHelper.getInstance(this).openReadableDatabase(), rightTeamId);
        if (rightTeam == null) {
            resetRightTeam();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    teamPanel.setRightTeamName(rightTeam.getTeamName());
                    teamPanel.setRightColors(rightTeam.getColorPrimary(), rightTeam.getColorPrimaryValue());
                    teamPanel.setRightTeamId(rightTeamId);
                }
            });
        }
    }

    /**
     * Runs only while the current sport has no team table yet. The left side gets a new Home team
     * and the right side a new Visitor team.
     */
    private void loadSavedTeams() {
        Sport currentSport = currentRules();
        // Both new teams are shown in the panel and also saved through saveSelectedTeam under the
        // sport's volleyball flag, left first and then right.
        if (!currentSport.hasTeamTable(ScoreboardDatabaseHelper.getInstance(this).openReadableDatabase())) {
            TeamData leftTeam = currentSport.createHomeTeam(ScoreboardDatabaseHelper.getInstance(this).openWritableDatabase());
            teamPanel.setLeftTeam(leftTeam);
            TeamConfigItem.saveSelectedTeam(this, true, getSportName().equals("Volleyball"), leftTeam);

            TeamData rightTeam = currentSport.createVisitorTeam(ScoreboardDatabaseHelper.getInstance(this).openWritableDatabase());
            teamPanel.setRightTeam(rightTeam);
            TeamConfigItem.saveSelectedTeam(this, false, getSportName().equals("Volleyball"), rightTeam);
        }
    }

    /**
     * The sport is found by the spinner's displayed text, so spinner entries must match the
     * registry's names; with no selection String.valueOf yields the text null.
     */
    private Sport currentRules() {
        String sportName = String.valueOf(sportSpinner.getSelectedItem());
        return sportRegistry.getSport(sportName);
    }

    /**
     * Starts the Mobile Ads SDK; the completion callback ignores the status it receives.
     */
    private void initAds() {
        MobileAds.initialize(this, initializationStatus -> {
        });
    }

    /**
     * With a stored config for the sport, the panels are filled from it through restoreConfig.
     * Otherwise the sport's default match type is selected and the match state is saved under
     * it.
     */
    private void restoreTemplateSelection() {
        Sport sportConfig = currentRules();
        if (sportConfig.hasStoredConfig(ScoreboardDatabaseHelper.getInstance(this).openReadableDatabase())) {
            sportConfig.restoreConfig(this, ScoreboardDatabaseHelper.getInstance(this).openWritableDatabase(), panels);
        } else {
            // The loop scans every template entry and selects each one equal to the default type;
            // if none matches, the earlier selection stays.
            String defaultType = sportConfig.getDefaultMatchType();
            // The loop does not break, so if several entries equal the default type, the last one
            // stays selected.
            for (int position = 0; position < templateSpinner.getCount(); position++) {
                Object currentItem = templateSpinner.getItemAtPosition(position);

                if (currentItem.equals(defaultType)) {
                    templateSpinner.setSelection(position);
                }
            }
            // Saves the panels under the template name just selected, through saveMatchState.
            saveMatchState(currentRules());
        }
    }

    /**
     * Reads the left and right teams from preferences, volleyball or the shared non-volleyball
     * slot, and resets each side that has none stored; called after every sport change.
     */
    private void loadDefaultTeams() {
        TeamData leftTeamData;
        TeamData rightTeamData;
        if (getSportName().equals("Volleyball")) {
            leftTeamData = AppPreferences.getInstance().getVballLeftTeam(this);
            rightTeamData = AppPreferences.getInstance().getVballRightTeam(this);

        } else {
            leftTeamData = AppPreferences.getInstance().getTtLeftTeam(this);
            rightTeamData = AppPreferences.getInstance().getTtRightTeam(this);
        }

        if (leftTeamData == null) {
            resetLeftTeam();
        } else {
            teamPanel.setLeftTeam(leftTeamData);
        }

        if (rightTeamData == null) {
            resetRightTeam();
        } else {
            teamPanel.setRightTeam(rightTeamData);
        }
    }

    /**
     * Runs when the template spinner changes: loads the config stored for the selected template
     * and pushes it into every existing panel without rebuilding any view.
     */
    private void applyTemplateConfig() {
        Sport sportConfig = currentRules();
        ConfigData config = sportConfig.loadConfig(this.getTemplateName());
        for (ConfigRule panel : panels) {
            panel.loadConfig(config);
        }
    }

    /**
     * Stores the selected template in the volleyball slot or the slot shared by all other sports,
     * chosen by sport id.
     */
    private void saveTemplateName() {
        if ("Volleyball".equals(getSportName())) {
            AppPreferences.getInstance().setVbSelectedTemplate(this, getTemplateName());
        } else {
            AppPreferences.getInstance().setTtSelectedTemplate(this, getTemplateName());
        }
    }

    private void updateSportIndicator() {
        Sport sportConfig = currentRules();
        // A spinner text that matches no registered sport leaves the indicator as it was.
        if (sportConfig == null) return;

        if ("Volleyball".equals(sportConfig.getSportId())) {
            sportIndicator.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.volleyball_serve_indicator));
            sportIndicator.setVisibility(View.VISIBLE);
            return;
        }

        if ("Table Tennis".equals(sportConfig.getSportId())) {
            sportIndicator.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.table_tennis_paddle));
            sportIndicator.setVisibility(View.VISIBLE);
            return;
        }

        // Any other sport hides the icon but keeps its space, since INVISIBLE views still take
        // part in layout.
        sportIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Launch an activity to view the match log.
     */
    private void openMatchLog() {
        // Passes match id 0 and the displayed sport name; request code 0 falls to the default case
        // of onActivityResult, which returns without saving.
        Intent intent = new Intent(this.getApplicationContext(), MatchLogListView.class);
        Bundle matchData = new Bundle();
        matchData.putLong("Current Match ID", 0L);
        matchData.putString("Sport Name", String.valueOf(sportSpinner.getSelectedItem()));
        intent.putExtras(matchData);
        startActivityForResult(intent, 0);
    }

    /**
     * Only shows a long toast; the standings button opens no other screen here.
     */
    private void showStandingsUpsell() {
        Toast toast = Toast.makeText(this, this.getString(R.string.config_screen_standings_upsell), Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Shows the "What's New" dialog after an update that raised the major or minor version.
     */
    private void showWhatsNewIfUpdated() {
        // The resource is read as milliseconds since the epoch, and dividing the difference by
        // 86,400,000 ms per day gives whole days. A difference of 3,888,000,000 ms is 45 days and
        // still passes, while 46 days returns early; a resource time in the future gives a
        // negative count and also passes.
        long whatsNewDateInMillis = Long.parseLong(this.getResources().getString(R.string.whats_new_millis));
        long currentDateInMillis = System.currentTimeMillis();
        long differenceInDays = (currentDateInMillis - whatsNewDateInMillis) / (1000 * 60 * 60 * 24);

        // Set a time limit on when the user sees this dialog.
        int dayLimitToShowDialog = 45;
        if ((int) differenceInDays > dayLimitToShowDialog)
            return;

        boolean shouldShowWhatsNew = false;
        String existingVersion = AppPreferences.getInstance().getSavedVersion(this);

        if (ScoreboardUtils.isBlank(existingVersion)) {
            // No version saved yet: save the current one and show the dialog.
            AppPreferences.getInstance().saveCurrentVersion(this);
            shouldShowWhatsNew = true;
        } else {
            // An unchanged version leaves shouldShowWhatsNew false and saves nothing.
            String currentVersion = this.getResources().getString(R.string.mps_version);
            if (!existingVersion.equals(currentVersion)) {
                String[] segmentsInCurrentVersion = currentVersion.split("\\.");
                String[] segmentsInSavedVersion = existingVersion.split("\\.");
                // Version numbers in semver are of the format 'major.minor.patch'.
                if (segmentsInCurrentVersion.length >= 1 && segmentsInSavedVersion.length >= 1) {
                    int majorNumber = Integer.parseInt(segmentsInCurrentVersion[0]);
                    int oldMajorNumber = Integer.parseInt(segmentsInSavedVersion[0]);

                    // Example: saved 2.3.1 and current 2.4.0 have equal majors and 4 is greater
                    // than 3, so the dialog shows. Saved 2 and current 2.1 also show because the
                    // saved version has no minor part, while saved 2.4.0 and current 2.4.1 do not.
                    if (majorNumber > oldMajorNumber ||
                            (majorNumber == oldMajorNumber && segmentsInCurrentVersion.length >= 2 &&
                                    (segmentsInSavedVersion.length == 1 || (segmentsInSavedVersion.length >= 2 &&
                                            Integer.parseInt(segmentsInCurrentVersion[1]) > Integer.parseInt(segmentsInSavedVersion[1]))))) {
                        // Show only when the major or minor version number went up.
                        shouldShowWhatsNew = true;
                    }
                }

                // The current version is stored whenever it differs, whether or not the dialog
                // shows, so the same upgrade is not compared again.
                AppPreferences.getInstance().saveCurrentVersion(this);
            }
        }

        if (shouldShowWhatsNew) {
            WhatsNewDialog whatsNewDialog = new WhatsNewDialog();
            whatsNewDialog.show(getSupportFragmentManager(), "whats_new_dialog_tag");
        }
    }

    /**
     * Fills Template Spinner for the specific sport that's selected.
     */
    private void populateTemplateSpinner() {
        // A new adapter is built from the sport's match types, and the spinner view is looked up
        // on each call, so templateSpinner is assigned even on the first call. onItemSelected
        // detaches the spinner's listener before calling this.
        Sport sport = currentRules();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sport.getMatchTypes());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        templateSpinner = this.findViewById(R.id.spinner_choose_template);
        templateSpinner.setAdapter(adapter);
    }

    /**
     * Reads selected value from a spinner.
     *
     * @param context  Context of spinner.
     * @param spinner_id Resource ID of spinner.
     * @return The value selected in spinner. Return -1 if spinner not found.
     */
    public static int getSpinnerValue(View parent, Context context, int spinner_id) {
        // The spinner is looked up under parent, and its selected text is parsed as a base-10 int,
        // so entries must be plain numbers; text such as 15 gives 15, and any non-numeric entry
        // makes parseInt throw.
        Spinner spinner = parent.findViewById(spinner_id);
        if (spinner == null) {
            return -1;
        }
        return Integer.parseInt(spinner.getSelectedItem().toString());
    }

    /**
     * Extracts int value from an input field and checks its validity.
     *
     * @param context  Context of input field.
     * @param editext_id Resource ID of input field.
     * @return The value inputted. Return -1 if field is empty or if input is too small.
     */
    public static int readValidatedInt(View parent, Context context, int editext_id, String value_not_entered_message,
                                       String too_small_message, int min_value) {
        // The text is trimmed first, so an entry of only spaces counts as empty. Both failure
        // paths show a centered long toast, move focus to the field and return -1. With min_value
        // 1, an entry of 0 shows too_small_message and returns -1, while 7 returns 7.
        EditText entry = parent.findViewById(editext_id);
        String content = entry.getText().toString().trim();
        if (content.length() == 0) {
            Toast toast = Toast.makeText(context, value_not_entered_message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            entry.requestFocus();
            return -1;
        }

        int intContent = Integer.parseInt(content);
        if (intContent < min_value) {
            Toast toast = Toast.makeText(context, too_small_message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            entry.requestFocus();
            return -1;
        }

        return intContent;
    }

    /**
     * Creates matchType specific panels to intended Layout.
     *
     * @param savedInstanceState Bundle containing restored variables.
     */
    private void buildPanels(Bundle savedInstanceState) {
        LinearLayout mainLayout = findViewById(R.id.config_layout);

        // The old container is emptied and removed, so repeated calls do not stack old panels
        // under the new ones.
        if (configLayout != null) {
            configLayout.removeAllViews();
            mainLayout.removeView(configLayout);
        }
        configLayout = new LinearLayout(this);
        configLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        Sport sportConfig = currentRules();
        // One factory is kept per sport, so the panels it caches carry that sport's labels.
        if (panelFactory == null || sportConfig != previousSportConfig)
            panelFactory = new RuleFactory(this, this);

        // A fresh list on each call. Because the factory can hand back a panel it already made,
        // the contains check below keeps each panel once in both the list and the layout.
        panels = new ArrayList<>();

        // Panels follow the order of getConfigPanelNames. If more than one panel is a TeamConfigItem,
        // teamPanel ends up as the last one.
        for (String panelName : sportConfig.getConfigPanelNames()) {
            ConfigRule panel = panelFactory.createRule(panelName, sportConfig);
            // Each panel is bound to the sport before it loads any state.
            panel.setMatch(sportConfig);
            if (panel instanceof TeamConfigItem) {
                teamPanel = (TeamConfigItem) panel;
            }

            // Instance state wins when given. Otherwise configData, when a scoreboard result or
            // saved state supplied it, wins over the config stored for the selected template.
            if (savedInstanceState != null) {
                panel.restoreState(savedInstanceState);
            } else {
                // Load configs from the database.
                ConfigData data = this.configData == null ? sportConfig.loadConfig(this.getTemplateName()) : this.configData;
                panel.loadConfig(data);
            }

            if (!panels.contains(panel)) {
                panels.add(panel);
                configLayout.addView(panel.getView(), matchParams);
            }
        }
        // Runs after the loop because it needs teamPanel; on a sport with no team table it creates
        // the Home and Visitor teams.
        loadSavedTeams();
        mainLayout.addView(configLayout, matchParams); // Add the entire layout to the main one.
    }

    /**
     * throttleFirst lets only the first click in each cooldown window reach onClick, so with the
     * 3000 used in onCreate a quick second tap on start is dropped. The subscription is added to
     * disposables so onDestroy can end it.
     */
    private void bindClick(View view, int cooldown) {
        disposables.add(
                RxView.clicks(view)
                        .throttleFirst(cooldown, ScoreboardUtils.MILLISECOND_UNIT)
                        .subscribe(click -> onClick(view))
        );
    }

    /**
     * Persists all panels under the given sport and the template name the spinner shows at this
     * moment.
     */
    private void saveMatchState(Sport currentRules) {
        String templateName = String.valueOf(templateSpinner.getSelectedItem());
        ConfigBundles.persistConfig(currentRules, ScoreboardDatabaseHelper.getInstance(this).openWritableDatabase(), templateName, panels);
    }

    /**
     * Extracts selected items from all panels.
     * Saves the selected sport and template and the panels' settings to Preferences.
     * Saves selected items to parameter.
     *
     * @param isStart Whether we are starting a match with these configs.
     * @param outBundle Bundle to be passed to Scoreboard activity.
     * @return Whether configurations can be accepted as is. Users should restart data input if false.
     */
    private boolean collectPanelData(boolean isStart, Bundle outBundle) {
        AppPreferences.getInstance().setCurrentSelectedSport(this, getSportName());
        saveTemplateName();
        // Bundles
        outBundle.putString("Sport Name", String.valueOf(sportSpinner.getSelectedItem()));
        outBundle.putString("Template Name", String.valueOf(templateSpinner.getSelectedItem()));

        // Collect from all panels.
        for (ConfigRule panel : panels) {
            // Should extract configs that are useful.
            boolean savingWasSuccessful = panel.saveState(outBundle, isStart);
            // When starting, the first panel that fails to save stops collection, and nothing
            // after it runs, not even the preference loop. For instance state, with isStart false,
            // failures are ignored and every panel still writes.
            if (!savingWasSuccessful && isStart) {
                return false;
            }
        }


        // SavePreferences for panels
        for (ConfigRule panel : panels) {
            // Each panel is bound to the current sport again before its preferences are saved.
            panel.setMatch(currentRules());
            panel.savePreferences();
        }

        // Save number of points per serve.
        if (getSportName().equals("Volleyball")) {
            // Volleyball also passes the serve-change interval, read through loadConfig for the
            // selected template.
            Sport sportConfig = currentRules();
            ConfigData config = sportConfig.loadConfig(this.getTemplateName());
            outBundle.putInt("Change Serve Every X Points", config.getChangeServeEvery());
        }

        return true;
    }

    /**
     * A null or empty name skips both the search and the refill of templates. previousSportConfig
     * is set only when a match is found, so an unknown name keeps the spinner's current sport.
     */
    private void selectSport(String sportName) {
        if (sportName == null || sportName.equals("")) return;
        for (int position = 0; position < sportSpinner.getCount(); position++) {
            String currentItem = String.valueOf(sportSpinner.getItemAtPosition(position));

            if (currentItem.equals(sportName)) {
                sportSpinner.setSelection(position, false);
                previousSportConfig = currentRules();
                break;
            }
        }
        populateTemplateSpinner();
    }

    // Helper methods.
    public void launchActivity(Intent intent, int code) {
        startActivityForResult(intent, code);
    }

    /**
     * Returns the sport's id rather than the spinner text; every Volleyball comparison in this
     * class relies on it.
     */
    public String getSportName() {
        Sport sportConfig = currentRules();
        return sportConfig.getSportId();
    }

    /**
     * The spinner's text; with no selection this is the string null.
     */
    public String getTemplateName() {
        return String.valueOf(templateSpinner.getSelectedItem());
    }

    /**
     * Null or empty names do nothing. When the spinner is not yet bound, the view is only looked
     * up and no template gets selected.
     */
    public void selectTemplate(String template) {
        if (template == null || template.equals("")) return;

        if (templateSpinner != null) {
            templateSpinner.setOnItemSelectedListener(null);
            for (int position = 0; position < templateSpinner.getCount(); position++) {
                String currentItem = String.valueOf(templateSpinner.getItemAtPosition(position));

                if (currentItem.equals(template)) {
                    templateSpinner.setSelection(position, false);
                    break;
                }
            }
            templateSpinner.setOnItemSelectedListener(this);
        } else {
            templateSpinner = this.findViewById(R.id.spinner_choose_template);
        }
    }

    /**
     * Handles result from child activities.
     *
     * @param requestCode To determine which task was requested.
     * @param resultCode  Result returned by the child activity.
     * @param intent      Contain messages from child activities.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The indicator is refreshed for every result, before the request code is examined.
        updateSportIndicator();
        switch (requestCode) {
            case 100:
                // Request 100 returns a team for the left side as an id, a name and a color in the
                // extras.
                if (resultCode == RESULT_OK && teamPanel != null) {
                    Bundle teamBundle = intent.getExtras();
                    long teamId = teamBundle.getLong("Team's Database ID when inserted");

                    // Team was deleted. Use team's old values.
                    if (teamId == -3L) {
                        restoreSelectedTeams();
                        break;
                    }

                    // Reset right team if it's the same team.
                    if (teamId == teamPanel.getRightTeamId())
                        resetRightTeam();

                    // Make sure we have the latest data.
                    TeamData teamData = new TeamData();
                    // Only id, name and primary color are set on the fresh object; its other
                    // fields keep TeamData's defaults.
                    teamData.setTeamID(teamId);
                    teamData.setTeamName(teamBundle.getString("Team Name from Edit Dialog"));
                    teamData.setColorPrimary(teamBundle.getInt("Team Color from Edit Dialog"));
                    TeamConfigItem.saveSelectedTeam(this, true, this.getSportName().equals("Volleyball"), teamData);
                    teamPanel.setLeftTeam(teamData);
                }
                // This break leads to saveMatchState at the end, so an accepted team is saved
                // together with the panels.
                break;

            case 101:
                // Request 101 mirrors 100 for the right side; when the chosen id equals the left
                // team's id, the left side is reset so the two sides do not show the same team.
                if (resultCode == RESULT_OK && teamPanel != null) {
                    Bundle teamBundle = intent.getExtras();
                    long teamId = teamBundle.getLong("Team's Database ID when inserted");

                    // Team was deleted. Use team's old values.
                    if (teamId == -3L) {
                        restoreSelectedTeams();
                        break;
                    }

                    // Reset left team if it's the same team.
                    if (teamId == teamPanel.getLeftTeamId())
                        resetLeftTeam();

                    // Make sure we have the latest data.
                    TeamData teamData = new TeamData();
                    teamData.setTeamID(teamId);
                    teamData.setTeamName(teamBundle.getString("Team Name from Edit Dialog"));
                    teamData.setColorPrimary(teamBundle.getInt("Team Color from Edit Dialog"));
                    TeamConfigItem.saveSelectedTeam(this, false, this.getSportName().equals("Volleyball"), teamData);

                    teamPanel.setRightTeam(teamData);
                }
                break;

            // Request 102 is the return from the scoreboard launched in onClick; with no intent, a
            // blank ConfigData is used.
            case 102:
                Bundle bundle;
                List<TeamData> teams = null;

                if (intent != null) {
                    bundle = intent.getExtras();
                    // These keys are the same ones onClick wrote before launching the scoreboard.
                    configData = (ConfigData) bundle.get("Serialize Key - config data");
                    teams = (ArrayList<TeamData>) bundle.get("key_list_team_data");
                } else {
                    configData = new ConfigData();
                }

                // Always build panels from scratch.
                buildPanels(null);

                // If no teams were selected, reset teams.
                if (teams == null || teams.size() == 0) {
                    resetLeftTeam();
                } else { // Use last match data.
                    // Index 0 is the left team and index 1 the right, the order onClick added them
                    // in.
                    TeamData leftTeam = teams.get(0);
                    teamPanel.setLeftTeamId(leftTeam.getTeamID());
                    teamPanel.setLeftTeamName(leftTeam.getTeamName());
                    teamPanel.setLeftColors(leftTeam.getColorPrimary(), leftTeam.getColorPrimaryValue());
                }
                if (teams == null || teams.size() == 0) {
                    resetRightTeam();
                } else { // If teams were selected, use team data;
                    TeamData rightTeam = teams.get(1);
                    teamPanel.setRightTeamId(rightTeam.getTeamID());
                    teamPanel.setRightTeamName(rightTeam.getTeamName());
                    teamPanel.setRightColors(rightTeam.getColorPrimary(), rightTeam.getColorPrimaryValue());
                }

                // Refresh all panels.
                for (ConfigRule panel : panels) {
                    // Panels re-read their state after the team panel has been changed directly.
                    panel.refresh();
                }

                // Returns without calling saveMatchState, unlike the two team cases.
                return;

            default:
                // Any other code, such as 0 from the match log, returns without saving.
                return;
        }
        // Reached only through the break statements of cases 100 and 101.
        this.saveMatchState(currentRules());
    }

    /**
     * Handles all kinds of screen touches on ConfigScreen.
     *
     * @param view The View non-empty space of the screen was touched on.
     */
    @Override
    public void onClick(View view) {
        if (view == this.standingsImage) {
            this.showStandingsUpsell();
        } else if (view == this.matchLogImage) {
            this.openMatchLog();
        } else if (view == this.startImage) {
            Bundle match = new Bundle();
            // Collection also writes the sport and template to preferences, so they stay saved
            // even when a later check stops the start.
            boolean collectSuccessful = this.collectPanelData(true, match);
            if (!collectSuccessful) return;

            StringBuilder errorMessage = new StringBuilder();
            // A false result blocks the start, and errorMessage holds the text shown in the toast.
            boolean teamsSelected = teamPanel.collectErrors(errorMessage);
            // No match data is built and nothing is launched when the team panel reports an error.
            if (!teamsSelected) {
                Toast toast = Toast.makeText(this, errorMessage.toString(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            Sport sportConfig = this.currentRules();
            // Save the current panel settings.
            this.saveMatchState(currentRules());

            // Create matchData
            matchData = new MatchData();
            // A new match starts at game 1 after the reset.
            matchData.reset();
            matchData.setCurrentGameNumber(1);

            // Collect config objects.
            configData = new ConfigData();
            // configData is rebuilt from the bundle the panels just filled, replacing any config
            // left by an earlier scoreboard result.
            ConfigBundles.restoreConfig(view.getContext(), configData, match);

            // Find team's color from Database.
            List<TeamData> teamsToBePlayed = new ArrayList<>();

            // Left
            TeamData leftTeam = sportConfig.getTeamStore().getTeam(ScoreboardDatabaseHelper.getInstance(this).openReadableDatabase(), teamPanel.getLeftTeamId());
            // A stale id, such as one whose team was deleted after it was picked, gives null: the
            // user sees a toast, that side is reset and nothing launches.
            if (leftTeam == null) {
                Toast leftNotFoundToast = Toast.makeText(this, getResources().getString(R.string.config_screen_left_team_not_found), Toast.LENGTH_LONG);
                leftNotFoundToast.setGravity(Gravity.CENTER, 0, 0);
                leftNotFoundToast.show();
                resetLeftTeam();
                return;
            }
            // Team numbers 1 and 2 follow the left and right order in the list sent to the
            // scoreboard.
            leftTeam.setTeamNumber(1);

            // Right
            TeamData rightTeam = sportConfig.getTeamStore().getTeam(ScoreboardDatabaseHelper.getInstance(this).openReadableDatabase(), teamPanel.getRightTeamId());
            if (rightTeam == null) {
                Toast rightNotFoundToast = Toast.makeText(this, getResources().getString(R.string.config_screen_right_team_not_found), Toast.LENGTH_LONG);
                rightNotFoundToast.setGravity(Gravity.CENTER, 0, 0);
                rightNotFoundToast.show();
                resetRightTeam();
                return;
            }
            rightTeam.setTeamNumber(2);

            teamsToBePlayed.add(leftTeam);
            teamsToBePlayed.add(rightTeam);

            // Launch scoreboard.
            Intent intent = new Intent(view.getContext(), Scoreboard.class);
            // The same keys are read back by case 102 of onActivityResult and by onCreate.
            match.putSerializable("Serialize Key - config data", configData);
            match.putSerializable("key_list_team_data", (ArrayList<TeamData>) teamsToBePlayed);
            match.putSerializable("Serialize Key - match data", matchData);
            intent.putExtras(match);

            if (configData != null) {
                AnalyticsEvents.logMatchStart(this, analytics, configData, leftTeam, rightTeam, System.currentTimeMillis());
            }

            // Request 102 sends the scoreboard's result to the rebuild branch of onActivityResult.
            this.startActivityForResult(intent, 102);
        }
    }

    /**
     * Initialize editable fields for user to change subsequent matches.
     *
     * @param icicle Bundle containing restore variables. Null the first time called.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        b.b.a.a_2.a(this, this.getPackageName());
        super.onCreate(icicle);
        initAds();
        analytics = FirebaseAnalytics.getInstance(this);
        this.setContentView(R.layout.config_screen);
        ScoreboardUtils.setupToolbar(this, false, true, null);
        ScoreboardUtils.setKeepScreenOn(this, false);
        // Needs only resources, preferences and the fragment manager, so it can run before the
        // views are looked up.
        this.showWhatsNewIfUpdated();

        final ProgressBar bar = findViewById(R.id.config_screen_progress_bar);
        sportIndicator = this.findViewById(R.id.sport_indicator_for_spinner);

        // Populate sports dropdown box.
        sportRegistry = new SportRegistry();
        sportSpinner = this.findViewById(R.id.spinner_choose_sport);
        ArrayAdapter<String> sportAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sportRegistry.getSportNames());
        sportAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sportSpinner.setAdapter(sportAdapter);

        // Wire up layout images.
        this.standingsImage = this.findViewById(R.id.config_screen_standings_image);
        this.matchLogImage = this.findViewById(R.id.config_screen_match_log_image);
        this.startImage = this.findViewById(R.id.config_screen_start_image);

        // A first launch picks the last saved sport, builds panels from stored data and selects a
        // template. A recreated activity restores the spinner positions, panels and teams from the
        // bundle instead.
        if (icicle == null) {
            // Read last chosen sport from Preferences.
            this.selectSport(AppPreferences.getInstance().getCurrentSelectedSport(this));
            this.buildPanels(null);
            this.restoreTemplateSelection();
        } else { // Resume from before app exits
            // Restore ConfigData object if it was saved.
            Serializable savedConfigData = icicle.getSerializable("Serialize Key - config data");
            if (savedConfigData != null) {
                configData = (ConfigData) savedConfigData;
            }
            // The sport position is applied before the template list is filled, because that list
            // depends on the selected sport; the template index is applied only after the list
            // exists.
            sportSpinner.setSelection(icicle.getInt("Sport Index"), false);
            populateTemplateSpinner();
            templateSpinner.setSelection(icicle.getInt("Template Index"), false);
            this.buildPanels(icicle);
            // The two saved teams are copied field by field into new objects before being shown in
            // the team panel.
            ArrayList<TeamData> prevTeams = (ArrayList<TeamData>) icicle.getSerializable("key_list_team_data");
            if (prevTeams != null && prevTeams.size() == 2) // Restore last match.
            {
                TeamData leftTeamCopy = new TeamData();
                leftTeamCopy.setTeamID(prevTeams.get(0).getTeamID());
                leftTeamCopy.setColorPrimary(prevTeams.get(0).getColorPrimary());
                leftTeamCopy.setColorSecondary(prevTeams.get(0).getColorPrimaryValue());
                leftTeamCopy.setTeamName(prevTeams.get(0).getTeamName());
                teamPanel.setLeftTeam(leftTeamCopy);
                TeamData rightTeamCopy = new TeamData();
                rightTeamCopy.setTeamID(prevTeams.get(1).getTeamID());
                rightTeamCopy.setColorPrimary(prevTeams.get(1).getColorPrimary());
                rightTeamCopy.setColorSecondary(prevTeams.get(1).getColorPrimaryValue());
                rightTeamCopy.setTeamName(prevTeams.get(1).getTeamName());
                teamPanel.setRightTeam(rightTeamCopy);
            }

            // Restore the previously selected sport.
            String previousSportName = icicle.getString("previous sport");
            // Only these two ids are restored; any other value leaves previousSportConfig null.
            if ("Table Tennis".equals(previousSportName) || "Volleyball".equals(previousSportName)) {
                previousSportConfig = SportRegistry.getInstance().getSport(previousSportName);
            }

        }

        // Prepare listeners.
        sportSpinner.setOnItemSelectedListener(this);
        // All three buttons share the same cooldown through bindClick.
        this.bindClick(standingsImage, 3000);
        this.bindClick(matchLogImage, 3000);
        this.bindClick(startImage, 3000);
        templateSpinner.setOnItemSelectedListener(this);

        // Hide soft keyboard when activity is started.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        updateSportIndicator();

        // Resize texts;
        TextView tvStandings = this.findViewById(R.id.config_screen_standings);
        TextView tvMatchLog = this.findViewById(R.id.config_screen_match_log);
        TextView tvStart = this.findViewById(R.id.config_screen_start);
        // The three button labels are sized for the screen through LayoutScaler.
        LayoutScaler.setFullscreenTextSize(this, tvStandings);
        LayoutScaler.setFullscreenTextSize(this, tvMatchLog);
        LayoutScaler.setFullscreenTextSize(this, tvStart);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_config_screen, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing ends the throttled click subscriptions so no click reaches onClick after the
        // activity is destroyed.
        disposables.dispose();
        disposables.clear();
    }

    /**
     * Handles selection of items in the sport and template spinners.
     * Saves the current settings and rebuilds the panels when the sport changes.
     * Loads the template's settings when the template changes.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        /* Sport Spinner Selection. */
        if (adapterView == sportSpinner) {
            /* Save incomplete config before switching. */
            this.saveMatchState(previousSportConfig);
            for (ConfigRule panel : panels) {
                panel.savePreferences();
            }

            // The listener is detached so refilling the template list does not run
            // applyTemplateConfig.
            if (templateSpinner != null) {
                templateSpinner.setOnItemSelectedListener(null);
            }

            this.populateTemplateSpinner();
            // Clearing configData makes buildPanels load the new sport's stored template config
            // instead of an older scoreboard result.
            configData = null;
            this.buildPanels(null);
            this.restoreTemplateSelection();
            // The listener is restored only after restoreTemplateSelection has chosen the new
            // template.
            templateSpinner.setOnItemSelectedListener(this);

            previousSportConfig = currentRules();
            updateSportIndicator();
            // Teams from preferences replace whatever buildPanels and restoreTemplateSelection
            // left in the team panel.
            loadDefaultTeams();
        }
        /* Template Spinner Selection. */
        else if (adapterView == templateSpinner) {
            // A template change only reloads values into the existing panels.
            this.applyTemplateConfig();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menuEmailDeveloper:
                ScoreboardUtils.sendFeedbackEmail(this);
                return true;

            case R.id.privacy_policy:
                ScoreboardUtils.showPrivacyPolicy(this);
                return true;

            case R.id.menuItemAbout:
                ScoreboardUtils.showAboutDialog(this);
                return true;

            case R.id.menuGoPro:
                TiebreakerAlerts.openRatingPage(this);
                return true;
        }

        // Unhandled items return false so the default menu handling can run.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Saves configurable variables to the instance state.
     *
     * @param outState Object to save important variables.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Collect configurations from all panels.
        this.collectPanelData(false, outState); // Don't check configs yet.

        // Bundles
        outState.putInt("Sport Index", sportSpinner.getSelectedItemPosition());
        outState.putInt("Template Index", templateSpinner.getSelectedItemPosition());

        // ConfigData
        if (configData != null) {
            outState.putSerializable("Serialize Key - config data", configData);
        }

        // TeamData
        List<TeamData> teams = new ArrayList<>();
        // Only a non-null previous sport is stored; onCreate accepts only the two known ids back.
        if (previousSportConfig != null) {
            outState.putString("previous sport", previousSportConfig.getSportId());
        }
        // The teams are rebuilt from the panel's current values, so a selection not yet saved
        // elsewhere survives recreation; accent colors go into the secondary color field.
        TeamData leftTeam = new TeamData();
        leftTeam.setTeamID(teamPanel.getLeftTeamId());
        leftTeam.setColorPrimary(teamPanel.getLeftColor());
        leftTeam.setColorSecondary(teamPanel.getLeftAccentColor());
        leftTeam.setTeamName(teamPanel.getLeftTeamName());

        TeamData rightTeam = new TeamData();
        rightTeam.setTeamID(teamPanel.getRightTeamId());
        rightTeam.setColorPrimary(teamPanel.getRightColor());
        rightTeam.setColorSecondary(teamPanel.getRightAccentColor());
        rightTeam.setTeamName(teamPanel.getRightTeamName());

        teams.add(leftTeam);
        teams.add(rightTeam);

        outState.putSerializable("key_list_team_data", (ArrayList<TeamData>) teams);
    }
}
