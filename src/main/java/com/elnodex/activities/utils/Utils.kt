/*
 * Creates an interstitial ad with its unit id taken from a string resource and starts loading it.
 * Loading runs asynchronously, so the returned ad, which is never null here, may not be loaded
 * yet.
 */
package com.elnodex.activities.utils

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.elnodex.activities.R

class Utils{
    companion object{
        fun loadInterstitial(context: Context): InterstitialAd?
        {
            val ad = InterstitialAd(context)
            ad.adUnitId = context.getString(R.string.admob_native_ad)
            // The request is tagged as child-directed, and the listed test devices get test ads.
            ad.loadAd(
                AdRequest.Builder().addTestDevice("9C7143F8B67AF4FEAC57C4725E2A2861")
                    .tagForChildDirectedTreatment(true)
                    .addTestDevice("1B49E8B623E201B64283F3E441D67EE6").build()
            )
            return ad
        }
    }
}
