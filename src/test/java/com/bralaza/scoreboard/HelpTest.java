/*
 * Checks the help entries (about dialog, feedback e-mail, privacy policy and the pro upgrade) on
 * every screen that offers them, reaching each screen through the app's own taps and menus.
 * screens() builds the activities from one setup screen with portrait layout 1. fullScreen()
 * starts a match with layout 2, whose bottom sheet holds the entries. assertFeedbackMail and
 * assertStoreListing each consume the next started activity, so each must follow exactly one
 * action that starts one.
 */
package com.bralaza.scoreboard;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bralaza.scoreboard.dialog.TeamEditDialogFragment;
import com.bralaza.scoreboard.gui.config.roster.TeamRosterListActivity;
import com.bralaza.scoreboard.gui.score.ScoreboardOptions;
import com.bralaza.scoreboard.log.ActivitySharingOptions;
import com.bralaza.scoreboard.log.MatchLogListView;
import com.bralaza.scoreboard.preferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.bralaza.scoreboard.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: about, e-mail, privacy and Go Pro from every screen that offers them. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Robolectric's application, used for preferences, string lookups and the shadow's activity
     * check.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Every screen with an options menu, each opened the way the app opens it. */
    private List<FragmentActivity> screens() throws Exception {
        // Layout 1 is set before the app starts, so the scoreboard opened from this setup offers
        // the options menu used by menu(board, ...).
        AppPreferences.getInstance().setPortraitLayout(app, 1);
        ConfigScreen config = startApp();
        // Each tap or menu item starts the next screen. next() builds it from the intent its
        // parent started, so roster, log and board hang off setup, while options and sharing hang
        // off the board.
        tap(config, R.id.config_team_team_left);
        FragmentActivity roster = next(config, TeamRosterListActivity.class).get();
        tap(config, R.id.config_screen_match_log_image);
        FragmentActivity log = next(config, MatchLogListView.class).get();
        tap(config, R.id.config_screen_start_image);
        Scoreboard board = next(config, Scoreboard.class).get();
        menu(board, R.id.action_configuration);
        FragmentActivity options = next(board, ScoreboardOptions.class).get();
        menu(board, R.id.action_scoreboard_edit_share_options);
        FragmentActivity sharing = next(board, ActivitySharingOptions.class).get();
        return Arrays.asList(config, roster, log, board, options, sharing);
    }

    /** The full-screen scoreboard, whose bottom sheet holds the help entries. */
    private static Scoreboard fullScreen() throws Exception {
        AppPreferences.getInstance().setPortraitLayout(RuntimeEnvironment.getApplication(), 2);
        return startMatch();
    }

    private static Dialog shown(FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) dialog(activity, tag);
        // The message names the tag and the screen, so a failure in a loop shows which screen
        // lacked the dialog.
        assertNotNull(tag + " not shown on " + activity, fragment);
        assertTrue(fragment.getDialog().isShowing());
        return fragment.getDialog();
    }

    private static void assertFeedbackMail(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send Email...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // matches() must fit the whole data string: a mailto with a non-empty subject free of '&'
        // and an empty body.
        assertTrue(mail.getDataString(), mail.getDataString().matches("mailto:support%40mail\\.example\\?subject=[^&]+&body="));
    }

    private static void assertStoreListing(Activity activity) {
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.pro"), store.getData());
    }

    @Test
    public void j40AboutOpensWithItsTextsAndCloses() throws Exception {
        // The board's about dialog is opened from its sheet before the menu screens are built. The
        // board is placed first in the list and skipped for the menu because its dialog is already
        // up.
        Scoreboard board = fullScreen();
        sheet(board, R.id.bottom_overflow_about_mps);
        List<FragmentActivity> screens = new java.util.ArrayList<>(screens());
        screens.add(0, board);
        for (FragmentActivity screen : screens) {
            if (screen != board) {
                menu(screen, R.id.menuItemAbout);
            }
            Dialog about = shown(screen, "DialogAbout");
            assertFalse(((TextView) about.findViewById(R.id.about_developer_email)).getText().toString().isEmpty());
            // Cancel must dismiss the dialog fully, so the fragment lookup returns null
            // afterwards.
            about.findViewById(R.id.cancelButton).performClick();
            assertNull(dialog(screen, "DialogAbout"));
        }
    }

    @Test
    public void j41EmailTheDeveloperFromMenusSheetAndAbout() throws Exception {
        for (FragmentActivity screen : screens()) {
            menu(screen, R.id.menuEmailDeveloper);
            assertFeedbackMail(screen);
        }
        Scoreboard board = fullScreen();
        sheet(board, R.id.bottom_overflow_email_developer);
        assertFeedbackMail(board);
        sheet(board, R.id.bottom_overflow_about_mps);
        // The e-mail address in About both starts the mail chooser and closes the dialog.
        shown(board, "DialogAbout").findViewById(R.id.about_developer_email).performClick();
        assertFeedbackMail(board);
        assertNull(dialog(board, "DialogAbout"));
    }

    @Test
    public void j42PrivacyPolicyLinksOpenTheirAddresses() throws Exception {
        ConfigScreen config = startApp();
        menu(config, R.id.privacy_policy);
        Dialog privacy = shown(config, "DialogPrivacyPolicy");
        // links and addresses are index-aligned. Each click must start a VIEW intent with its
        // matching address.
        int[] links = {R.id.link_privacy_google_services, R.id.link_privacy_admob, R.id.link_privacy_firebase};
        String[] addresses = {"https://www.google.com/policies/privacy/",
                "https://support.google.com/admob/answer/6128543?hl=en", "https://firebase.google.com/policies/analytics/"};
        for (int i = 0; i < links.length; i++) {
            privacy.findViewById(links[i]).performClick();
            Intent view = shadowOf(config).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(addresses[i], view.getDataString());
        }
        privacy.findViewById(R.id.cancelButton).performClick();
        assertNull(dialog(config, "DialogPrivacyPolicy"));
    }

    @Test
    public void j43GoProOpensTheStoreListingOrSaysSo() throws Exception {
        List<FragmentActivity> screens = screens();
        for (FragmentActivity screen : screens) {
            menu(screen, R.id.menuGoPro);
            assertStoreListing(screen);
        }
        // With checkActivities on, Robolectric refuses starts that no installed activity resolves,
        // so the same item must fall back to the reinstall toast. The toast is reset per screen so
        // the latest one belongs to that screen.
        shadowOf(app).checkActivities(true);
        for (FragmentActivity screen : screens) {
            ShadowToast.reset();
            menu(screen, R.id.menuGoPro);
            assertEquals(app.getString(R.string.label_reinstall_google_play), ShadowToast.getTextOfLatestToast());
        }
        // Turned back off so later starts in this test are not refused.
        shadowOf(app).checkActivities(false);

        AppPreferences.getInstance().setPortraitLayout(app, 2);
        Scoreboard board = startMatch();
        // A long press on the full-screen team name opens the team editor, where both the pro icon
        // and its label lead to the store listing.
        board.findViewById(R.id.full_screen_left_team_name).performLongClick();
        Dialog team = shown(board, TeamEditDialogFragment.TAG);
        team.findViewById(R.id.iv_color_upgrade_mps_pro_icon).performClick();
        assertStoreListing(board);
        team.findViewById(R.id.tv_color_upgrade_label).performClick();
        assertStoreListing(board);
    }
}
