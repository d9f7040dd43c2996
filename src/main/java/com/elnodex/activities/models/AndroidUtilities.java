/*
 * Runs Runnables on the main thread after a delay, through one Handler built on the main looper of
 * ContextHelper's context when this class first loads.
 */
package com.elnodex.activities.models;

import android.os.Handler;

import com.elnodex.activities.ContextHelper;

public class AndroidUtilities {

    private static Handler handler = new Handler(ContextHelper.Companion.getContext().getMainLooper());

    public static void runOnUiThread(final Runnable run, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                run.run();
            }
        }, delay);
    }


}
