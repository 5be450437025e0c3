/*
 * Plays matches through the scoreboard so the app itself writes tableMatchDataVolleyball, then
 * opens the match log from setup, the end dialog, the bottom sheet or the classic menu. It checks
 * rows, share intents, deletes, score edits and upsell links. Rows are found by their second-line
 * description, the table is read back as a count plus scores string, and chooser intents are
 * unwrapped down to the real send. setUp runs AppDriver.newProcess before every test, and the io
 * rule applies to every test.
 */
package com.bralaza.scoreboard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;
import com.bralaza.scoreboard.dialog.EndGameDialog2;
import com.bralaza.scoreboard.log.MatchLogListView;
import com.bralaza.scoreboard.preferences.AppPreferences;
import com.bralaza.scoreboard.preferences.ShareOptionPreferences;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The match log (J31, J33-J39) run as a user runs it, after matches were played and logged by the app. */
@RunWith(RobolectricTestRunner.class)
public class MatchLogTest {
    /**
     * Second-line descriptions of a one-set 25-0 win, used to pick a match's row out of the list.
     */
    private static final String HOME_WON = "Home leads Visitor, 1 - 0 sets.";
    private static final String VISITOR_WON = "Visitor leads Home, 1 - 0 sets.";
    private static final int CLASSIC_HOME_CARD = 7301;

    @Rule
    public final TestRule io = AppDriver.ioOnCallingThread();

    @Before
    public void setUp() {
        AppDriver.newProcess();
    }

    private static void winGame(Scoreboard scoreboard, int pointCard) {
        // Twenty-five taps on one card, enough to end a default set 25-0.
        for (int point = 0; point < 25; point++) {
            AppDriver.tap(scoreboard, pointCard);
        }
    }

    private static Scoreboard playMatch(int pointCard) throws Exception {
        Scoreboard scoreboard = AppDriver.startMatch();
        winGame(scoreboard, pointCard);
        return scoreboard;
    }

    /**
     * Each call starts a new setup screen and log, so the list reflects the table at that moment.
     */
    private static MatchLogListView openFromSetup() throws Exception {
        ConfigScreen config = AppDriver.startApp();
        AppDriver.tap(config, R.id.config_screen_match_log_image);
        return AppDriver.next(config, MatchLogListView.class).get();
    }

    private static ListView list(MatchLogListView log) {
        // AppDriver.idle runs first, so the list is read after pending updates.
        AppDriver.idle();
        return log.findViewById(R.id.match_log_list_view_list_view);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Only the list's current children are scanned. null is returned when no row has that
     * description, and callers dereference it or assert on it.
     */
    private static View row(MatchLogListView log, String description) {
        ListView list = list(log);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.log_row2).equals(description)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String matchRows() {
        SQLiteDatabase db = ScoreboardDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).openReadableDatabase();
        // Yields "count:" followed by comma-joined team1|team2 scores; one match won by Home gives
        // "1:25|0". On an empty table group_concat is null, so ifnull turns the result into "0:".
        return DatabaseUtils.stringForQuery(db,
                "select count(*) || ':' || ifnull(group_concat(team1Scores || '|' || team2Scores, ','), '') from tableMatchDataVolleyball", null);
    }

    private static Intent shared(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        // Unwraps nested EXTRA_INTENT extras until a non-chooser intent remains: the actual send.
        while (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        return intent;
    }

    /** J31/J33: the setup screen's match-log control shows the empty label, then a three-line row per logged match. */
    @Test
    public void browseShowsEmptyLabelThenLoggedMatches() throws Exception {
        MatchLogListView log = openFromSetup();
        assertEquals(View.VISIBLE, log.findViewById(R.id.match_log_list_view_empty_label).getVisibility());
        assertEquals(0, list(log).getCount());

        playMatch(R.id.full_screen_point_card_left);
        log = openFromSetup();
        assertEquals(View.GONE, log.findViewById(R.id.match_log_list_view_empty_label).getVisibility());
        assertEquals(1, list(log).getCount());
        View row = row(log, HOME_WON);
        assertEquals("25-0", text(row, R.id.log_row3));
        assertTrue(text(row, R.id.log_row1).matches(".+, .+ - .+"));
    }

    /** J34: share sends one chooser with every entry's text; with attachments on it asks for storage first. */
    @Test
    public void shareAllSendsEveryEntry() throws Exception {
        OptionsSharingTest.freshStorage();
        MatchLogListView log = openFromSetup();
        AppDriver.menu(log, R.id.action_share_match_log);
        // With no matches logged, sharing only shows a toast and starts nothing.
        assertEquals(log.getString(R.string.match_log_adapter_no_match_results), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(log).getNextStartedActivity());

        playMatch(R.id.full_screen_point_card_left);
        playMatch(R.id.full_screen_point_card_right);
        log = openFromSetup();
        AppDriver.menu(log, R.id.action_share_match_log);
        Intent send = shared(log);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Without the attach setting, the send carries no stream extra.
        assertNull(send.getExtras().get(Intent.EXTRA_STREAM));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Each entry appears as its description line followed by its game-scores line.
        assertTrue(text, text.contains(HOME_WON + "\n25-0\n") && text.contains(VISITOR_WON + "\n25-0\n"));

        // With attachments on, share first asks for storage. Once it is granted, one file per
        // match is attached to a SEND_MULTIPLE.
        ShareOptionPreferences.getInstance().setShareSetting(log, "Share match log, attach email game logs - Volleyball", true);
        AppDriver.menu(log, R.id.action_share_match_log);
        OptionsSharingTest.answerStorage(log, PackageManager.PERMISSION_GRANTED);
        Intent withFiles = shared(log);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, withFiles.getAction());
        assertEquals(2, withFiles.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        String files = "";
        for (Uri uri : withFiles.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            // Each attached file is read back through the content resolver, so their combined text
            // must name both matches.
            files += new String(log.getContentResolver().openInputStream(uri).readAllBytes(), "UTF-8");
        }
        assertTrue(files, files.contains(HOME_WON) && files.contains(VISITOR_WON));
    }

    /** J35: a row's e-mail button sends only that match's text with the match-results subject. */
    @Test
    public void shareOneSendsThatMatch() throws Exception {
        playMatch(R.id.full_screen_point_card_left);
        playMatch(R.id.full_screen_point_card_right);
        MatchLogListView log = openFromSetup();
        View first = list(log).getChildAt(0);
        View row = list(log).getChildAt(1);
        // The row is clicked before its e-mail button, as a user does.
        row.performClick();
        row.findViewById(R.id.button_email_entry).performClick();

        Intent send = shared(log);
        assertEquals(log.getString(R.string.match_log_adapter_share_email_subject_tag) + " "
                + log.getString(R.string.match_log_adapter_match_results), send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text starts with this row's first two lines and the game scores, and holds nothing
        // of the other match.
        assertTrue(text, text.startsWith(text(row, R.id.log_row1) + "\n" + text(row, R.id.log_row2) + "\n25-0\n"));
        assertFalse(text, text.contains(text(first, R.id.log_row2)));
    }

    /** J36: from the end-of-game dialog, the match on the scoreboard is refused and an earlier one is deleted on confirm. */
    @Test
    public void deleteOneRefusesCurrentAndRemovesEarlierMatch() throws Exception {
        playMatch(R.id.full_screen_point_card_left);
        Scoreboard scoreboard = playMatch(R.id.full_screen_point_card_right);
        AppDriver.tapIn(scoreboard, EndGameDialog2.TAG, R.id.endgame_match_log_text);
        MatchLogListView log = AppDriver.next(scoreboard, MatchLogListView.class).get();

        // The match still on the scoreboard is refused with a toast, and no confirm dialog opens.
        row(log, VISITOR_WON).findViewById(R.id.button_delete_entry).performClick();
        assertEquals(log.getString(R.string.match_log_cannot_be_deleted), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.dialog(log, "MatchLogAdapter_confirm_delete"));

        row(log, HOME_WON).findViewById(R.id.button_delete_entry).performClick();
        AppDriver.tapIn(log, "MatchLogAdapter_confirm_delete", R.id.button_delete_single_match_yes);
        // Only the Visitor match remains, as "1:0|25".
        assertEquals("1:0|25", matchRows());
        assertEquals(1, list(log).getCount());
        assertNotNull(row(log, VISITOR_WON));
    }

    /** J37: from the bottom sheet, delete all clears the match table and keeps only the current match's row on screen. */
    @Test
    public void deleteAllClearsTableAndKeepsCurrentRow() throws Exception {
        playMatch(R.id.full_screen_point_card_left);
        Scoreboard scoreboard = playMatch(R.id.full_screen_point_card_right);
        AppDriver.sheet(scoreboard, R.id.bottom_overflow_matchlog_text);
        MatchLogListView log = AppDriver.next(scoreboard, MatchLogListView.class).get();
        assertEquals(2, list(log).getCount());

        AppDriver.menu(log, R.id.action_delete_all);
        AppDriver.tapIn(log, "MatchLogAdapter_confirm_delete_all", R.id.button_delete_all_match_yes);
        // The table is emptied ("0:"), yet the list still shows one row: the match on the
        // scoreboard.
        assertEquals("0:", matchRows());
        assertEquals(1, list(log).getCount());
        assertNotNull(row(log, VISITOR_WON));
    }

    /** J38: from the classic screen's menu, a long press edits the match's games; a tie is refused, a swap is saved and the scoreboard keeps it. */
    @Test
    public void correctScoresUpdatesMatchAndLiveScoreboard() throws Exception {
        AppPreferences.getInstance().setPortraitLayout(RuntimeEnvironment.getApplication(), 1);
        Scoreboard scoreboard = playMatch(CLASSIC_HOME_CARD);
        AppDriver.menu(scoreboard, R.id.action_show_match_log);
        MatchLogListView log = AppDriver.next(scoreboard, MatchLogListView.class).get();
        row(log, HOME_WON).findViewById(R.id.log_row2).performLongClick();

        DialogFragment edit = (DialogFragment) AppDriver.dialog(log, "DialogEditMatchResultScores");
        TableLayout table = edit.getDialog().findViewById(R.id.dialog_edit_match_data_match_rows);
        // Row 0 of the edit table holds the team names, with Home at column 1. Row 2 is game 1,
        // with Home's points at column 1 and team 2's at column 3.
        assertEquals("Home", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(1)).getText().toString());
        TableRow game1 = (TableRow) table.getChildAt(2);
        assertEquals("25", ((EditText) game1.getChildAt(1)).getText().toString());
        EditText team2Points = (EditText) game1.getChildAt(3);
        // Making game 1 25-25 is a tie, which save refuses with a toast, leaving the table at
        // "1:25|0".
        team2Points.setText("25");
        AppDriver.tapIn(log, "DialogEditMatchResultScores", R.id.dialog_edit_match_results_save_button);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(log.getString(R.string.dialog_edit_match_results_tie_not_allowed)));
        assertEquals("1:25|0", matchRows());

        team2Points.setText("0");
        // Switching then saving stores the game as 0-25.
        AppDriver.tapIn(log, "DialogEditMatchResultScores", R.id.dialog_edit_match_results_switch_scores);
        AppDriver.tapIn(log, "DialogEditMatchResultScores", R.id.dialog_edit_match_results_save_button);
        assertEquals("1:0|25", matchRows());

        // The log's result is returned to the scoreboard, so the next game there builds on the
        // edited set 1. The row keeps 0 and 25 as set 1 while set 2's scores are matched loosely.
        log.finish();
        AppDriver.returnResult(scoreboard, log);
        AppDriver.tap(scoreboard, R.id.score_end_game_panel_text_next_game);
        winGame(scoreboard, CLASSIC_HOME_CARD);
        assertTrue(matchRows(), matchRows().matches("1:0 \\d+\\|25 \\d+"));
    }

    /** J38: tapping a team name or game number keeps the edit dialog open; a cleared field counts as 0; back warns once. */
    @Test
    public void correctScoresKeepsDialogAndReadsClearedFieldAsZero() throws Exception {
        playMatch(R.id.full_screen_point_card_left);
        MatchLogListView log = openFromSetup();
        row(log, HOME_WON).findViewById(R.id.log_row2).performLongClick();
        DialogFragment edit = (DialogFragment) AppDriver.dialog(log, "DialogEditMatchResultScores");
        TableLayout table = edit.getDialog().findViewById(R.id.dialog_edit_match_data_match_rows);
        TableRow game1 = (TableRow) table.getChildAt(2);
        ((EditText) game1.getChildAt(2)).setText("");
        ((EditText) game1.getChildAt(3)).setText("");
        ((TableRow) table.getChildAt(0)).getChildAt(1).performClick();
        game1.getChildAt(0).performClick();
        int toasts = ShadowToast.shownToastCount();
        // A full Back press (down then up) shows exactly one toast instead of closing the dialog.
        edit.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        AppDriver.tapIn(log, "DialogEditMatchResultScores", R.id.dialog_edit_match_results_switch_scores);
        AppDriver.tapIn(log, "DialogEditMatchResultScores", R.id.dialog_edit_match_results_save_button);
        // The cleared field is saved as 0, so after the switch the row reads "1:0|25".
        assertEquals("1:0|25", matchRows());
    }

    /** J38's team name cells: with no size reduction, a name too wide at 14 px or less keeps its text and size instead of trimming forever. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nameCellAtSmallTextIsLeftWhole() throws Exception {
        TextView name = new TextView(RuntimeEnvironment.getApplication());
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12);
        name.setText("Visitor");
        // The fit runs on a daemon thread joined for at most 10 s. If it looped forever, the test
        // fails on isAlive instead of hanging the run.
        Thread fitting = new Thread(() -> ScoreboardUtils.ellipsizeText(name, 5, true, false));
        fitting.setDaemon(true);
        fitting.start();
        fitting.join(10000);
        assertFalse(fitting.isAlive());
        // Text and size come back unchanged: "Visitor" at 12 px.
        assertEquals("Visitor 12.0", name.getText() + " " + name.getTextSize());
    }

    /** A log recreated (e.g. rotated) before any edit returns no edited result to its caller. */
    @Test
    public void recreatedLogWithoutEditReturnsNoResult() throws Exception {
        MatchLogListView log = AppDriver.recreate(openFromSetup());
        // With no edit made, recreation leaves the result at RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(log).getResultCode());
    }

    /** J39: the log's pro icon and text open the store listing; standings in the menu shows its upsell toast. */
    @Test
    public void upsellOpensStoreListing() throws Exception {
        MatchLogListView log = openFromSetup();
        // Both the pro icon and the instructions text must start a VIEW of the store listing.
        for (int id : new int[] {R.id.iv_mps_pro_icon, R.id.tv_match_log_instructions}) {
            AppDriver.tap(log, id);
            Intent intent = shadowOf(log).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market://details?id=com.example.pro", intent.getDataString());
        }
        AppDriver.menu(log, R.id.action_standings);
        assertEquals(log.getString(R.string.config_screen_standings_upsell), ShadowToast.getTextOfLatestToast());
    }
}
