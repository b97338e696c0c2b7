/*
 * Stand-in for Google Mobile Ads' AdView (play-services-ads is not served in this registry, and
 * ad services are not rebuilt). A banner view that loads nothing and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
