/*
 * These sizes carry no width or height, unlike the real AdSize.
 */
package com.google.android.gms.ads;

// Stand-in for the Google Mobile Ads banner sizes: only the tablet and phone sizes the app sets.
// It does no network work.
public final class AdSize {

    /** The tablet banner. */
    public static final AdSize LEADERBOARD = new AdSize();

    /** The phone banner. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
