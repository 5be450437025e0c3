/*
 * Checks, by driving ConfigScreen from launch, the rules behind match setup: when the What's New
 * dialog appears and how the saved version changes, the message each settings panel gives for
 * missing or out-of-range input, the team checks made when start is pressed, the values each
 * sport's templates load, and the final-game panel's state round trip. Bad input is detected by
 * pressing start after a three-second advance of the shared test clock, then asserting the latest
 * toast and that no activity was started. The rule swaps Rx's computation scheduler for that clock
 * in every test.
 */
package com.bralaza.scoreboard;

import android.os.Bundle;
import android.os.SystemClock;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.bralaza.scoreboard.config.BestOfXRule;
import com.bralaza.scoreboard.config.ConfigRule;
import com.bralaza.scoreboard.config.RuleFactory;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.gui.config.roster.TeamRosterListActivity;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.sport.SportRegistry;
import com.bralaza.scoreboard.sport.TeamStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;

import static com.bralaza.scoreboard.AppDriver.dialog;
import static com.bralaza.scoreboard.AppDriver.startApp;
import static com.bralaza.scoreboard.ConfigScreenTest.CLOCK;
import static com.bralaza.scoreboard.ConfigScreenTest.db;
import static com.bralaza.scoreboard.ConfigScreenTest.prefs;
import static com.bralaza.scoreboard.ConfigScreenTest.tapAgain;
import static com.bralaza.scoreboard.ConfigScreenTest.text;
import static com.bralaza.scoreboard.ConfigScreenTest.type;
import static com.bralaza.scoreboard.ConfigScreenTest.whatsNewMillis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules match setup rests on: What's New versions, panel validation, team checks, presets. */
@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {

    /**
     * Makes the start button's cooldown pass only when a test advances ConfigScreenTest.CLOCK; the
     * rule resets all Rx hooks afterwards.
     */
    @Rule
    public final TestRule clock = AppDriver.rx(() -> RxJavaPlugins.setComputationSchedulerHandler(scheduler -> CLOCK));

    /**
     * ConfigScreen is listed for instrumentation so the time set through SystemClock below is the
     * time its What's New check reads.
     */
    @Test
    @Config(instrumentedPackages = "com.bralaza.scoreboard.ConfigScreen")
    public void whatsNewShowsOnlyForAMajorOrMinorRiseWithin45Days() throws Exception {
        // Half a day past the 45th day after the release time is still inside the window, so the
        // first loop exercises only the version rule.
        SystemClock.setCurrentTimeMillis(whatsNewMillis() + TimeUnit.DAYS.toMillis(45) + TimeUnit.HOURS.toMillis(12));
        // With the app at 1.0.0, an empty saved value, 0.9.9 and a bare 1 are expected to show the
        // dialog, while 1.0.1, 1.0.0 and 2.0.0 are not.
        String[][] cases = {{"", "shown"}, {"0.9.9", "shown"}, {"1", "shown"}, {"1.0.1", "none"}, {"1.0.0", "none"}, {"2.0.0", "none"}};
        for (String[] saved : cases) {
            prefs().edit().putString("saved_version", saved[0]).commit();
            // startApp resets the preference singleton on every pass, so the value committed just
            // above is what this launch reads.
            boolean shown = dialog(startApp(), "whats_new_dialog_tag") != null;
            assertEquals(saved[0], saved[1], shown ? "shown" : "none");
            // Inside the window the saved version becomes 1.0.0 whether or not the dialog showed,
            // even when the stored one was newer.
            assertEquals("1.0.0", prefs().getString("saved_version", ""));
        }
        // At 46 days the window has closed: an older version no longer shows the dialog and the
        // saved version is left as it was.
        SystemClock.setCurrentTimeMillis(whatsNewMillis() + TimeUnit.DAYS.toMillis(46));
        prefs().edit().putString("saved_version", "0.9.9").commit();
        assertNull(dialog(startApp(), "whats_new_dialog_tag"));
        assertEquals("0.9.9", prefs().getString("saved_version", ""));
    }

    @Test
    public void eachPanelRejectsEmptyOrTooSmallNumbers() throws Exception {
        ConfigScreen config = startApp();
        // Each bad value is corrected before the next check, so only one reason for refusal is in
        // play at every press.
        rejects(config, R.id.edit_game_wins_at, "0", "The points needed to win must be at least 1.");
        type(config, R.id.edit_game_wins_at, "25");
        check(config, R.id.cb_enable_score_cap, true);
        // The cap bound follows the points needed to win typed two lines up: with 25 to win, 24 is
        // refused.
        rejects(config, R.id.edit_cap_at, "24", "The score cap must be at least 25.");
        rejects(config, R.id.edit_cap_at, "", "Please enter the score cap.");
        check(config, R.id.cb_enable_score_cap, false);

        // Selects best-of mode before the final-game fields are checked.
        config.findViewById(R.id.radio_best_of_x).performClick();
        rejects(config, R.id.edit_tie_breaker_wins_at, "", "Please enter the points needed to win the final game.");
        rejects(config, R.id.edit_tie_breaker_wins_at, "0", "The points needed to win the final game must be at least 1.");
        type(config, R.id.edit_tie_breaker_wins_at, "15");
        check(config, R.id.cb_enable_score_cap_tie_breaker, true);
        // The final-game cap is bounded by the final game's own target of 15, not by the regular
        // 25.
        rejects(config, R.id.edit_cap_at_tie_breaker, "14", "The score cap must be at least 15.");
        type(config, R.id.edit_cap_at_tie_breaker, "17");
        check(config, R.id.cb_enable_tiebreaker_switch_alert, true);
        rejects(config, R.id.et_tiebreaker_switch_point, "15", "The switch alert point must be less than 15.");
        // A non-numeric switch point gets the same message as one that is too large.
        rejects(config, R.id.et_tiebreaker_switch_point, "x", "The switch alert point must be less than 15.");
        // An empty switch point has its own message; turning the alert off afterwards removes the
        // requirement.
        rejects(config, R.id.et_tiebreaker_switch_point, "", "Please enter the point at which teams switch sides, or turn off the switch alert.");
        check(config, R.id.cb_enable_tiebreaker_switch_alert, false);

        rejects(config, R.id.timeout_length, "", "Please enter the timeout length in seconds.");
        rejects(config, R.id.timeout_length, "0", "The timeout length must be at least 1 second.");
        type(config, R.id.timeout_length, "60");

        check(config, R.id.cb_enable_starting_score, true);
        rejects(config, R.id.et_starting_score_left, "", "Please enter the left team's starting score.");
        type(config, R.id.et_starting_score_left, "0");
        // The starting-score bound again uses the 25 to win typed earlier, so 25 fails and 3
        // passes.
        rejects(config, R.id.et_starting_score_right, "25", "The starting score must be less than the points needed to win (25)");
        type(config, R.id.et_starting_score_right, "3");

        check(config, R.id.cb_enable_switch_alert, true);
        rejects(config, R.id.et_points, "0", "The switch alert point must be at least 1.");
        type(config, R.id.et_points, "7");
        // With every panel valid, the same press starts the next activity.
        tapAgain(config, R.id.config_screen_start_image);
        assertNotNull(shadowOf(config).getNextStartedActivity());
    }

    @Test
    public void startNeedsBothTeamsStillInTheDatabase() throws Exception {
        ConfigScreen config = startApp();
        TeamStore teams = SportRegistry.getInstance().getSport("Volleyball").getTeamStore();
        List<TeamData> stored = teams.queryTeams(db()).blockingGet();
        // The second stored team is deleted behind the screen's back; the first press reports it
        // missing and clears the right label, and the next press simply asks for a team.
        teams.deleteTeam(db(), stored.get(1).getTeamID());
        stopsStart(config, "The right team was not found. Please select a team.");
        assertEquals("Select Team", text(config, R.id.config_team_team_right));
        stopsStart(config, "Please select the right team.");
        teams.deleteTeam(db(), stored.get(0).getTeamID());
        // The roster is opened for the left side and left with back after the left team is
        // deleted; the returned result leaves neither team chosen, which the last press reports.
        TeamRosterListActivity roster = ConfigScreenTest.roster(config, R.id.config_team_team_left);
        roster.onBackPressed();
        AppDriver.returnResult(config, roster);
        stopsStart(config, "Please select the left and right team.");
    }

    @Test
    public void presetsOfBothSports() throws Exception {
        // Each row is sport, template and the line built by preset: wins-at, cap on/value, best-of
        // flag/play-X count/best-of count, final target/cap on/cap, timeouts on/count/seconds,
        // switch button/auto switch, switch alert on/point, serve change interval.
        String[][] presets = {
                {"Volleyball", "Two Set Match", "25 cap=false/27 bestOf=false/2/0 final=25/true/27 timeouts=true/2/60 switch=true/true alert=false/8 serve=0"},
                {"Volleyball", "Best of Three", "25 cap=false/27 bestOf=true/0/3 final=15/true/17 timeouts=true/2/60 switch=true/true alert=true/8 serve=0"},
                {"Volleyball", "Open Gym", "25 cap=false/27 bestOf=false/1/0 final=25/false/17 timeouts=false/0/60 switch=false/false alert=false/8 serve=0"},
                {"Table Tennis", "Play One (11)", "11 cap=false/0 bestOf=false/1/0 final=11/false/0 timeouts=true/1/60 switch=true/true alert=true/5 serve=2"},
                {"Table Tennis", "Best of Five", "11 cap=false/0 bestOf=true/1/5 final=11/false/0 timeouts=true/1/60 switch=true/true alert=true/5 serve=2"},
                {"Table Tennis", "Classic Scoring", "21 cap=false/0 bestOf=true/1/3 final=21/false/0 timeouts=true/1/60 switch=true/true alert=true/10 serve=5"}};
        for (String[] preset : presets) {
            assertEquals(preset[1], preset[2], preset(SportRegistry.getInstance().getSport(preset[0]), preset[1]));
        }
        Sport tableTennis = SportRegistry.getInstance().getSport("Table Tennis");
        // Loading a template name this sport does not have still returns a ConfigData, but one
        // with no sport name.
        assertNull(tableTennis.loadConfig("Two Set Match").getSportName());

        ConfigData classic = tableTennis.loadConfig("Classic Scoring");
        // Builds the final-game panel on its own, outside the screen's panels, and loads the
        // classic preset into it.
        ConfigRule finalGame = new RuleFactory(startApp(), null).createRule("Play X Games or Best of X", tableTennis);
        finalGame.loadConfig(classic);
        // The panel shows a final-game cap of 23, two above the preset's final target of 21, while
        // the preset keeps its caps at 0; the next line confirms loading wrote nothing back into
        // it.
        assertEquals("23", ((EditText) finalGame.getView().findViewById(R.id.edit_cap_at_tie_breaker)).getText().toString());
        assertEquals(0, classic.getGameCap());
    }

    /** J02: the final-game panel restores the mode and game count it saved, best-of and play-X alike. */
    @Test
    public void finalGameRuleRestoresTheModeAndCountItSaved() throws Exception {
        ConfigScreen config = startApp();
        Sport volleyball = SportRegistry.getInstance().getSport("Volleyball");
        // Best of Five must come back in best-of mode with 5 games and Three Set Match in play-X
        // mode with 3, so both branches of the panel are covered.
        for (String template : new String[]{"Best of Five", "Three Set Match"}) {
            ConfigData preset = volleyball.loadConfig(template);
            // A panel loaded from the preset saves into a bundle; a fresh panel then restores from
            // that bundle alone, without the preset.
            ConfigRule saved = new RuleFactory(config, null).createRule("Play X Games or Best of X", volleyball);
            saved.loadConfig(preset);
            Bundle state = new Bundle();
            saved.saveState(state, false);
            BestOfXRule restored = (BestOfXRule) new RuleFactory(config, null).createRule("Play X Games or Best of X", volleyball);
            restored.restoreState(state);
            // The two mode flags are checked separately, so restoring must set one and clear the
            // other.
            assertEquals(template, preset.isBestOfMatch(), restored.isBestOfMode());
            assertEquals(template, !preset.isBestOfMatch(), restored.isAlwaysMode());
            assertEquals(template, preset.isBestOfMatch() ? 5 : 3, preset.isBestOfMatch() ? restored.getBestOfGames() : restored.getPlayXGames());
        }
    }

    /**
     * Flattens a loaded template into one line so a single string comparison covers every setting;
     * the asserts first tie the config to the requested sport id and template name.
     */
    private static String preset(Sport sport, String template) {
        ConfigData c = sport.loadConfig(template);
        assertEquals(sport.getSportId(), c.getSportName());
        assertEquals(template, c.getTemplateName());
        return c.getGameWinsAt() + " cap=" + c.isCapEnabled() + "/" + c.getGameCap() + " bestOf=" + c.isBestOfMatch() + "/" + c.getPlayXGames()
                + "/" + c.getBestOfXMatch() + " final=" + c.getFinalGameWinsAt() + "/" + c.isTiebreakerCapEnabled() + "/" + c.getFinalGameCap()
                + " timeouts=" + c.isTimeoutsEnabled() + "/" + c.getNumTimeouts() + "/" + c.getTimeoutLength() + " switch=" + c.isSwitchButtonEnabled()
                + "/" + c.isAutoSwitch() + " alert=" + c.isTiebreakerSwitchAlertEnabled() + "/" + c.getTiebreakerSwitchPoint() + " serve=" + c.getChangeServeEvery();
    }

    private static void check(ConfigScreen config, int box, boolean checked) {
        // Clicks only when the state differs, so the box ends as asked instead of toggling;
        // performClick runs the box's listener as a user tap would.
        if (((CompoundButton) config.findViewById(box)).isChecked() != checked) {
            config.findViewById(box).performClick();
        }
    }

    private static void rejects(ConfigScreen config, int field, String value, String toast) {
        type(config, field, value);
        stopsStart(config, toast);
    }

    private static void stopsStart(ConfigScreen config, String toast) {
        // tapAgain advances the clock past the start button's cooldown; otherwise a press right
        // after the previous one could be ignored and the toast read below would be stale.
        tapAgain(config, R.id.config_screen_start_image);
        // Reads only the most recent toast, so the expected message must come from this press.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity also empties the queue, so a later success check sees only starts
        // made after this point.
        assertNull(shadowOf(config).getNextStartedActivity());
    }
}
