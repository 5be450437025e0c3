/*
 * Runs the scoreboard options screen, score sharing and the sharing-options screen end to end
 * under Robolectric. Package-visible static helpers reset file storage, start a match on a chosen
 * portrait layout, read widget state, answer the storage permission request and unwrap the chooser
 * the app starts. The helpers that read started activities take the next one from the shadow's
 * queue, so they must be called in the order the app started them. Preferences written through
 * AppPreferences and ShareOptionPreferences before a match starts are what the scoreboard then
 * shows.
 */
package com.bralaza.scoreboard;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.bralaza.scoreboard.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: scoreboard options, sharing the score and the sharing options, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class OptionsSharingTest {

    /**
     * Preference keys in ShareOptionPreferences for the volleyball defaults. Each sport has its
     * own keys, as the table tennis phone key read at the end of j30 shows.
     */
    static final String VB_EMAIL = "Share match results, default email address - Volleyball";
    static final String VB_PHONE = "Share match results, default phone number - Volleyball";
    static final String VB_SHARE = "Scoreboard Screen, VB, enable Share on Scoreboard";
    static final String VB_SMS = "Scoreboard Screen, VB, enable SMS in Action Bar";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShareOptionPreferences share = ShareOptionPreferences.getInstance();

    @Before
    public void setUp() throws Exception {
        freshStorage();
    }

    /** Storage as a new process on a device sees it: public directories under external storage, no cached provider roots. */
    static void freshStorage() throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps parsed path roots in a private static map that outlives a single
        // test. Clearing it makes the next share build them against the storage set just above.
        // getDeclaredField throws if the field is renamed.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Starts a volleyball match from the setup screen on the classic or the full-screen portrait layout. */
    static ActivityController<Scoreboard> match(boolean classic) throws Exception {
        // 1 is the classic layout and 2 the full-screen layout. The value is written before
        // startApp so the board is built with it.
        AppPreferences.getInstance().setPortraitLayout(RuntimeEnvironment.getApplication(), classic ? 1 : 2);
        ConfigScreen config = startApp();
        tap(config, R.id.config_screen_start_image);
        return next(config, Scoreboard.class);
    }

    static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers the storage permission request the activity made last, as the system dialog does. */
    static void answerStorage(Activity activity, int grant) {
        // Consumes the next started activity, which must be the permission request. If another
        // activity was started first, this assertion fails.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // Only a grant changes the app's permission state, so later permission checks agree with
        // the answer; a denial just reports the result.
        if (grant == PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant}));
        // Lets the activity act on the result before the caller checks what it started.
        idle();
    }

    /** The ACTION_SEND intent inside the chooser that the activity started last. */
    static Intent sent(Activity activity) {
        // Consumes the next started activity, so call this once per share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.scoreboard_share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void j27OptionsShowTheValuesSaveThemAndScoreboardAppliesThem() throws Exception {
        // With keep-screen-on scoped to the scoreboard, the board window carries the flag and the
        // options window does not.
        AppPreferences.getInstance().setKeepScreenOnScope(app, "Scoreboard only");
        ActivityController<Scoreboard> board = match(false);
        sheet(board.get(), R.id.bottom_overflow_configuration);
        ScoreboardOptions options = next(board.get(), ScoreboardOptions.class).get();
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, board.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(0, options.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Defaults before any change: full-screen layout, screen timeout disabled, no vibration,
        // and games played to 25.
        assertTrue(checked(options, R.id.scoreboard_options_radio_full_screen_portrait));
        assertTrue(checked(options, R.id.scoreboard_options_cb_screen_timeout));
        assertFalse(checked(options, R.id.scoreboard_options_vibrate_checkbox));
        assertEquals("25", text(options, R.id.edit_game_wins_at));

        tap(options, R.id.scoreboard_options_radio_classic_portrait);
        tap(options, R.id.scoreboard_options_vibrate_checkbox);
        // Turning vibration on buzzes once for 75 ms.
        assertEquals(75, shadowOf((Vibrator) app.getSystemService(Vibrator.class)).getMilliseconds());
        tap(options, R.id.scoreboard_options_cb_screen_rotation_locked);
        tap(options, R.id.scoreboard_options_cb_screen_timeout);
        ((EditText) options.findViewById(R.id.edit_game_wins_at)).setText("21");
        // The action-bar home item saves the options and closes the screen; returnResult hands the
        // result to the board.
        options.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        returnResult(board.get(), options);

        AppPreferences prefs = AppPreferences.getInstance();
        assertEquals(1, prefs.getPortraitLayout(app));
        assertTrue(prefs.isVibrateOnPointChange(app));
        assertTrue(prefs.isScreenRotationLocked(app));
        assertFalse(prefs.isScreenTimeoutDisabled(app));
        Scoreboard classic = board.get();
        assertNotNull(classic.findViewById(R.id.score_screen));
        // The board now uses the classic layout, so the full-screen overflow button is absent.
        assertNull(classic.findViewById(R.id.score_screen_full_screen_overflow_button));
        // The new game target of 21 shows in the classic layout's details line.
        assertEquals("Match is 2 sets, to 21.", text(classic, R.id.score_details_text));
        // The rotation lock fixes the orientation to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, classic.getRequestedOrientation());
        // With screen timeout no longer disabled, the keep-screen-on flag is cleared from the
        // board window.
        assertEquals(0, classic.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The new target is also written to the volleyball config table.
        try (Cursor row = ScoreboardDatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("select gameWinsAt from configVolleyball", null)) {
            assertTrue(row.moveToFirst());
            assertEquals(21, row.getInt(0));
        }
    }

    @Test
    public void j27ClassicUtilPanelAfterAGameOpensOptionsAndMatchLog() throws Exception {
        // 7201 is the view id MatchRecordTest names HOME_PLUS; 25 taps end set 1 at 25-0, after
        // which the util panel buttons are tapped.
        Scoreboard classic = ScoringTest.play(true, ScoringTest.VB);
        for (int i = 0; i < 25; i++) {
            tap(classic, 7201);
        }
        tap(classic, R.id.score_util_panel_button_options_text);
        // Each panel button starts its own activity, checked by the class name of the next started
        // activity.
        assertEquals(ScoreboardOptions.class.getName(), shadowOf(classic).getNextStartedActivity().getComponent().getClassName());
        tap(classic, R.id.score_util_panel_button_match_log_image);
        assertEquals(MatchLogListView.class.getName(), shadowOf(classic).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j28ShareAsksForStorageThenSendsTheScreenshotAndScore() throws Exception {
        // The default email and phone are stored before the match, so the share picks them up.
        share.setShareSetting(app, VB_EMAIL, "coach@example.com");
        share.setShareSetting(app, VB_PHONE, "5550100");
        Scoreboard board = match(false).get();
        // One point on the right card, the Visitor's, gives the "Visitor leads Home in Set 1, 1-0"
        // text checked below.
        tap(board, R.id.full_screen_point_card_right);
        // Snapshot of the analytics events taken before sharing, so the share can be shown to add
        // exactly one.
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(app).getEvents();
        tap(board, R.id.score_screen_full_screen_share_button);
        // Without storage permission, the share first asks for it and shows the explanation
        // snackbar.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(board).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(board.getString(R.string.share_storage_explanation), text(board, R.id.snackbar_text));
        answerStorage(board, PERMISSION_GRANTED);
        Intent send = sent(board);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The screenshot goes out as a content URI under the app's FileProvider authority.
        // Querying it shows the file name and a non-zero size, which proves the image was written.
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".my.package.name.provider", image.getAuthority());
        try (Cursor file = app.getContentResolver().query(image, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("score_update.png", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertTrue(file.getLong(file.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\nVisitor leads Home in Set 1, 1-0.  \n"));
        assertArrayEquals(new String[]{"coach@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The phone goes into the "address" extra, and the email goes in as a one-element array.
        assertEquals("5550100", send.getStringExtra("address"));
        assertEquals("[MPS] Volleyball Score Update", send.getStringExtra(Intent.EXTRA_SUBJECT));
        List<FirebaseAnalytics.Event> after = FirebaseAnalytics.getInstance(app).getEvents();
        assertEquals(events.size() + 1, after.size());
        assertEquals("event_scoreboard_share", after.get(events.size()).name);
        assertEquals("scoreboard", after.get(events.size()).params.getString("scoreboard_share_source"));

        // Twenty-four more points end the set at 25-0 and open the end-game dialog.
        for (int point = 1; point < 25; point++) {
            tap(board, R.id.full_screen_point_card_right);
        }
        // Permission was granted above, so sharing from the dialog goes straight to the chooser,
        // and the event's source becomes endgame.
        tapIn(board, EndGameDialog2.TAG, R.id.endgame_share_image);
        assertTrue(sent(board).getStringExtra(Intent.EXTRA_TEXT).contains("\nVisitor leads match 1-0 sets: 25-0.\n"));
        after = FirebaseAnalytics.getInstance(app).getEvents();
        assertEquals("endgame", after.get(after.size() - 1).params.getString("scoreboard_share_source"));

        // The classic layout shares from the action-bar menu rather than a full-screen button.
        Scoreboard classic = match(true).get();
        menu(classic, R.id.action_share_scoreboard);
        assertEquals(Intent.ACTION_SEND, sent(classic).getAction());
    }

    @Test
    public void j29SmsItemSendsTheScoreToTheDefaultPhone() throws Exception {
        share.setShareSetting(app, VB_PHONE, "5550100");
        // SMS sharing is switched on through its share key, and the default phone becomes the
        // recipient.
        share.setShareSetting(app, VB_SMS, true);
        Scoreboard board = match(true).get();
        menu(board, R.id.action_share_sms);
        Intent sms = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to an smsto: URI built from the default phone, with the 0-0 tie text in
        // sms_body.
        assertEquals(Uri.parse("smsto:5550100"), sms.getData());
        assertTrue(sms.getStringExtra("sms_body").contains("\nHome and Visitor are tied in Set 1, 0-0."));
    }

    @Test
    public void j30SharingOptionsSaveTheDefaultsAndScoreboardFollowsThem() throws Exception {
        ActivityController<Scoreboard> board = match(true);
        // SMS is off by default, so its menu item starts hidden.
        assertFalse(shadowOf(board.get()).getOptionsMenu().findItem(R.id.action_share_sms).isVisible());
        menu(board.get(), R.id.action_scoreboard_edit_share_options);
        ActivitySharingOptions options = next(board.get(), ActivitySharingOptions.class).get();
        assertTrue(checked(options, R.id.activity_sharing_options_scoreboard_enable_share));
        assertFalse(checked(options, R.id.activity_sharing_options_scoreboard_enable_sms));
        // Each help icon opens a popup with its own text; assertHelp checks the text and closes
        // the popup.
        tap(options, R.id.activity_sharing_options_help_email);
        assertHelp(options, R.string.activity_sharing_options_email_help);
        tap(options, R.id.activity_sharing_options_help_scoreboard);
        assertHelp(options, R.string.activity_sharing_options_scoreboard_help);

        ((EditText) options.findViewById(R.id.activity_sharing_options_field_email)).setText("coach@example.com");
        ((EditText) options.findViewById(R.id.activity_sharing_options_field_phone)).setText("5550100");
        // Share is turned off and SMS is turned on.
        tap(options, R.id.activity_sharing_options_scoreboard_enable_share);
        tap(options, R.id.activity_sharing_options_scoreboard_enable_sms);
        options.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        returnResult(board.get(), options);
        assertTrue(shadowOf(board.get()).getOptionsMenu().findItem(R.id.action_share_sms).isVisible());
        // The defaults were saved under the volleyball keys, with the toggles stored as booleans.
        assertEquals("coach@example.com", share.getShareSetting(app, VB_EMAIL));
        assertEquals("5550100", share.getShareSetting(app, VB_PHONE));
        assertEquals(false, share.getShareSetting(app, VB_SHARE));
        assertEquals(true, share.getShareSetting(app, VB_SMS));
        // Settings are per sport, so the table tennis phone stays empty.
        assertEquals("", share.getShareSetting(app, "Share match results, default phone number - Table Tennis"));

        Scoreboard full = match(false).get();
        // Share is disabled, so the full-screen share button is gone.
        assertEquals(View.GONE, full.findViewById(R.id.score_screen_full_screen_share_button).getVisibility());
        sheet(full, R.id.bottom_overflow_sharing_options);
        ActivitySharingOptions fromSheet = next(full, ActivitySharingOptions.class).get();
        tap(fromSheet, R.id.activity_sharing_options_scoreboard_enable_share);
        // Back saves too: share was re-enabled from the bottom-sheet entry, and the button comes
        // back.
        fromSheet.onBackPressed();
        returnResult(full, fromSheet);
        assertEquals(View.VISIBLE, full.findViewById(R.id.score_screen_full_screen_share_button).getVisibility());

        ConfigScreen config = startApp();
        tap(config, R.id.config_screen_match_log_image);
        MatchLogListView log = next(config, MatchLogListView.class).get();
        // The match log opens the same options screen, which shows the saved phone.
        menu(log, R.id.action_match_log_share_options);
        ActivitySharingOptions fromLog = next(log, ActivitySharingOptions.class).get();
        assertEquals("5550100", text(fromLog, R.id.activity_sharing_options_field_phone));
    }

    private void assertHelp(Activity activity, int textId) {
        // Reads the popup the app showed last; tapping its help text must dismiss it.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView help = popup.getContentView().findViewById(R.id.help_popup_text);
        assertEquals(activity.getString(textId), help.getText().toString());
        help.performClick();
        assertFalse(popup.isShowing());
    }
}
