/*
 * Drives the scoreboard under Robolectric through the AppDriver taps and the EndGameTest helpers,
 * then checks what a finished match leaves behind: the stored match row, the team records, the
 * end-of-match texts and the upsell toasts. Each test starts a match, answers the first-serve
 * dialog and scores. It then reads the database with query, whose result joins columns with "|"
 * and rows with ";". The classic-layout test sets the portrait preference before startMatch, so
 * the board opens in that layout.
 */
package com.bralaza.scoreboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bralaza.scoreboard.preferences.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.bralaza.scoreboard.AppDriver.dialog;
import static com.bralaza.scoreboard.AppDriver.tap;
import static com.bralaza.scoreboard.AppDriver.tapIn;
import static com.bralaza.scoreboard.EndGameTest.END;
import static com.bralaza.scoreboard.AppDriver.sheet;
import static com.bralaza.scoreboard.EndGameTest.query;
import static com.bralaza.scoreboard.EndGameTest.score;
import static com.bralaza.scoreboard.EndGameTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MatchRecordTest {

    /**
     * The column order here fixes the order of the "|" fields in the expected strings. List
     * columns come back as space-separated values, one per set, and first serves come back as
     * colon-terminated entries.
     */
    private static final String ROW = "select team1Scores, team2Scores, timeoutsUsedTeam1, timeoutsUsedTeam2, firstServe, matchStatus, templateType, gameCount from ";
    /**
     * Used as a view id: one click on it adds a point for Home, as the 25 clicks that win a 25-0
     * set show. HOME_CARD is the view whose text shows Home's score.
     */
    private static final int HOME_PLUS = 7201;
    private static final int HOME_CARD = 7301;
    /**
     * Ordered by _id, so Home's record comes before the ";" and Visitor's after it.
     */
    private static final String TT_TEAMS = "select matchesWon, matchesLost, gamesWon, gamesLost, pointDifferential from tableTeamDataTableTennis order by _id";

    @Rule
    public final TestRule io = AppDriver.ioOnCallingThread();

    /** A volleyball play-2 match: one row with the set scores, timeouts and first serves; the end text counts set wins; pro tools upsell. */
    @Test
    public void volleyballMatchRow() throws Exception {
        Scoreboard sb = AppDriver.startMatch();
        // Left is Home: the left timeout lands in timeoutsUsedTeam1, and first serve 1 is recorded
        // for set 1.
        tapIn(sb, "DialogFirstServe", R.id.dialog_first_serve_left_team);
        sheet(sb, R.id.bottom_overflow_timeout_left);
        tapIn(sb, "DialogTimeout", R.id.buttonResumeGame);
        score(sb, "Visitor", 2);
        score(sb, "Home", 25);
        tapIn(sb, END, R.id.endgame_next_game_text);
        score(sb, "Home", 25);

        // Trace: sets 25-2 and 25-0 give "25 25" and "2 0". The one left timeout in set 1 gives "1
        // 0" against "0 0". First serve goes 1 then 2 ("1:2:"), matchStatus is 4, and the template
        // has 2 games.
        assertEquals("25 25|2 0|1 0|0 0|1:2:|4|Two Set Match|2", query(sb, ROW + "tableMatchDataVolleyball"));
        assertEquals("'Home' won 2.  'Visitor' won 0.", text(sb, END, R.id.text_below_score_grid));
        tapIn(sb, END, R.id.endgame_clipboard_text);
        assertEquals(sb.getString(R.string.upsell_set_log), ShadowToast.getTextOfLatestToast());
        tapIn(sb, END, R.id.endgame_score_graph_image);
        assertEquals(sb.getString(R.string.upsell_score_graph), ShadowToast.getTextOfLatestToast());
        tapIn(sb, END, R.id.endgame_court_screen_text);
        assertEquals(sb.getString(R.string.upsell_court_screen), ShadowToast.getTextOfLatestToast());
        // The three upsell taps only show toasts; the end dialog is still open afterwards.
        assertNotNull(dialog(sb, END));
    }

    /** A table tennis best-of-3 won 2-1: the row, the match text in both dialog styles, and the game-log upsell. */
    @Test
    public void tableTennisMatchRow() throws Exception {
        Scoreboard sb = AppDriver.startMatch("Table Tennis", "Best of Three");
        // Right is Visitor, so first serve reads 2:1:2: over three games, and the right timeout in
        // game 3 gives timeoutsUsedTeam2 "0 0 1".
        tapIn(sb, "DialogFirstServe", R.id.dialog_first_serve_right_team);
        score(sb, "Home", 11);
        tapIn(sb, END, R.id.endgame_next_game_text);
        score(sb, "Visitor", 11);
        tapIn(sb, END, R.id.endgame_next_game_text);
        sheet(sb, R.id.bottom_overflow_timeout_right);
        tapIn(sb, "DialogTimeout", R.id.buttonResumeGame);
        score(sb, "Home", 3);
        score(sb, "Visitor", 11);

        // Games 11-0, 0-11 and 3-11 give Visitor a 2-1 win, with all three games stored.
        assertEquals("11 0 3|0 11 11|0 0 0|0 0 1|2:1:2:|4|Best of Three|3", query(sb, ROW + "tableMatchDataTableTennis"));
        assertEquals("'Visitor' won the match!  Games: 2 - 1.", text(sb, END, R.id.text_below_score_grid));
        // The table tennis end dialog hides the court-screen entry.
        assertEquals(View.GONE, ((DialogFragment) dialog(sb, END)).getDialog().findViewById(R.id.endgame_court_screen_text).getVisibility());
        tapIn(sb, END, R.id.endgame_clipboard_image);
        assertEquals(sb.getString(R.string.upsell_game_log), ShadowToast.getTextOfLatestToast());
        // Collapsing switches to the compact style, which prints all game scores on one line and
        // is saved as the dialog-style preference.
        tapIn(sb, END, R.id.endgame_dialog_collapse_button);
        assertEquals("Match Over.  Game 3 final score:\n11-0,0-11,3-11", text(sb, END, R.id.text_above_score_grid));
        assertEquals("compact", AppPreferences.getInstance().getEndGameDialogStyle(sb));
    }

    /** Team records after a won match, a lost match, and undos of a set inside and at the end of a match. */
    @Test
    public void teamRecordsAfterWinLossAndUndo() throws Exception {
        Scoreboard sb = AppDriver.startMatch("Table Tennis", "Best of Three");
        tapIn(sb, "DialogFirstServe", R.id.dialog_first_serve_left_team);
        score(sb, "Home", 11);
        tapIn(sb, END, R.id.endgame_next_game_text);
        score(sb, "Home", 11);
        // Home wins 11-0 and 11-0: one match and two games won, a point difference of 22; Visitor
        // mirrors this with -22.
        assertEquals("1|0|2|0|22;0|1|0|2|-22", query(sb, TT_TEAMS));

        tapIn(sb, END, R.id.endgame_rematch_text);
        tapIn(sb, "DialogFirstServe", R.id.dialog_first_serve_left_team);
        score(sb, "Visitor", 11);
        tapIn(sb, END, R.id.endgame_undo_point_text);
        tapIn(sb, "DialogUndoLastPoint", R.id.dialog_undo_last_point_ok_button);
        // Undoing the point that ended game 1 of the rematch reopens it at 0-10, and the records
        // are still those of the first match.
        assertEquals("1|0|2|0|22;0|1|0|2|-22", query(sb, TT_TEAMS));

        score(sb, "Visitor", 1);
        tapIn(sb, END, R.id.endgame_next_game_text);
        score(sb, "Visitor", 11);
        // Visitor takes the rematch with 0-11 and 0-11, so each team has one match and two games
        // each way, and 22-22 gives 0.
        assertEquals("1|1|2|2|0;1|1|2|2|0", query(sb, TT_TEAMS));

        tapIn(sb, END, R.id.endgame_undo_point_text);
        tapIn(sb, "DialogUndoLastPoint", R.id.dialog_undo_last_point_ok_button);
        // Undoing the match-winning point removes both match results but keeps the rematch's
        // finished game 1. Home is then 1 won, 0 lost, games 2-1, points 22-11 = 11.
        assertEquals("1|0|2|1|11;0|1|1|2|-11", query(sb, TT_TEAMS));
        // The reopened rematch row keeps only its finished game, 0 against 11, with status 1; the
        // first match keeps status 4.
        assertEquals("11 11|0 0|4;0|11|1", query(sb, "select team1Scores, team2Scores, matchStatus from tableMatchDataTableTennis order by _id"));
    }

    /** The classic portrait layout shows the set summary and the end-game panel, and its undo reopens the set. */
    @Test
    public void classicLayoutEndPanels() throws Exception {
        // Layout 1 is the classic portrait layout; it is set before startMatch so the board opens
        // in it.
        AppPreferences.getInstance().setPortraitLayout(RuntimeEnvironment.getApplication(), 1);
        Scoreboard sb = AppDriver.startMatch();
        tapIn(sb, "DialogFirstServe", R.id.dialog_first_serve_left_team);
        for (int i = 0; i < 25; i++) {
            sb.findViewById(HOME_PLUS).performClick();
        }
        AppDriver.idle();

        // In the classic layout the set end shows an in-screen panel instead of the END dialog.
        assertNull(dialog(sb, END));
        assertEquals(View.VISIBLE, sb.findViewById(R.id.score_end_game_panel_layout_next_game).getVisibility());
        ViewGroup screen = sb.findViewById(R.id.score_screen);
        // The summary is found as the third child from the end of score_screen, so a change to
        // that layout's child order breaks this lookup.
        assertEquals("'Home' won set 1!  Score: 25 - 0.", ((TextView) screen.getChildAt(screen.getChildCount() - 3)).getText().toString());
        tap(sb, R.id.score_end_game_panel_button_undo);
        tapIn(sb, "DialogUndoLastPoint", R.id.dialog_undo_last_point_ok_button);
        assertEquals("24", text(sb, HOME_CARD));
        // Undoing the set-winning point back to 24-0 leaves no volleyball match row.
        assertEquals("", query(sb, "select * from tableMatchDataVolleyball"));
    }
}
