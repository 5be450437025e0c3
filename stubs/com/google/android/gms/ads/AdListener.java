/*
 * Has only two of the real listener's callbacks.
 */
package com.google.android.gms.ads;

// Stand-in for the Google Mobile Ads listener, with only the callbacks the app uses.
// It does no network work; see AdView for how a load ends.
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
