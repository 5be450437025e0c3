/*
 * Drives ConfigScreen from a fresh launch and checks what a user sees and what it stores: the
 * default controls, restoring the last sport along with the What's New dialog, rebuilding panels
 * when sport or template changes, the team roster round trip, start validation and the intent it
 * sends, the standings message and survival across recreation. Stored effects are read straight
 * from the app's SQLite database and from its own preferences file, found through the helpers at
 * the end. The static CLOCK and these helpers are shared with ConfigRulesTest; the clock replaces
 * Rx's computation scheduler so the start button's cooldown passes only when tapAgain advances it.
 */
package com.bralaza.scoreboard;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;
import com.bralaza.scoreboard.gui.config.roster.TeamRosterListActivity;
import com.bralaza.scoreboard.preferences.AppPreferences;
import com.bralaza.scoreboard.sport.SportRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static com.bralaza.scoreboard.AppDriver.idle;
import static com.bralaza.scoreboard.AppDriver.next;
import static com.bralaza.scoreboard.AppDriver.startApp;
import static com.bralaza.scoreboard.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Match setup on ConfigScreen (J01-J05), run from the launcher as a user runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigScreenTest {

    /**
     * Static, so one scheduler serves this class and ConfigRulesTest; its time only moves forward
     * across tests, and each tapAgain adds three seconds from wherever it stands.
     */
    static final TestScheduler CLOCK = new TestScheduler();

    /**
     * Installs CLOCK as the computation scheduler before each test; the rule resets all Rx hooks
     * after it.
     */
    @Rule
    public final TestRule clock = AppDriver.rx(() -> RxJavaPlugins.setComputationSchedulerHandler(scheduler -> CLOCK));

    @Test
    public void launcherShowsTheSetupControls() throws Exception {
        ConfigScreen config = startApp();
        assertEquals("Volleyball", shown(config, R.id.spinner_choose_sport));
        assertEquals("Two Set Match", shown(config, R.id.spinner_choose_template));
        assertEquals("Set wins at", readable(config, R.id.tv_game_wins_at));
        // These controls are passed through readable only for its checks: shown, with text, a size
        // of at least 8 and no more than two lines.
        for (int id : new int[]{R.id.radio_always, R.id.radio_best_of_x, R.id.cb_enable_timeouts, R.id.cb_enable_switch_button,
                R.id.cb_enable_auto_switch, R.id.cb_enable_starting_score, R.id.cb_enable_switch_alert}) {
            readable(config, id);
        }
        assertEquals("Home", readable(config, R.id.config_team_team_left));
        assertEquals("Visitor", readable(config, R.id.config_team_team_right));
        assertEquals("Standings", readable(config, R.id.config_screen_standings));
        assertEquals("Match log", readable(config, R.id.config_screen_match_log));
        assertEquals("Start match", readable(config, R.id.config_screen_start));
        // Each image button must be shown, which requires it and every ancestor to be visible.
        for (int id : new int[]{R.id.config_screen_standings_image, R.id.config_screen_match_log_image, R.id.config_screen_start_image}) {
            assertTrue(config.findViewById(id).isShown());
        }
    }

    /**
     * ConfigScreen is instrumented so the SystemClock time set below is the time it reads.
     */
    @Test
    @Config(instrumentedPackages = "com.bralaza.scoreboard.ConfigScreen")
    public void j01OpenAppRestoresTheSportAndShowsWhatsNew() throws Exception {
        // Preferences written before launch stand for a previous session: Table Tennis selected
        // and an older 0.9.0 version, ten days into the What's New window.
        prefs().edit().putString("Current Selected Sport", "Table Tennis").putString("saved_version", "0.9.0").commit();
        SystemClock.setCurrentTimeMillis(whatsNewMillis() + TimeUnit.DAYS.toMillis(10));
        ConfigScreen config = startApp();
        assertEquals("Table Tennis", shown(config, R.id.spinner_choose_sport));
        // Table Tennis opens on Best of Five, with the default Home and Visitor teams chosen.
        assertEquals("Best of Five", shown(config, R.id.spinner_choose_template));
        assertEquals("Home", text(config, R.id.config_team_team_left));
        assertEquals("Visitor", text(config, R.id.config_team_team_right));
        List<TeamData> teams = SportRegistry.getInstance().getSport("Table Tennis").getTeamStore().queryTeams(db()).blockingGet();
        // Exactly two stored teams in the Table Tennis store means launch created the defaults
        // once, with Home first.
        assertEquals(2, teams.size());
        assertEquals("Home", teams.get(0).getTeamName());

        DialogFragment whatsNew = (DialogFragment) AppDriver.dialog(config, "whats_new_dialog_tag");
        // The OK button lives in the dialog's own view tree; pressing it closes the dialog and
        // leaves the current version saved.
        whatsNew.getDialog().findViewById(R.id.dialog_whats_new_ok_button).performClick();
        assertNull(AppDriver.dialog(config, "whats_new_dialog_tag"));
        assertEquals("1.0.0", prefs().getString("saved_version", ""));
    }

    @Test
    public void j02SportAndTemplateRebuildThePanelsAndComeBack() throws Exception {
        ConfigScreen config = startApp();
        // Switching sport swaps the panels: Table Tennis wording, a serve-count spinner, and no
        // starting-score option.
        AppDriver.select(config.findViewById(R.id.spinner_choose_sport), "Table Tennis");
        assertEquals("Game wins at", text(config, R.id.tv_game_wins_at));
        assertEquals("Final Game to", text(config, R.id.tv_final_game_wins_at));
        assertNotNull(config.findViewById(R.id.spinner_pong_serve_count));
        assertNull(config.findViewById(R.id.cb_enable_starting_score));

        // The Classic Scoring template fills 21 to win, best of 3 and a serve change every 5.
        AppDriver.select(config.findViewById(R.id.spinner_choose_template), "Classic Scoring");
        assertEquals("21", text(config, R.id.edit_game_wins_at));
        assertTrue(checked(config, R.id.radio_best_of_x));
        assertEquals("3", shown(config, R.id.spinner_best_of_x));
        assertEquals("5", shown(config, R.id.spinner_pong_serve_count));
        type(config, R.id.timeout_length, "45");
        // This is the first press of start on this screen, so no clock advance is needed; it
        // stores the template in the single configTableTennis row and the timeout length under a
        // Table Tennis preference key.
        tap(config, R.id.config_screen_start_image);
        assertNotNull(shadowOf(config).getNextStartedActivity());
        assertEquals("Classic Scoring", configRow("configTableTennis", "templateType"));
        assertEquals(45, prefs().getInt("key_tt_timeout_length", 0));

        // A second launch drops the singletons but keeps the database and preference files, so
        // everything saved above comes back.
        ConfigScreen again = startApp();
        assertEquals("Table Tennis", shown(again, R.id.spinner_choose_sport));
        assertEquals("Classic Scoring", shown(again, R.id.spinner_choose_template));
        assertEquals("21", text(again, R.id.edit_game_wins_at));
        assertEquals("45", text(again, R.id.timeout_length));
        assertEquals("5", shown(again, R.id.spinner_pong_serve_count));

        // Returning to Volleyball loads Two Set Match and rebuilds the Volleyball panels, removing
        // the serve-count spinner.
        AppDriver.select(again.findViewById(R.id.spinner_choose_sport), "Volleyball");
        assertEquals("Two Set Match", shown(again, R.id.spinner_choose_template));
        assertEquals("Set wins at", text(again, R.id.tv_game_wins_at));
        assertNotNull(again.findViewById(R.id.cb_enable_starting_score));
        assertNull(again.findViewById(R.id.spinner_pong_serve_count));
    }

    @Test
    public void j03TeamRosterRoundTrip() throws Exception {
        ConfigScreen config = startApp();
        TeamRosterListActivity roster = roster(config, R.id.config_team_team_left);
        // The roster activity is told which sport's teams to list through this extra.
        assertEquals("Volleyball", roster.getIntent().getStringExtra("Sport Name"));
        // Choosing Visitor, the right team, for the left side empties the right side, so one team
        // never fills both.
        pickRow(roster, "Visitor");
        AppDriver.returnResult(config, roster);
        assertEquals("Visitor", text(config, R.id.config_team_team_left));
        assertEquals("Select Team", text(config, R.id.config_team_team_right));

        // The right side can also be reached through its search button, not only its label.
        roster = roster(config, R.id.button_search_right);
        pickRow(roster, "Home");
        AppDriver.returnResult(config, roster);
        assertEquals("Home", text(config, R.id.config_team_team_right));
        long homeId = SportRegistry.getInstance().getSport("Volleyball").getTeamStore().queryTeams(db()).blockingGet().get(0).getTeamID();
        // The choice is stored at once in the configVolleyball row: team2ID holds Home's database
        // id, and the team1Color1 column is compared as stored text.
        assertEquals(String.valueOf(homeId), configRow("configVolleyball", "team2ID"));
        assertEquals("-15064194", configRow("configVolleyball", "team1Color1"));

        // Home is deleted behind the screen; backing out of the roster then clears the right side,
        // while Visitor stays on the left.
        SportRegistry.getInstance().getSport("Volleyball").getTeamStore().deleteTeam(db(), homeId);
        roster = roster(config, R.id.config_team_team_right);
        roster.onBackPressed();
        AppDriver.returnResult(config, roster);
        assertEquals("Visitor", text(config, R.id.config_team_team_left));
        assertEquals("Select Team", text(config, R.id.config_team_team_right));
    }

    @Test
    public void j04StartValidatesThenOpensTheScoreboard() throws Exception {
        ConfigScreen config = startApp();
        // An empty wins-at blocks start with a toast and starts nothing.
        type(config, R.id.edit_game_wins_at, "");
        tap(config, R.id.config_screen_start_image);
        assertEquals("Please enter the points needed to win.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(config).getNextStartedActivity());

        type(config, R.id.edit_game_wins_at, "21");
        // This press follows the first one, so tapAgain advances past the cooldown.
        tapAgain(config, R.id.config_screen_start_image);
        // peekNextStartedActivityForResult leaves the intent queued, so next can still build the
        // Scoreboard from it at the end.
        assertEquals(102, shadowOf(config).peekNextStartedActivityForResult().requestCode);
        Intent intent = shadowOf(config).peekNextStartedActivityForResult().intent;
        // The intent carries serialized config, team list and match data; the teams are numbered 1
        // and 2 with no wins between them, and the match starts at game 1.
        ConfigData data = (ConfigData) intent.getSerializableExtra("Serialize Key - config data");
        assertEquals("Volleyball", data.getSportName());
        assertEquals("Two Set Match", data.getTemplateName());
        assertEquals(21, data.getGameWinsAt());
        List<TeamData> teams = (List<TeamData>) intent.getSerializableExtra("key_list_team_data");
        assertEquals("Home", teams.get(0).getTeamName());
        assertEquals(1, teams.get(0).getTeamNumber());
        assertEquals("Visitor", teams.get(1).getTeamName());
        assertEquals(2, teams.get(1).getTeamNumber());
        assertEquals(0, teams.get(0).getNumWins() + teams.get(1).getNumWins());
        assertEquals(1, ((MatchData) intent.getSerializableExtra("Serialize Key - match data")).getCurrentGameNumber());
        // Start also saves the typed wins-at into the configVolleyball row.
        assertEquals("21", configRow("configVolleyball", "gameWinsAt"));
        // The Scoreboard built from that intent does not finish itself on setup.
        assertFalse(next(config, Scoreboard.class).get().isFinishing());
    }

    @Test
    public void j05StandingsShowsItsUpsell() throws Exception {
        ConfigScreen config = startApp();
        // The standings button only shows a toast here and starts no activity.
        tap(config, R.id.config_screen_standings_image);
        assertEquals("Team standings are available in the Pro version.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(config).getNextStartedActivity());
    }

    @Test
    public void recreatedScreenKeepsTheSetup() throws Exception {
        ConfigScreen config = startApp();
        // Template, play-X spinner and an edited field are all changed, so recreation must carry
        // each of them rather than fall back to stored defaults.
        AppDriver.select(config.findViewById(R.id.spinner_choose_template), "Three Set Match");
        AppDriver.select(config.findViewById(R.id.spinner_always_play_x_games), "4");
        type(config, R.id.edit_game_wins_at, "21");
        ConfigScreen again = AppDriver.recreate(config);
        assertEquals("Volleyball", shown(again, R.id.spinner_choose_sport));
        assertEquals("Three Set Match", shown(again, R.id.spinner_choose_template));
        assertEquals("4", shown(again, R.id.spinner_always_play_x_games));
        assertEquals("21", text(again, R.id.edit_game_wins_at));
        assertEquals("Home", text(again, R.id.config_team_team_left));
        assertEquals("Visitor", text(again, R.id.config_team_team_right));
    }

    /** The preferences file that the app's own AppPreferences reads. */
    static SharedPreferences prefs() {
        // A one-slot array lets the anonymous class hand back the preferences object it sees.
        SharedPreferences[] used = new SharedPreferences[1];
        // getSavedVersion is called only to learn which file AppPreferences opens: the wrapper
        // records each SharedPreferences it returns, so the same file is used without naming it.
        // If that call stops reading preferences through the given context, this returns null.
        AppPreferences.getInstance().getSavedVersion(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                return used[0] = super.getSharedPreferences(name, mode);
            }
        });
        return used[0];
    }

    static long whatsNewMillis() {
        // A string resource holding milliseconds; the What's New tests place the clock relative to
        // it.
        return Long.parseLong(RuntimeEnvironment.getApplication().getString(R.string.whats_new_millis));
    }

    static android.database.sqlite.SQLiteDatabase db() {
        // Opens the app's database through its helper singleton, which getInstance creates again
        // after newProcess cleared it.
        return ScoreboardDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).openWritableDatabase();
    }

    static String configRow(String table, String column) {
        // Table and column names are joined into the SQL text; each config table must hold exactly
        // one row, and the value comes back as a string, so numbers are compared as text.
        try (Cursor cursor = db().rawQuery("select " + column + " from " + table, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    static String text(ConfigScreen config, int id) {
        // Works for any TextView, including EditText fields and the team labels.
        return ((TextView) config.findViewById(id)).getText().toString();
    }

    /**
     * Fails for a control that is hidden, empty, smaller than 8 in getTextSize's pixel units or
     * wrapped onto more than two lines, then returns its text.
     */
    static String readable(ConfigScreen config, int id) {
        TextView view = config.findViewById(id);
        assertTrue(view.isShown());
        assertTrue(view.getText().length() > 0);
        assertTrue(view.getTextSize() >= 8);
        assertTrue(view.getLineCount() <= 2);
        return view.getText().toString();
    }

    static String shown(ConfigScreen config, int id) {
        Spinner spinner = config.findViewById(id);
        // Reads the selected item's view, so it checks what is displayed; it assumes the adapter's
        // item view is a TextView.
        return ((TextView) spinner.getSelectedView()).getText().toString();
    }

    static boolean checked(ConfigScreen config, int id) {
        return ((CompoundButton) config.findViewById(id)).isChecked();
    }

    /**
     * Sets the text without idling; the value is read when start is pressed or the state is saved.
     */
    static void type(ConfigScreen config, int id, String text) {
        ((EditText) config.findViewById(id)).setText(text);
    }

    /** Taps a throttled button once its cooldown has passed. */
    static void tapAgain(ConfigScreen config, int id) {
        // Three seconds on the shared clock clears the start button's cooldown between presses.
        CLOCK.advanceTimeBy(3, TimeUnit.SECONDS);
        tap(config, id);
    }

    static TeamRosterListActivity roster(ConfigScreen config, int id) throws InterruptedException {
        tap(config, id);
        TeamRosterListActivity roster = next(config, TeamRosterListActivity.class).get();
        RecyclerView list = roster.findViewById(R.id.team_roster_recycler_view);
        // Waits up to 500 rounds of a 10 ms sleep plus a looper idle, about five seconds, for the
        // first row; if none appears it returns anyway and a later pickRow fails.
        for (int i = 0; i < 500 && list.getChildCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        return roster;
    }

    static void pickRow(TeamRosterListActivity roster, String name) {
        RecyclerView list = roster.findViewById(R.id.team_roster_recycler_view);
        // Only rows the RecyclerView has laid out as children are searched, so the team must be
        // among them.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.team_roster_list_item_team_name)).getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
