package com.elnodex.activities

import android.content.Context
import android.os.AsyncTask
import com.elnodex.activities.services.MyService

/**
 * A task that puts the service in the foreground with its notification; a null service (not bound
 * yet) is left alone.
 */
fun getBackgroundNotification(context: Context, service: MyService?): AsyncTask<Void, Void, Void?> =
    object : AsyncTask<Void, Void, Void?>() {
        override fun doInBackground(vararg params: Void): Void? {
            service?.showForegroundNotification(context)
            return null
        }
    }
