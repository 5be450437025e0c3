package com.bralaza.scoreboard;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.bralaza.scoreboard.dialog.EndGameDialog2;
import com.bralaza.scoreboard.gui.score.ScoreboardOptions;
import com.bralaza.scoreboard.log.ActivitySharingOptions;
import com.bralaza.scoreboard.log.MatchLogListView;
import com.bralaza.scoreboard.preferences.AppPreferences;
import com.bralaza.scoreboard.preferences.ShareOptionPreferences;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.bralaza.scoreboard.AppDriver.*;
import static com.bralaza.scoreboard.OptionsSharingTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the rules that options and sharing rest on. */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        freshStorage();
    }

    /** The setup screen of a user who last chose table tennis. */
    private static ConfigScreen tableTennis() throws Exception {
        AppPreferences.getInstance().setPortraitLayout(RuntimeEnvironment.getApplication(), 2);
        AppPreferences.getInstance().setCurrentSelectedSport(RuntimeEnvironment.getApplication(), "Table Tennis");
        return startApp();
    }

    @Test
    public void shareMessageFollowsTheScoreForEachSport() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Scoreboard volleyball = match(false).get();
        tap(volleyball, R.id.full_screen_point_card_right);
        tap(volleyball, R.id.score_screen_full_screen_share_button);
        assertTrue(sent(volleyball).getStringExtra(Intent.EXTRA_TEXT).contains("\nVisitor leads Home in Set 1, 1-0.  \n"));

        ConfigScreen config = tableTennis();
        tap(config, R.id.config_screen_start_image);
        Scoreboard tableTennis = next(config, Scoreboard.class).get();
        for (int point = 0; point < 11; point++) {
            tap(tableTennis, R.id.full_screen_point_card_left);
        }
        DialogFragment endGame = (DialogFragment) dialog(tableTennis, EndGameDialog2.TAG);
        endGame.getDialog().findViewById(R.id.endgame_share_image).performClick();
        Intent send = sent(tableTennis);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\nHome leads match 1-0 games: 11-0.\n"));
        assertEquals("[MPS] Table Tennis Score Update", send.getStringExtra(Intent.EXTRA_SUBJECT));
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(app).getEvents();
        assertEquals("endgame", events.get(events.size() - 1).params.getString("scoreboard_share_source"));
    }

    @Test
    public void sharingDefaultsAreKeptPerSport() throws Exception {
        ConfigScreen config = tableTennis();
        tap(config, R.id.config_screen_match_log_image);
        MatchLogListView log = next(config, MatchLogListView.class).get();
        menu(log, R.id.action_match_log_share_options);
        ActivitySharingOptions options = next(log, ActivitySharingOptions.class).get();
        ((EditText) options.findViewById(R.id.activity_sharing_options_field_phone)).setText("5550199");
        tap(options, R.id.activity_sharing_options_scoreboard_enable_sms);
        options.onBackPressed();

        ShareOptionPreferences share = ShareOptionPreferences.getInstance();
        assertEquals("5550199", share.getShareSetting(app, "Share match results, default phone number - Table Tennis"));
        assertEquals(true, share.getShareSetting(app, "Scoreboard Screen, TT, enable SMS in Action Bar"));
        assertEquals("", share.getShareSetting(app, VB_PHONE));
        assertEquals(false, share.getShareSetting(app, VB_SMS));

        AppPreferences.getInstance().setPortraitLayout(app, 1);
        tap(config, R.id.config_screen_start_image);
        Scoreboard board = next(config, Scoreboard.class).get();
        menu(board, R.id.action_share_sms);
        assertEquals(Uri.parse("smsto:5550199"), shadowOf(board).getNextStartedActivity().getData());
    }

    @Test
    public void everyOptionRoundTripsAndKeepScreenOnFollowsItsScope() throws Exception {
        ActivityController<Scoreboard> board = match(true);
        menu(board.get(), R.id.action_configuration);
        ScoreboardOptions options = next(board.get(), ScoreboardOptions.class).get();
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, options.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int[] boxes = {R.id.scoreboard_options_radio_compact_end_game_dialog, R.id.scoreboard_options_cb_point_tile_border_serve_indicator,
                R.id.scoreboard_options_cb_sport_icon_serve_indicator, R.id.scoreboard_options_cb_display_game_set_wins,
                R.id.scoreboard_options_cb_press_score_tile_to_add_point, R.id.scoreboard_options_cb_screen_rotation_locked};
        for (int box : boxes) {
            tap(options, box);
        }
        ((Spinner) options.findViewById(R.id.scoreboard_options_spinner_point_tile_border_width)).setSelection(2);
        ((Spinner) options.findViewById(R.id.spinner_lock_rotation_orientation)).setSelection(1);
        ((Spinner) options.findViewById(R.id.scoreboard_options_spinner_screen_type)).setSelection(1);
        options.onBackPressed();
        returnResult(board.get(), options);

        AppPreferences prefs = AppPreferences.getInstance();
        assertEquals("compact", prefs.getEndGameDialogStyle(app));
        assertEquals("Thicker", prefs.getPointTileBorderStrokeWidth(app));
        assertFalse(prefs.isLargeServeIndicatorEnabled(app) || prefs.isSportIconServeIndicatorEnabled(app)
                || prefs.isDisplayGameSetWins(app) || prefs.isPressScoreTileToAddPoint(app) || prefs.isPortraitOrLandscape(app));
        assertTrue(prefs.isScreenTimeoutDisabled(app));
        assertEquals("Scoreboard only", prefs.getKeepScreenOnScope(app));
        Scoreboard applied = board.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, applied.getRequestedOrientation());
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, applied.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        menu(applied, R.id.action_configuration);
        ScoreboardOptions again = next(applied, ScoreboardOptions.class).get();
        for (int box : boxes) {
            assertEquals(box == R.id.scoreboard_options_radio_compact_end_game_dialog || box == R.id.scoreboard_options_cb_screen_rotation_locked,
                    checked(again, box));
        }
        assertEquals(2, ((Spinner) again.findViewById(R.id.scoreboard_options_spinner_point_tile_border_width)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinner_lock_rotation_orientation)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) again.findViewById(R.id.scoreboard_options_spinner_screen_type)).getSelectedItemPosition());
        assertEquals(0, again.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void deniedStorageSharesNothingAndTheRationaleAsksAgain() throws Exception {
        Scoreboard board = match(false).get();
        tap(board, R.id.score_screen_full_screen_share_button);
        answerStorage(board, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(board).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        tap(board, R.id.score_screen_full_screen_share_button);
        assertNull(shadowOf(board).getNextStartedActivity());
        assertEquals(board.getString(R.string.share_storage_explanation), text(board, R.id.snackbar_text));
        assertEquals(board.getString(R.string.ok), text(board, R.id.snackbar_action));
        board.findViewById(R.id.snackbar_action).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(board).getNextStartedActivity().getAction());
    }
}
