package com.elnodex.activities.models;

import com.elnodex.activities.ContextHelper;
import com.elnodex.activities.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class LocalInterstitialAd {

    private InterstitialAd interstitialAd;

    /**
     * Loads a new interstitial; with showWhenLoaded it is shown as soon as it has loaded.
     */
    public void loadAd(final boolean showWhenLoaded) {
        interstitialAd = Utils.Companion.loadInterstitial(ContextHelper.Companion.getContext());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (showWhenLoaded) {
                    interstitialAd.show();
                }
            }
        });
    }
}
