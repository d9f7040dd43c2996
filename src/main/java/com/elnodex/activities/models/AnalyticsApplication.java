/*
 * Application subclass, built on MultiDexApplication, that publishes itself as a static
 * applicationContext from onCreate and clears it in onTerminate.
 */
package com.elnodex.activities.models;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

public class AnalyticsApplication extends MultiDexApplication {

    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        applicationContext = null;
    }


}
