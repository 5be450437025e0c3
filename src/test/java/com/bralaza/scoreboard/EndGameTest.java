/*
 * Drives the scoreboard through set and match endings under Robolectric, tapping the views a user
 * taps and then checking the screen, the end dialog's text, the volleyball match and team tables,
 * and the recorded analytics events. The static helpers wrap AppDriver so each test reads as a run
 * of taps and asserts. score, text and query are also meant for other tests in the package. Every
 * test starts its own match and answers the first-serve dialog before any point is scored.
 */
package com.bralaza.scoreboard;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;
import com.bralaza.scoreboard.dialog.BottomOverflowDialog;
import com.bralaza.scoreboard.dialog.EndGameDialog2;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.bralaza.scoreboard.AppDriver.dialog;
import static com.bralaza.scoreboard.AppDriver.tap;
import static com.bralaza.scoreboard.AppDriver.tapIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EndGameTest {

    /**
     * Fragment tag of the end-of-set dialog. A null from dialog(sb, END) means no set has ended
     * yet.
     */
    static final String END = EndGameDialog2.TAG;
    /**
     * Returns one row per team, ordered by _id, so the result reads team 1 then team 2. For
     * example, "0|0|1|0|25;0|0|0|1|-25" after Home takes one set 25-0.
     */
    static final String VB_TEAMS = "select matchesWon, matchesLost, gamesWon, gamesLost, pointDifferential from tableTeamDataVolleyball order by _id";

    @Rule
    public final TestRule io = AppDriver.ioOnCallingThread();

    /** Adds points for the team by tapping the card on the side where its name shows. */
    static void score(Scoreboard sb, String team, int points) {
        // The side is chosen by comparing with the left name's text, so points still reach the
        // named team after the sides switch. Any name not shown on the left goes to the right
        // card.
        boolean left = team.equals(text(sb, R.id.full_screen_left_team_name));
        for (int i = 0; i < points; i++) {
            tap(sb, left ? R.id.full_screen_point_card_left : R.id.full_screen_point_card_right);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Scoreboard sb, String tag, int id) {
        // Dialog views live in the dialog's own window, not the activity's hierarchy, so the
        // lookup goes through the fragment's Dialog.
        return ((TextView) ((DialogFragment) dialog(sb, tag)).getDialog().findViewById(id)).getText().toString();
    }

    /** Rows of the query, columns joined by '|' and rows by ';'. */
    static String query(Activity activity, String sql) {
        StringBuilder rows = new StringBuilder();
        // try-with-resources closes the cursor. The database comes from the helper's shared
        // instance and is left open.
        try (Cursor cursor = ScoreboardDatabaseHelper.getInstance(activity).openReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // The first column of a row gets ';' except on the very first row, where the
                    // builder is still empty; every other column gets '|'. Two rows of (0,0) give
                    // "0|0;0|0", and no rows give "".
                    rows.append(i == 0 ? (rows.length() == 0 ? "" : ";") : "|").append(cursor.getString(i));
                }
            }
        }
        return rows.toString();
    }

    static int matchEndEvents(Activity activity) {
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(activity).getEvents();
        // Only events named event_match_end are counted. Tests compare counts before and after an
        // action rather than absolute totals.
        return (int) events.stream().filter(e -> e.name.equals("event_match_end")).count();
    }

    /** J20: a winning point and the end-set confirm end a set; the result is logged and shown. */
    @Test
    public void endSet() throws Exception {
        Scoreboard sb = AppDriver.startMatch();
        tapIn(sb, "DialogFirstServe", R.id.dialog_first_serve_left_team);
        // Ending the set at 0-0 opens DialogEndGame with the Yes button hidden, so a tie can only
        // be declined; No leaves no end dialog behind.
        AppDriver.sheet(sb, R.id.bottom_overflow_end_set);
        DialogFragment tie = (DialogFragment) dialog(sb, "DialogEndGame");
        assertEquals(View.GONE, tie.getDialog().findViewById(R.id.dialog_end_game_button_yes).getVisibility());
        tapIn(sb, "DialogEndGame", R.id.dialog_end_game_button_no);
        assertNull(dialog(sb, END));

        // Twenty-five straight points end set 1. The match row then holds 25|0 with matchStatus 3,
        // and each team row holds one game won or lost with a ±25 differential.
        score(sb, "Home", 25);
        assertEquals("'Home' won set 1!  Score: 25 - 0.", text(sb, END, R.id.text_below_score_grid));
        assertEquals("25|0|3", query(sb, "select team1Scores, team2Scores, matchStatus from tableMatchDataVolleyball"));
        assertEquals("0|0|1|0|25;0|0|0|1|-25", query(sb, VB_TEAMS));

        // The count is taken here so only the event caused by the confirm below is checked.
        int events = matchEndEvents(sb);
        tapIn(sb, END, R.id.endgame_next_game_text);
        score(sb, "Home", 2);
        score(sb, "Visitor", 1);
        // Ending set 2 early at 2-1 offers to declare the leader the winner.
        AppDriver.sheet(sb, R.id.bottom_overflow_end_set);
        assertEquals("Home leads 2 - 1.  End the set and declare Home the winner?",
                text(sb, "DialogEndGame", R.id.dialog_end_game_label_instructions));
        tapIn(sb, "DialogEndGame", R.id.dialog_end_game_button_yes);
        // A match stays in one row, with set scores space-separated per team. Here _id 1 holds "25
        // 2" and "0 1", and the status moves from 3 to 4 once the match is over.
        assertEquals("1|25 2|0 1|4", query(sb, "select _id, team1Scores, team2Scores, matchStatus from tableMatchDataVolleyball"));
        // Games won become 2, and the differential is 25 + (2 - 1) = 26.
        assertEquals("0|0|2|0|26;0|0|0|2|-26", query(sb, VB_TEAMS));
        assertEquals(events + 1, matchEndEvents(sb));
        assertEquals("'Home' won 2.  'Visitor' won 0.", text(sb, END, R.id.text_below_score_grid));
    }

    /** J21: the next set resets the timeouts, switches sides and alternates the first serve. */
    @Test
    public void nextSet() throws Exception {
        Scoreboard sb = AppDriver.startMatch("Volleyball", "Best of Three");
        tapIn(sb, "DialogFirstServe", R.id.dialog_first_serve_left_team);
        // One left timeout is used so the reset to 0/2 can be seen in the next set.
        AppDriver.sheet(sb, R.id.bottom_overflow_timeout_left);
        tapIn(sb, "DialogTimeout", R.id.buttonResumeGame);
        score(sb, "Home", 25);
        tapIn(sb, END, R.id.endgame_next_game_text);

        // Set 2 asks no first-serve question. Sides swap, so Visitor is now on the left and the
        // left serve indicator shows the serve has alternated away from Home.
        assertNull(dialog(sb, "DialogFirstServe"));
        assertEquals("Visitor", text(sb, R.id.full_screen_left_team_name));
        assertEquals("0", text(sb, R.id.full_screen_point_card_right));
        assertEquals(View.VISIBLE, sb.findViewById(R.id.full_screen_sport_serve_indicator_left).getVisibility());
        // Home, now on the right, used the timeout in set 1; the sheet shows it back at 0/2.
        tap(sb, R.id.score_screen_full_screen_overflow_button);
        assertEquals("Timeouts used: 0/2", text(sb, BottomOverflowDialog.TAG, R.id.bottom_overflow_timeout_text_right));
        tapIn(sb, BottomOverflowDialog.TAG, R.id.bottom_overflow_close_layout);

        // At one set each, the deciding set asks for the first server again and the sides swap
        // back.
        score(sb, "Visitor", 25);
        tapIn(sb, END, R.id.endgame_next_game_text);
        assertNotNull(dialog(sb, "DialogFirstServe"));
        assertEquals("Home", text(sb, R.id.full_screen_left_team_name));
    }

    /** J22: a rematch keeps the teams, resets the scores and logs a new match from its first set. */
    @Test
    public void rematch() throws Exception {
        Scoreboard sb = AppDriver.startMatch("Volleyball", "Best of Three");
        tapIn(sb, "DialogFirstServe", R.id.dialog_first_serve_left_team);
        score(sb, "Home", 25);
        tapIn(sb, END, R.id.endgame_next_game_text);
        score(sb, "Home", 25);
        // Home's second set ends the best-of-three match 2-0, and the rematch is chosen from the
        // end dialog.
        tapIn(sb, END, R.id.endgame_rematch_text);

        assertNull(dialog(sb, END));
        assertNotNull(dialog(sb, "DialogFirstServe"));
        assertEquals("0", text(sb, R.id.full_screen_point_card_left));
        assertEquals("0", text(sb, R.id.full_screen_point_card_right));
        assertEquals("00", text(sb, R.id.gameset_count_left) + text(sb, R.id.gameset_count_right));
        tapIn(sb, "DialogFirstServe", R.id.dialog_first_serve_right_team);
        score(sb, "Visitor", 25);
        // Ordered by _id: the finished match keeps "25 25|0 0" with status 4, and the rematch gets
        // a new row only once its first set ends, with status 3.
        assertEquals("25 25|0 0|4;0|25|3", query(sb, "select team1Scores, team2Scores, matchStatus from tableMatchDataVolleyball order by _id"));
    }

    /** J23: undo reopens the finished set one point back and rolls back the match row and the records. */
    @Test
    public void undoLastPoint() throws Exception {
        Scoreboard sb = AppDriver.startMatch();
        tapIn(sb, "DialogFirstServe", R.id.dialog_first_serve_left_team);
        score(sb, "Home", 25);
        // Undo from the end dialog first asks for confirmation.
        tapIn(sb, END, R.id.endgame_undo_point_text);
        assertEquals("Undo the last point and reopen the set?", text(sb, "DialogUndoLastPoint", R.id.dialog_undo_last_point_text));
        tapIn(sb, "DialogUndoLastPoint", R.id.dialog_undo_last_point_ok_button);

        // With the only set undone, the match row is removed and both team records return to zero
        // while the score reads 24.
        assertNull(dialog(sb, END));
        assertEquals("24", text(sb, R.id.full_screen_point_card_left));
        assertEquals("", query(sb, "select * from tableMatchDataVolleyball"));
        assertEquals("0|0|0|0|0;0|0|0|0|0", query(sb, VB_TEAMS));
        // Replaying the winning point recreates the row and the records exactly as before the
        // undo.
        score(sb, "Home", 1);
        assertNotNull(dialog(sb, END));
        assertEquals("25|0", query(sb, "select team1Scores, team2Scores from tableMatchDataVolleyball"));
        assertEquals("0|0|1|0|25;0|0|0|1|-25", query(sb, VB_TEAMS));
    }

    /** J26: Up or Back asks to leave (warning before set 1 is logged); new teams returns the last setup. */
    @Test
    public void backToSetup() throws Exception {
        ConfigScreen config = AppDriver.startApp();
        ((TextView) config.findViewById(R.id.edit_game_wins_at)).setText("5");
        tap(config, R.id.config_screen_start_image);
        // The intent that started the scoreboard is kept so its result can be delivered to this
        // config screen below.
        Intent started = shadowOf(config).peekNextStartedActivity();
        Scoreboard sb = AppDriver.next(config, Scoreboard.class).get();
        tapIn(sb, "DialogFirstServe", R.id.dialog_first_serve_left_team);

        // The Up button (android.R.id.home). Before set 1 is logged, the _game1 warning shows, and
        // No keeps the scoreboard running.
        shadowOf(sb).clickMenuItem(android.R.id.home);
        assertEquals(sb.getString(R.string.scoreboard_return_to_settings_msg_game1),
                text(sb, "DialogReturnToSettings", R.id.dialog_return_to_config_instructions));
        tapIn(sb, "DialogReturnToSettings", R.id.dialog_return_to_config_no);
        assertFalse(sb.isFinishing());

        // Scoring goes by team name because the sides switch after set 1.
        score(sb, "Home", 5);
        tapIn(sb, END, R.id.endgame_next_game_text);
        score(sb, "Home", 5);
        // After a logged set, Back shows the other warning text. Declining it leaves the end
        // dialog up for the new-teams choice.
        sb.onBackPressed();
        assertEquals(sb.getString(R.string.scoreboard_return_to_settings_msg_after_game1),
                text(sb, "DialogReturnToSettings", R.id.dialog_return_to_config_instructions));
        tapIn(sb, "DialogReturnToSettings", R.id.dialog_return_to_config_no);
        tapIn(sb, END, R.id.endgame_new_teams_text);

        // The scoreboard finishes with RESULT_OK. Robolectric does not route that result itself,
        // so the shadow hands it to the config screen and idle lets it apply.
        assertTrue(sb.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sb).getResultCode());
        shadowOf(config).receiveResult(started, shadowOf(sb).getResultCode(), shadowOf(sb).getResultIntent());
        AppDriver.idle();
        assertEquals("5", text(config, R.id.edit_game_wins_at));
        assertEquals("Home", text(config, R.id.config_team_team_left));
        assertEquals("Visitor", text(config, R.id.config_team_team_right));
    }
}
