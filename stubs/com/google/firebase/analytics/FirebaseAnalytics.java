package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Stand-in for Firebase Analytics. It sends nothing and does no network work: it keeps each
// logged event (name and bundle) so that it can be read back.
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /** One logged event. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private final List<Event> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    /** Every caller gets the same instance, so all events of the app are kept in one list. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        // Kept in memory only, while the real class sends logged events to Google Analytics.
        events.add(new Event(name, params));
    }

    /** The events logged so far, oldest first. */
    public synchronized List<Event> getEvents() {
        // The real class has neither getEvents nor Event and offers no way to read logged events
        // back.
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
