/*
 * Drives the app under Robolectric through the entry points a user reaches: a fresh launch, taps
 * on views, spinner picks, menu items, dialogs and the activities each action starts. Every action
 * ends by idling the main looper, so listeners, posted work and fragment transactions have
 * finished before a test asserts. startApp first calls newProcess, which closes the database
 * helper and clears the app's static singletons, so each launch reads the stored database and
 * preferences afresh. Activities a screen starts are built by next from the intent it last
 * started, and returnResult carries their result back. The rx rules install Rx scheduler hooks
 * around each test and reset them afterwards.
 */
package com.bralaza.scoreboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;
import com.bralaza.scoreboard.dialog.BottomOverflowDialog;
import com.bralaza.scoreboard.preferences.AppPreferences;
import com.bralaza.scoreboard.preferences.ShareOptionPreferences;
import com.bralaza.scoreboard.sport.SportRegistry;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app in tests the way a user does: launcher, taps, the activities it starts. */
public final class AppDriver {

    /**
     * No instances; every helper is static.
     */
    private AppDriver() {
    }

    /** Runs what is queued on the main thread. */
    public static void idle() {
        // Runs every task already queued on the main looper; without it, work the app posts after
        // a click would not have run when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher activity (ConfigScreen) as Android would. */
    public static ConfigScreen startApp() throws Exception {
        // Singletons are dropped before launching, so nothing cached by an earlier test, or by an
        // earlier launch in the same test, is reused.
        newProcess();
        // The cast holds only while the launcher activity is ConfigScreen; any other class throws
        // ClassCastException here.
        return (ConfigScreen) StartApp.launch();
    }

    /** Taps the view with the given id on the activity. */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        // performClick runs the click listener synchronously, and the idle after it flushes
        // whatever that listener posted.
        view.performClick();
        idle();
    }

    /** Builds and shows the activity that the given one started last. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be taken only once; a second call for the same start fails the assert.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from, intent);
        // setup moves the new activity through create, start, resume and visible, using the intent
        // the caller really sent.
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
        // Idles first because showing a DialogFragment commits a fragment transaction that runs on
        // the main looper; until then the tag is not found.
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Hands the result the finished activity set back to the activity that started it. */
    public static void returnResult(Activity caller, Activity finished) {
        // receiveResult matches the pending request by the finished activity's intent, so the
        // caller's onActivityResult gets the request code it used, together with the code and data
        // the finished activity set.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** Drops the app's singletons, as a new process would, so no database or prefs carry over from an earlier test. */
    public static void newProcess() {
        // The helper is private static state reached by field name; it is closed before being
        // dropped so its open database connection is released before a new helper is made.
        ScoreboardDatabaseHelper helper = ReflectionHelpers.getStaticField(ScoreboardDatabaseHelper.class, "instance");
        if (helper != null) {
            helper.close();
        }
        ReflectionHelpers.setStaticField(ScoreboardDatabaseHelper.class, "instance", null);
        // Each name must match a static field of SportRegistry exactly, or ReflectionHelpers
        // throws; the two sport fields are cleared along with the registry so the sport objects
        // are rebuilt as well.
        for (String field : new String[] {"instance", "volleyballSport", "tableTennisSport"}) {
            ReflectionHelpers.setStaticField(SportRegistry.class, field, null);
        }
        // Only the preference singletons go; the files they read stay, which is how saved settings
        // come back on a second startApp.
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(ShareOptionPreferences.class, "instance", null);
    }

    /** Recreates the activity as a rotation does: its saved state goes to a new instance. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        Bundle state = new Bundle();
        // The instrumentation calls onSaveInstanceState on the old activity, filling the bundle as
        // a configuration change would.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        // The new instance gets the same intent and is set up with the saved bundle; the unchecked
        // cast holds because the class comes from the activity itself.
        T again = (T) Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
        idle();
        return again;
    }

    /** Taps the view with the given id inside the dialog shown under the tag. */
    public static void tapIn(FragmentActivity activity, String tag, int id) {
        // The cast assumes the fragment under this tag is a DialogFragment; its views live in
        // getDialog, not in the activity's hierarchy.
        DialogFragment shown = (DialogFragment) dialog(activity, tag);
        assertNotNull("no dialog " + tag, shown);
        View view = shown.getDialog().findViewById(id);
        assertNotNull("no view " + id + " in " + tag, view);
        view.performClick();
        idle();
    }

    /** Picks the sport and the template on the setup screen and taps start: the score screen of a new match. */
    public static Scoreboard startMatch(String sport, String template) throws Exception {
        ConfigScreen config = startApp();
        select(config.findViewById(R.id.spinner_choose_sport), sport);
        select(config.findViewById(R.id.spinner_choose_template), template);
        tap(config, R.id.config_screen_start_image);
        return next(config, Scoreboard.class).get();
    }

    /** Selects the spinner entry with the given text. */
    public static void select(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Entries are compared through String.valueOf, so adapters of any item type match on
            // their toString text; the first equal entry wins.
            if (entry.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                // Idling after setSelection lets the spinner's selection callback run before the
                // caller reads the screen.
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** Picks the item from the activity's options menu as a user does; it must be there and visible. */
    public static void menu(Activity activity, int id) {
        // Idles first so all pending work, menu updates included, has run before the menu is read.
        idle();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertNotNull("no options menu on " + activity, menu);
        MenuItem item = menu.findItem(id);
        assertNotNull("no menu item " + id + " on " + activity, item);
        // A hidden item counts as a failure because a user could not pick it, even though
        // onOptionsItemSelected would still accept it.
        assertTrue("hidden menu item " + id + " on " + activity, item.isVisible());
        // Calls the activity's handler directly, the same path a real menu selection reaches.
        activity.onOptionsItemSelected(item);
        idle();
    }

    /** Opens the full-screen bottom sheet and taps its entry. */
    public static void sheet(Scoreboard board, int id) {
        // The bottom sheet opens from the full-screen overflow button and is then looked up under
        // BottomOverflowDialog.TAG.
        tap(board, R.id.score_screen_full_screen_overflow_button);
        tapIn(board, BottomOverflowDialog.TAG, id);
    }

    /** A rule that runs the app's io work on the test's thread, so its results can be read at once. */
    public static TestRule ioOnCallingThread() {
        // Schedulers.trampoline runs each io task on the subscribing thread, so work the app sends
        // to io completes inside the call that triggered it.
        return rx(() -> RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline()));
    }

    /** A rule that sets Rx scheduler hooks before each test and resets them after it. */
    public static TestRule rx(Runnable hooks) {
        // ExternalResource calls before ahead of each test and after once it ends, whether it
        // passed or failed.
        return new ExternalResource() {
            @Override
            protected void before() {
                hooks.run();
            }

            @Override
            protected void after() {
                // reset clears every Rx hook, not only the one installed, so no scheduler
                // replacement carries into the next test.
                RxJavaPlugins.reset();
            }
        };
    }
}
