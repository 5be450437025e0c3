/*
 * Checks that sharing the score screen needs storage permission. A denied request starts no
 * activity; when the rationale should be shown, a snackbar explains why, and its OK action asks
 * again. Storage is reset before each test, and match, answerStorage and text come statically from
 * AppDriver and OptionsSharingTest.
 */
package com.bralaza.scoreboard;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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
        // Each test starts from fresh storage, so no permission answer or shared file carries
        // over.
        freshStorage();
    }

    @Test
    public void deniedStorageSharesNothingAndTheRationaleAsksAgain() throws Exception {
        Scoreboard board = match(false).get();
        tap(board, R.id.score_screen_full_screen_share_button);
        answerStorage(board, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(board).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // With the rationale flag set on the package-manager shadow, the second share tap shows
        // the explanation instead of sharing or asking straight away.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        tap(board, R.id.score_screen_full_screen_share_button);
        assertNull(shadowOf(board).getNextStartedActivity());
        assertEquals(board.getString(R.string.share_storage_explanation), text(board, R.id.snackbar_text));
        assertEquals(board.getString(R.string.ok), text(board, R.id.snackbar_action));
        board.findViewById(R.id.snackbar_action).performClick();
        // The snackbar's OK action is what sends the new permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(board).getNextStartedActivity().getAction());
    }
}
