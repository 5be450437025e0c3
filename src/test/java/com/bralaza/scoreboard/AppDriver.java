package com.bralaza.scoreboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNotNull;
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
        freshProcess();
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

    /** Drops the app's singletons left by an earlier test (database helper, sports), as a new process would. */
    public static void freshProcess() throws Exception {
        for (String name : new String[]{"database.ScoreboardDatabaseHelper.instance", "sport.SportRegistry.instance",
                "sport.SportRegistry.volleyballSport", "sport.SportRegistry.tableTennisSport"}) {
            int dot = name.lastIndexOf('.');
            java.lang.reflect.Field field = Class.forName("com.bralaza.scoreboard." + name.substring(0, dot))
                    .getDeclaredField(name.substring(dot + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
