package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

// Stand-in for the Google Mobile Ads banner view. It serves no ad and does no network work:
// every load ends in the listener's onAdFailedToLoad, so the app shows its own placeholder.
public class AdView extends View {

    /** The error code passed to onAdFailedToLoad: the stand-in has no ad to serve. */
    private static final int NO_AD_SERVED = 3;

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Accepted and not kept: the stand-in serves no ad of any size. */
    public void setAdSize(AdSize adSize) {
    }

    /** Accepted and not kept: the stand-in loads from no ad unit. */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            // Fails at once on the calling thread, while the real view loads over the network and
            // reports later.
            adListener.onAdFailedToLoad(NO_AD_SERVED);
        }
    }
}
