package com.google.android.gms.ads;

import android.content.Context;

// Stand-in for the Google Mobile Ads entry point. It starts nothing and does no network work;
// initialize reports completion at once.
public final class MobileAds {

    /** Receives the result of initialize. */
    public interface InitializationListener {
        /**
         * The real library has this listener as OnInitializationCompleteListener, in its
         * initialization package.
         */
        void onInitializationComplete(InitializationStatus status);
    }

    /** The status handed to the listener; the stand-in has nothing to report in it. */
    public static final class InitializationStatus {
        private InitializationStatus() {
        }
    }

    private MobileAds() {
    }

    public static void initialize(Context context, InitializationListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus());
        }
    }
}
