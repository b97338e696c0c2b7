/*
 * Stand-in for Google Mobile Ads' AdListener, pre-20 API (play-services-ads is not served in this
 * registry, and ad services are not rebuilt). The stand-in ads never call it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
