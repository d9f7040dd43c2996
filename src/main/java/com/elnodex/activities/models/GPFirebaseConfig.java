package com.elnodex.activities.models;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Starts the Firebase Remote Config fetch, which activates the fetched values once it completes.
 */
public class GPFirebaseConfig {

    private static GPFirebaseConfig instance;

    public static synchronized GPFirebaseConfig getInstance() {
        if (instance == null) {
            instance = new GPFirebaseConfig();
        }
        return instance;
    }

    public void startFetch() {
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }
}
