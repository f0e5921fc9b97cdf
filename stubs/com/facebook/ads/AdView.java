package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Audience Network banner, an ad service that no registry here serves: an empty
 * view that shows nothing and loads nothing.
 */
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE);
    }

    /**
     * Unlike the real banner, this requests nothing.
     */
    public void loadAd() {
    }
}
