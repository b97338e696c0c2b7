/*
 * Stand-in for Google Mobile Ads' InterstitialAd, pre-20 API (play-services-ads is not served in
 * this registry, and ad services are not rebuilt). It never loads: isLoaded() is always false and
 * its listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
