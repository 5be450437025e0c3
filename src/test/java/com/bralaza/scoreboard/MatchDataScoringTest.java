/*
 * Tests the scoring rules through the live score screen, using the play, point, points, serving,
 * score, VB and TT helpers statically imported from ScoringTest. Each test configures setup in a
 * lambda, plays points, and reads the game state from MatchData. As these asserts expect, state 1
 * means a game is running, 3 a game is over, 4 the match is over and 5 a switch alert is up. The
 * timeout test uses MatchData directly with no screen.
 */
package com.bralaza.scoreboard;

import android.widget.Spinner;

import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.dialog.EndGameDialog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static com.bralaza.scoreboard.ScoringTest.*;
import static org.junit.Assert.*;

/** The scoring rules the score screen rests on: game and match end, serve rotation, timeouts, alerts, starting scores. */
@RunWith(RobolectricTestRunner.class)
public class MatchDataScoringTest {

    private static int state(Scoreboard board) {
        return board.getMatchData().getGameState();
    }

    private static Object alert(Scoreboard board) {
        // The switch alert appears as DialogResetScore; null means no alert is showing.
        return AppDriver.dialog(board, "DialogResetScore");
    }

    private static void nextGame(Scoreboard board) {
        AppDriver.tapIn(board, EndGameDialog2.TAG, R.id.endgame_next_game_text);
    }

    /** A game goes on until a two-point lead, but ends at the cap whatever the lead. */
    @Test
    public void winByTwoUntilTheCap() throws Exception {
        // Games are won at 5 points with a cap at 7.
        Scoreboard board = play(false, VB, config -> {
            type(config, R.id.edit_game_wins_at, "5");
            config.findViewById(R.id.cb_enable_score_cap).performClick();
            type(config, R.id.edit_cap_at, "7");
        });
        // Round i leaves team 1 at i+1 to team 2's i, so the lead never reaches two: 5-4 and 6-5
        // stay in play (state 1) and the loop ends at 6-6.
        for (int i = 0; i < 6; i++) {
            point(board, 1);
            assertEquals(1, state(board));
            point(board, 2);
        }
        // At 7-6 the cap ends the game even though the lead is only one.
        point(board, 1);
        assertEquals(3, state(board));
    }

    /** A best-of match alternates the first server, asks it for the deciding set, plays that to its own points, and ends on a majority. */
    @Test
    public void bestOfMatchEndsOnMajority() throws Exception {
        Scoreboard board = play(false, VB, config -> {
            type(config, R.id.edit_game_wins_at, "5");
            config.findViewById(R.id.radio_best_of_x).performClick();
            type(config, R.id.edit_tie_breaker_wins_at, "3");
        });
        // Team 1 takes set 1 5-0. Team 2 serves first in set 2, showing the first server
        // alternates.
        points(board, 1, 5);
        assertEquals(3, state(board));
        nextGame(board);
        assertEquals(2, serving(board));
        points(board, 2, 5);
        assertEquals(3, state(board));
        nextGame(board);
        // At one set each, the deciding set asks who serves and is played to the tie-breaker's 3
        // points, so 3-0 ends the match.
        assertNotNull(AppDriver.dialog(board, "DialogFirstServe"));
        AppDriver.tapIn(board, "DialogFirstServe", R.id.dialog_first_serve_left_team);
        points(board, 1, 3);
        assertEquals(4, state(board));

        // With table-tennis defaults, three straight 11-0 games are needed; only the third ends
        // the match.
        Scoreboard table = play(false, TT);
        for (int game = 1; game <= 3; game++) {
            points(table, 1, 11);
            assertEquals(game == 3 ? 4 : 3, state(table));
            if (game < 3) {
                nextGame(table);
            }
        }
    }

    /** A play-X match ends after game X whatever the wins, and asks for the server of an odd last set. */
    @Test
    public void playXMatchEndsAfterTheLastSet() throws Exception {
        Scoreboard board = play(false, VB, config -> {
            type(config, R.id.edit_game_wins_at, "5");
            ((Spinner) config.findViewById(R.id.spinner_always_play_x_games)).setSelection(2);
        });
        assertEquals(3, board.getConfig().getPlayXGames());
        // Team 1 wins games 1 and 2, yet the match goes on to game 3 instead of ending on a
        // majority.
        for (int game = 1; game <= 2; game++) {
            points(board, 1, 5);
            assertEquals(3, state(board));
            nextGame(board);
        }
        // The odd last set asks for the server. The right team is team 2 here, and team 2 then
        // wins 5-0, ending the match at 2-1.
        AppDriver.tapIn(board, "DialogFirstServe", R.id.dialog_first_serve_right_team);
        assertEquals(2, serving(board));
        points(board, 2, 5);
        assertEquals(4, state(board));
    }

    /** Table tennis changes the serve every two points and every point at deuce; an undo at deuce returns to the rotation. */
    @Test
    public void tableTennisServeRotationAndDeuce() throws Exception {
        Scoreboard table = play(false, TT);
        StringBuilder serves = new StringBuilder();
        // Each loop adds a point for team 1, then team 2, up to 10-10. The server changes every
        // two points: after 1, 2, 3 and 4 points it is 1, 2, 2, 1, and the pattern repeats.
        for (int i = 0; i < 10; i++) {
            point(table, 1);
            serves.append(serving(table));
            point(table, 2);
            serves.append(serving(table));
        }
        assertEquals("12211221122112211221", serves.toString());
        serves.setLength(0);
        // From 10-10 the serve alternates every point: 11-10 gives 2, 11-11 gives 1 and 11-12
        // gives 2.
        for (int team : new int[]{1, 2, 2}) {
            point(table, team);
            serves.append(serving(table));
        }
        // Undoing to 11-11, 11-10, 10-10 and then 9-10 gives 1, 2, 1, 2. At 9-10 the two-point
        // rotation applies again, and two more points for team 1 reach 11-10 with team 2 serving.
        for (int id : new int[]{R.id.full_screen_right_minus_one, R.id.full_screen_right_minus_one,
                R.id.full_screen_left_minus_one, R.id.full_screen_left_minus_one}) {
            AppDriver.tap(table, id);
            serves.append(serving(table));
        }
        assertEquals("2121212", serves.toString());
        points(table, 1, 2);
        assertEquals(2, serving(table));
    }

    /** Timeouts are limited per game: a used-up team is refused, a new game gives them back, and an undo returns one. */
    @Test
    public void timeoutLimitPerGame() {
        // A fresh MatchData. With a third argument of 2, two uses are allowed and the third is
        // refused, while the other team stays below its limit.
        MatchData match = new MatchData();
        assertTrue(match.useTimeout(1, 1, 2));
        assertTrue(match.useTimeout(1, 1, 2));
        assertFalse(match.useTimeout(1, 1, 2));
        assertFalse(match.isTimeoutLimitReached(2, 1, 2));
        // After addTimeoutRound, the same team succeeds again when the second argument is 2.
        // decrementTimeout returns the count for that pair to 0, and a third argument of 0 refuses
        // at once.
        match.addTimeoutRound();
        assertTrue(match.useTimeout(1, 2, 2));
        assertEquals(1, match.getTimeoutCount(1, 2));
        match.decrementTimeout(1, 2);
        assertEquals(0, match.getTimeoutCount(1, 2));
        assertFalse(match.useTimeout(2, 3, 0));
    }

    /** The periodic alert asks at every multiple of its points and plays the chosen sound. */
    @Test
    public void switchAlertEveryXPoints() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // Records every data source the shadow MediaPlayer is asked to play. The empty MediaInfo
        // lets playback proceed without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        Scoreboard board = play(false, VB, config -> {
            config.findViewById(R.id.cb_enable_switch_alert).performClick();
            type(config, R.id.et_points, "3");
            config.findViewById(R.id.cb_enable_switch_alert_audio).performClick();
            ((Spinner) config.findViewById(R.id.spinner_switch_alert_audio)).setSelection(1);
        });
        // The alert is set to every 3 points, counted over both teams: nothing at 2-0, then the
        // third point, 2-1, raises it and plays the chosen sound.
        points(board, 1, 2);
        assertNull(alert(board));
        point(board, 2);
        assertEquals(5, state(board));
        assertEquals(DataSource.toDataSource("android.resource://" + board.getPackageName() + "/" + R.raw.bicycle_bell), played.get(0));
        // No leaves the score as it was.
        AppDriver.tapIn(board, "DialogResetScore", R.id.dialog_reset_score_no);
        assertEquals("2-1", score(board));
        // At 2-3 (5 points) there is no alert; at 2-4 (6 points) the alert comes again. After Yes
        // the score reads 4-2, and the second alert also played a sound.
        points(board, 2, 2);
        assertNull(alert(board));
        point(board, 2);
        AppDriver.tapIn(board, "DialogResetScore", R.id.dialog_reset_score_yes);
        assertEquals("4-2", score(board));
        assertEquals(2, played.size());
    }

    /** The tiebreaker alert asks once, in the deciding set only, when a team reaches its point. */
    @Test
    public void switchAlertAtTheTiebreakerPoint() throws Exception {
        Scoreboard board = play(false, VB, config -> {
            type(config, R.id.edit_game_wins_at, "5");
            config.findViewById(R.id.radio_best_of_x).performClick();
            type(config, R.id.edit_tie_breaker_wins_at, "15");
            config.findViewById(R.id.cb_enable_tiebreaker_switch_alert).performClick();
            type(config, R.id.et_tiebreaker_switch_point, "3");
        });
        // Sets 1 and 2 raise no alert, because the tiebreaker alert is limited to the deciding
        // set.
        for (int team = 1; team <= 2; team++) {
            points(board, team, 5);
            assertNull(alert(board));
            nextGame(board);
        }
        AppDriver.tapIn(board, "DialogFirstServe", R.id.dialog_first_serve_left_team);
        // Team 2 reaching 3 in the deciding set raises the alert once. After Yes the score reads
        // 3-0, and team 1 later reaching 3 raises nothing.
        points(board, 2, 3);
        AppDriver.tapIn(board, "DialogResetScore", R.id.dialog_reset_score_yes);
        assertEquals("3-0", score(board));
        points(board, 1, 3);
        assertNull(alert(board));
    }

    /** VB starts each set at the set score on the team's side, kept below the set's points, and a reset returns to it; TT starts at 0. */
    @Test
    public void startingScores() throws Exception {
        Scoreboard board = play(false, VB, config -> {
            type(config, R.id.edit_game_wins_at, "5");
            config.findViewById(R.id.radio_best_of_x).performClick();
            type(config, R.id.edit_tie_breaker_wins_at, "3");
            config.findViewById(R.id.cb_enable_starting_score).performClick();
            type(config, R.id.et_starting_score_left, "4");
            type(config, R.id.et_starting_score_right, "1");
        });
        // The starting scores show at once. A reset after a point returns to them rather than to
        // 0-0.
        assertEquals("4-1", score(board));
        point(board, 2);
        AppDriver.sheet(board, R.id.bottom_overflow_reset_score);
        AppDriver.tapIn(board, "DialogResetScore", R.id.dialog_reset_score_yes);
        assertEquals("4-1", score(board));
        assertEquals(1, board.getMatchData().getCurrentGameScore(2));
        point(board, 1);
        nextGame(board);
        // In set 2 the starting scores appear swapped on screen, as 1-4.
        assertEquals("1-4", score(board));
        points(board, 2, 6);
        nextGame(board);
        AppDriver.tapIn(board, "DialogFirstServe", R.id.dialog_first_serve_left_team);
        // The deciding set is played to 3, so the starting 4 is held to 2, one below the set's
        // points, while 1 stays 1.
        assertEquals("2-1", score(board));

        assertEquals("0-0", score(play(false, TT)));
    }
}
