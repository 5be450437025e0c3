/*
 * Drives the score screen the way a user would under Robolectric, once in the full-screen layout
 * and once in the classic layout, then checks what each one shows. start writes the
 * portrait-layout preference, launches the config screen, picks a sport, lets the test change
 * rules and taps start to reach the Scoreboard; play then answers the first-serve dialog for the
 * left team. The static readers (score, grid, indicator, shown, popup) turn views back into
 * strings, so assertions compare what is on screen, and the match data is read directly only for
 * serve and timeout counts. Each test builds its boards one after another, so every start rewrites
 * the layout preference before launching.
 */
package com.bralaza.scoreboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;
import com.bralaza.scoreboard.dialog.EndGameDialog2;
import com.bralaza.scoreboard.gui.score.ScoreboardOptions;
import com.bralaza.scoreboard.preferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Scoring on the score screen (J14-J19, J24, J25), in the full-screen and classic layouts, as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class ScoringTest {
    /**
     * Positions in the sport spinner; start passes them straight to setSelection on the config
     * screen.
     */
    static final int VB = 0;
    static final int TT = 1;

    /**
     * The layout preference is written before the app starts: classic true stores 1 and false
     * stores 2, and point and score branch on the matching getLayoutType value of 1. rules runs
     * only after the sport selection has been idled, so its edits land on the screen as the chosen
     * sport left it.
     */
    static Scoreboard start(boolean classic, int sport, Consumer<ConfigScreen> rules) throws Exception {
        AppPreferences.getInstance().setPortraitLayout(RuntimeEnvironment.getApplication(), classic ? 1 : 2);
        ConfigScreen config = AppDriver.startApp();
        ((Spinner) config.findViewById(R.id.spinner_choose_sport)).setSelection(sport);
        // Lets the spinner's selection callback run before the rules consumer touches any field.
        AppDriver.idle();
        rules.accept(config);
        AppDriver.tap(config, R.id.config_screen_start_image);
        return AppDriver.next(config, Scoreboard.class).get();
    }

    /**
     * Always answers the first-serve dialog with the left team, so boards built here start with
     * team 1 serving; tests that need team 2 serving first call start and answer the dialog
     * themselves.
     */
    static Scoreboard play(boolean classic, int sport, Consumer<ConfigScreen> rules) throws Exception {
        Scoreboard board = start(classic, sport, rules);
        AppDriver.tapIn(board, "DialogFirstServe", R.id.dialog_first_serve_left_team);
        return board;
    }

    static Scoreboard play(boolean classic, int sport) throws Exception {
        return play(classic, sport, config -> { });
    }

    static String shown(Scoreboard board, String tag, int id) {
        return ((TextView) in(board, tag, id)).getText().toString();
    }

    static void type(ConfigScreen config, int id, String text) {
        ((TextView) config.findViewById(id)).setText(text);
    }

    /**
     * Fails with the tag in the message when no dialog fragment carries that tag, and looks inside
     * the fragment's Dialog window rather than its view.
     */
    static View in(Scoreboard board, String tag, int id) {
        DialogFragment dialog = (DialogFragment) AppDriver.dialog(board, tag);
        assertNotNull("no dialog " + tag, dialog);
        return dialog.getDialog().findViewById(id);
    }

    /**
     * In the classic layout the point target's id is 7200 plus the team number, so team 2 taps
     * 7202. The full-screen cards are fixed to left and right while teams can swap sides, so the
     * left name is compared with the team's name to choose the card; getTeams is 0-based and team
     * numbers are 1-based.
     */
    static void point(Scoreboard board, int team) {
        if (board.getLayoutType() == 1) {
            AppDriver.tap(board, 7200 + team);
        } else {
            boolean left = text(board, R.id.full_screen_left_team_name).equals(board.getTeams().get(team - 1).getTeamName());
            AppDriver.tap(board, left ? R.id.full_screen_point_card_left : R.id.full_screen_point_card_right);
        }
    }

    static void points(Scoreboard board, int team, int count) {
        for (int i = 0; i < count; i++) {
            point(board, team);
        }
    }

    /**
     * Always returns left-right as it appears on screen. In the classic layout, the grandparent of
     * view 7301 holds both score tiles; if its first child lacks 7301, the tiles are swapped and
     * 7302 is read first. For example, after a side switch with team 1 on one point, the result is
     * 0-1.
     */
    static String score(Scoreboard board) {
        if (board.getLayoutType() == 1) {
            ViewGroup tiles = (ViewGroup) board.findViewById(7301).getParent().getParent();
            boolean switched = tiles.getChildAt(0).findViewById(7301) == null;
            return text(board, switched ? 7302 : 7301) + "-" + text(board, switched ? 7301 : 7302);
        }
        return text(board, R.id.full_screen_point_card_left) + "-" + text(board, R.id.full_screen_point_card_right);
    }

    static String text(Scoreboard board, int id) {
        return ((TextView) board.findViewById(id)).getText().toString();
    }

    /**
     * Finds the team's name cell in the score tracker by its tag, climbs to the row, and reads the
     * cell `game` places after the name's container, so game 1 is the first column after the name.
     */
    static String grid(Scoreboard board, int team, int game) {
        View name = board.getScoreTracker().getView().findViewWithTag("team " + team + " tag");
        ViewGroup row = (ViewGroup) name.getParent().getParent();
        return ((TextView) row.getChildAt(row.indexOfChild((View) name.getParent()) + game)).getText().toString();
    }

    /**
     * 0 until the first-serve dialog is answered, then the 1-based number of the serving team.
     */
    static int serving(Scoreboard board) {
        return board.getMatchData().getCurrentServingTeam();
    }

    static String indicator(Scoreboard board) {
        boolean left = board.findViewById(R.id.full_screen_sport_serve_indicator_left).getVisibility() == View.VISIBLE;
        boolean right = board.findViewById(R.id.full_screen_sport_serve_indicator_right).getVisibility() == View.VISIBLE;
        // Both indicators visible, or both hidden, read as none.
        return left == right ? "none" : left ? "left" : "right";
    }

    /**
     * Clicks the options item through the activity shadow, then idles so any dialog it opens is
     * attached before tapIn looks for it.
     */
    static void menu(Scoreboard board, int id) {
        shadowOf(board).clickMenuItem(id);
        AppDriver.idle();
    }

    /**
     * Reads from the latest popup window the application shadow recorded, not from the board's own
     * views.
     */
    static String popup(int id) {
        View view = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** J14: the first-serve dialog asks at game 1 and the serve indicator marks the chosen side. */
    @Test
    public void firstServeDialogSetsTheServer() throws Exception {
        // Uses start, not play, so the first-serve dialog is still open and the serve is still 0.
        Scoreboard full = start(false, VB, config -> { });
        assertEquals(View.VISIBLE, full.findViewById(R.id.score_screen_ad_placeholder).getVisibility());
        assertEquals(0, serving(full));
        // Choosing the right team makes team 2 the server and shows the right-hand indicator.
        AppDriver.tapIn(full, "DialogFirstServe", R.id.dialog_first_serve_right_team);
        assertEquals(2, serving(full));
        assertEquals("right", indicator(full));

        Scoreboard classic = start(true, TT, config -> { });
        assertEquals("Visitor", shown(classic, "DialogFirstServe", R.id.dialog_first_serve_right_team));
        AppDriver.tapIn(classic, "DialogFirstServe", R.id.dialog_first_serve_left_team);
        assertEquals(1, serving(classic));
        // Game 1's first server is recorded as well as the current one.
        assertEquals(1, classic.getMatchData().getFirstServe(1));
    }

    /** J15: a tap on a side adds its point, the grid follows, the serve moves by the sport's rule, the phone vibrates. */
    @Test
    public void tapAddsPointAndMovesServe() throws Exception {
        // The vibrate preference is set before the board exists; the shadow vibrator then reports
        // the 75 ms duration of the last vibration.
        AppPreferences.getInstance().setVibrateOnPointChange(RuntimeEnvironment.getApplication(), true);
        Scoreboard full = play(false, VB);
        // In volleyball the rally winner takes the serve, so a point for the right team moves the
        // indicator right.
        AppDriver.tap(full, R.id.full_screen_point_card_right);
        assertEquals("0-1", score(full));
        assertEquals("1", grid(full, 2, 1));
        assertEquals("right", indicator(full));
        Vibrator vibrator = (Vibrator) full.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(75, shadowOf(vibrator).getMilliseconds());

        Scoreboard classic = play(true, TT);
        // 7202 is team 2's point target by point's rule. In table tennis, team 1 keeps the serve
        // after one point. Tapping the score text 7301 scores for team 1, and after the second
        // point the serve passes to team 2.
        AppDriver.tap(classic, 7202);
        assertEquals("0-1", score(classic));
        assertEquals(1, serving(classic));
        AppDriver.tap(classic, 7301);
        assertEquals("1-1", score(classic));
        assertEquals("1", grid(classic, 1, 1));
        assertEquals(2, serving(classic));
    }

    /** J16: the -1 control takes a point off that side and gives the serve back to who served it. */
    @Test
    public void minusOneTakesPointBack() throws Exception {
        // Team 2 serves first, then team 1 wins two rallies. The left -1 undoes the second point,
        // which team 1 served, so the score is 1-0 and the indicator stays left.
        Scoreboard full = start(false, VB, config -> { });
        AppDriver.tapIn(full, "DialogFirstServe", R.id.dialog_first_serve_right_team);
        points(full, 1, 2);
        AppDriver.tap(full, R.id.full_screen_left_minus_one);
        assertEquals("1-0", score(full));
        assertEquals(1, full.getMatchData().getCurrentGameScore(1));
        assertEquals("left", indicator(full));

        Scoreboard classic = play(true, TT);
        point(classic, 2);
        // Two -1 taps after a single point: the score stays 0-0 and the grid 0, so the second tap
        // does not drop below zero.
        AppDriver.tap(classic, 7402);
        AppDriver.tap(classic, 7402);
        assertEquals("0-0", score(classic));
        assertEquals("0", grid(classic, 2, 1));
    }

    /** J17: the server changes by hand from the sheet or the menu; table tennis's indicator tells the serves left. */
    @Test
    public void changeServerByHand() throws Exception {
        Scoreboard full = play(false, TT);
        // A tap on the table tennis indicator shows a toast with the serves left; at 0-0 that is
        // 2.
        AppDriver.tap(full, R.id.full_screen_sport_serve_indicator_left);
        assertEquals("2 serve(s) left before the serve changes", ShadowToast.getTextOfLatestToast());
        AppDriver.sheet(full, R.id.bottom_overflow_change_serve);
        AppDriver.tapIn(full, "SwitchServeConfirmDialogFragment", R.id.dialog_switch_serve_confirm_yes_button);
        assertEquals("right", indicator(full));
        // After the manual change team 2 serves, and one point for team 1 does not end table
        // tennis's two-serve turn, so team 2 still serves.
        point(full, 1);
        assertEquals(2, serving(full));

        Scoreboard classic = play(true, VB);
        // The classic layout reaches the same confirmation through the options menu rather than
        // the bottom sheet.
        menu(classic, R.id.menuChangeServe);
        AppDriver.tapIn(classic, "SwitchServeConfirmDialogFragment", R.id.dialog_switch_serve_confirm_yes_button);
        assertEquals(2, serving(classic));
    }

    /** J17: on a dense screen the serve ball's picture is as large as its circle. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void serveBallFillsItsCircle() throws Exception {
        // Under the xhdpi qualifier, the bitmap layer's pixel width must equal the intrinsic width
        // of the circle layer behind it.
        LayerDrawable ball = (LayerDrawable) play(false, VB).findViewById(R.id.full_screen_sport_serve_indicator_left).getBackground();
        assertEquals(ball.findDrawableByLayerId(R.id.layerlist_background_serve_indicator).getIntrinsicWidth(),
                ((BitmapDrawable) ball.findDrawableByLayerId(R.id.layerlist_image_serve_indicator)).getBitmap().getWidth());
    }

    /** J18: a timeout counts down the configured length, Undo gives it back, and at the limit a call is refused. */
    @Test
    public void timeoutCountsDownAndHasALimit() throws Exception {
        // The timeout length is typed on the config screen before start, so the countdown begins
        // at 30 seconds.
        Scoreboard full = play(false, VB, config -> type(config, R.id.timeout_length, "30"));
        AppDriver.sheet(full, R.id.bottom_overflow_timeout_left);
        assertEquals("Timeouts used: 1, Remaining: 1", shown(full, "DialogTimeout", R.id.tv_timeouts_remaining));
        // Five seconds of main-looper time pass; the countdown then reads 24.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TextView countdown = (TextView) in(full, "DialogTimeout", R.id.tv_timeout_timer);
        assertEquals("24 seconds.", countdown.getText().toString());
        // After Undo, five more seconds leave the text at 24, so the countdown has stopped, and
        // the used count for team 1 is back to 0.
        AppDriver.tapIn(full, "DialogTimeout", R.id.buttonUndoTimeout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("24 seconds.", countdown.getText().toString());
        assertEquals(0, full.getMatchData().getTimeoutCount(1, 1));
        // Uses two timeouts properly, each dialog closed with Resume.
        for (int i = 0; i < 2; i++) {
            AppDriver.sheet(full, R.id.bottom_overflow_timeout_left);
            AppDriver.tapIn(full, "DialogTimeout", R.id.buttonResumeGame);
        }
        // A third request shows 2/2 on the sheet and opens no timeout dialog, and the count stays
        // at 2.
        AppDriver.sheet(full, R.id.bottom_overflow_timeout_left);
        assertEquals("Timeouts used: 2/2", shown(full, "BottomOverflowDialog", R.id.bottom_overflow_timeout_text_left));
        assertNull(AppDriver.dialog(full, "DialogTimeout"));
        assertEquals(2, full.getMatchData().getTimeoutCount(1, 1));

        // In classic table tennis one timeout reaches 1/1, and the label turns grey. A further tap
        // opens no dialog.
        Scoreboard classic = play(true, TT);
        AppDriver.tap(classic, R.id.score_timeout_switch_image_left_timeout);
        AppDriver.tapIn(classic, "DialogTimeout", R.id.buttonResumeGame);
        TextView label = (TextView) classic.findViewById(R.id.score_timeout_switch_text_left_timeout);
        assertEquals("Timeouts used: 1/1", label.getText());
        assertEquals(Color.GRAY, label.getCurrentTextColor());
        AppDriver.tap(classic, R.id.score_timeout_switch_image_left_timeout);
        assertNull(AppDriver.dialog(classic, "DialogTimeout"));
    }

    /** Options closed with no result intent leave the match as it was. */
    @Test
    public void optionsClosedWithoutResult() throws Exception {
        // The options screen finishes with no result intent; after returnResult hands that back,
        // team 1's point is still there.
        Scoreboard full = play(false, VB);
        point(full, 1);
        AppDriver.sheet(full, R.id.bottom_overflow_configuration);
        ScoreboardOptions options = AppDriver.next(full, ScoreboardOptions.class).get();
        options.finish();
        AppDriver.returnResult(full, options);
        assertEquals(1, full.getMatchData().getCurrentGameScore(1));
    }

    /** J19: sides switch by hand (sheet, classic button) and automatically after a game. */
    @Test
    public void switchSides() throws Exception {
        // After the confirmed switch Visitor is on the left, team 1's point shows on the right as
        // 0-1, and team 1's serve moves the indicator right.
        Scoreboard full = play(false, VB);
        point(full, 1);
        AppDriver.sheet(full, R.id.bottom_overflow_switch_text);
        AppDriver.tapIn(full, "DialogSwitchSides", R.id.dialog_switch_sides_yes);
        assertEquals("Visitor", text(full, R.id.full_screen_left_team_name));
        assertEquals("0-1", score(full));
        assertEquals("right", indicator(full));

        Scoreboard classic = play(true, TT);
        point(classic, 1);
        AppDriver.tap(classic, R.id.score_timeout_switch_image_switch);
        AppDriver.tapIn(classic, "DialogSwitchSides", R.id.dialog_switch_sides_yes);
        assertEquals("0-1", score(classic));

        // The game is won at 5, so five points for team 1 open the end-game dialog; its next-game
        // action swaps the sides without being asked.
        Scoreboard auto = play(false, VB, config -> type(config, R.id.edit_game_wins_at, "5"));
        points(auto, 1, 5);
        AppDriver.tapIn(auto, EndGameDialog2.TAG, R.id.endgame_next_game_text);
        assertEquals("Visitor", text(auto, R.id.full_screen_left_team_name));
    }

    /** J24: a long press renames and recolours a team at once and stores it; a tap shows its record. */
    @Test
    public void editTeamAndSeeRecord() throws Exception {
        // A long press on the left name opens the edit dialog. The colour cell is found by a tag
        // equal to its colour resource id.
        Scoreboard full = play(false, VB);
        full.findViewById(R.id.full_screen_left_team_name).performLongClick();
        AppDriver.idle();
        ((TextView) in(full, "DialogTeamEditFragment", R.id.edit_team_name)).setText("Eagles");
        AppDriver.tapIn(full, "DialogTeamEditFragment", R.id.button_color_primary);
        DialogFragment colours = (DialogFragment) AppDriver.dialog(full, "ColorChooserDialog");
        colours.getView().findViewWithTag(R.color.indigo_900).performClick();
        AppDriver.tapIn(full, "DialogTeamEditFragment", R.id.dialog_team_edit_save_button);
        assertEquals("Eagles", text(full, R.id.full_screen_left_team_name));
        assertEquals(full.getColor(R.color.indigo_900), full.getTeams().get(0).getColorPrimary());
        // Reads the team back from the sport's store through the database helper, to show the
        // rename was saved and not only displayed.
        assertEquals("Eagles", full.getSport().getTeamStore().getTeam(ScoreboardDatabaseHelper.getInstance(full)
                .openReadableDatabase(), full.getTeams().get(0).getTeamID()).getTeamName());
        // A plain tap on the name opens the info popup; a new team's record is all zeros.
        AppDriver.tap(full, R.id.full_screen_left_team_name);
        assertEquals("Eagles", popup(R.id.popup_team_info_team_name));
        assertEquals("Record: 0-0, 0-0, 0", popup(R.id.popup_team_info_record));

        Scoreboard classic = play(true, TT);
        // Long-pressing 7102 edits team 2: the popup from team 2's grid name then shows Hawks.
        classic.findViewById(7102).performLongClick();
        AppDriver.idle();
        ((TextView) in(classic, "DialogTeamEditFragment", R.id.edit_team_name)).setText("Hawks");
        AppDriver.tapIn(classic, "DialogTeamEditFragment", R.id.dialog_team_edit_save_button);
        assertEquals("Hawks", text(classic, 7102));
        classic.getScoreTracker().getView().findViewWithTag("team 2 tag").performClick();
        assertEquals("Hawks", popup(R.id.popup_team_info_team_name));
    }

    /** J25: resetting the game returns to the starting scores and clears its timeouts. */
    @Test
    public void resetScore() throws Exception {
        // Three points for team 1, then a timeout from the right sheet, which is counted against
        // team 2.
        Scoreboard full = play(false, VB);
        points(full, 1, 3);
        AppDriver.sheet(full, R.id.bottom_overflow_timeout_right);
        AppDriver.tapIn(full, "DialogTimeout", R.id.buttonResumeGame);
        AppDriver.sheet(full, R.id.bottom_overflow_reset_score);
        AppDriver.tapIn(full, "DialogResetScore", R.id.dialog_reset_score_yes);
        assertEquals("0-0", score(full));
        assertEquals(0, full.getMatchData().getTimeoutCount(2, 1));
        assertEquals("0", grid(full, 1, 1));

        // After the reset the serve is back with team 1, and the classic timeout label returns to
        // 0/1 and is enabled again.
        Scoreboard classic = play(true, TT);
        points(classic, 2, 3);
        AppDriver.tap(classic, R.id.score_timeout_switch_image_left_timeout);
        AppDriver.tapIn(classic, "DialogTimeout", R.id.buttonResumeGame);
        menu(classic, R.id.menuItemResetScore);
        AppDriver.tapIn(classic, "DialogResetScore", R.id.dialog_reset_score_yes);
        assertEquals("0-0", score(classic));
        assertEquals(1, serving(classic));
        TextView label = (TextView) classic.findViewById(R.id.score_timeout_switch_text_left_timeout);
        assertEquals("Timeouts used: 0/1", label.getText());
        assertTrue(label.isEnabled());
    }
}
