package com.bralaza.scoreboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app in tests the way a user does: launcher, taps, the activities it starts. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Runs what is queued on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher activity (ConfigScreen) as Android would. */
    public static ConfigScreen startApp() throws Exception {
        return (ConfigScreen) StartApp.launch();
    }

    /** Taps the view with the given id on the activity. */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }

    /** Builds and shows the activity that the given one started last. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from, intent);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** Starts the app and taps start with the default setup: the score screen of a new match. */
    public static Scoreboard startMatch() throws Exception {
        ConfigScreen config = startApp();
        tap(config, R.id.config_screen_start_image);
        return next(config, Scoreboard.class).get();
    }

    /** The dialog fragment shown under the tag, or null. */
    public static Fragment dialog(FragmentActivity activity, String tag) {
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Drops the database helper singleton as a new process would, so no match rows carry over from an earlier test. */
    public static void newProcess() {
        ScoreboardDatabaseHelper helper = ReflectionHelpers.getStaticField(ScoreboardDatabaseHelper.class, "instance");
        if (helper != null) {
            helper.close();
        }
        ReflectionHelpers.setStaticField(ScoreboardDatabaseHelper.class, "instance", null);
    }

    /** Picks the item from the activity's options menu as a user does; it must be there and visible. */
    public static void menu(Activity activity, int id) {
        idle();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertNotNull("no options menu on " + activity, menu);
        MenuItem item = menu.findItem(id);
        assertNotNull("no menu item " + id + " on " + activity, item);
        assertTrue("hidden menu item " + id + " on " + activity, item.isVisible());
        activity.onOptionsItemSelected(item);
        idle();
    }

    /** Hands the result the finished activity set back to the activity that started it. */
    public static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }
}
