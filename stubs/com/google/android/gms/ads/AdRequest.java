package com.google.android.gms.ads;

// Stand-in for the Google Mobile Ads request; it carries nothing and does no network work.
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Unlike the real builder, takes no settings.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
