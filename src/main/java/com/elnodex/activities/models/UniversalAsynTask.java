/*
 * AsyncTask base taking String arguments; its background step does nothing and returns null until
 * a subclass overrides it.
 */
package com.elnodex.activities.models;

import android.os.AsyncTask;

public class UniversalAsynTask extends AsyncTask<String, Void, Void> {
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... strings) {

        return null;
    }
}
