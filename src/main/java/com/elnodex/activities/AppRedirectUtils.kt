/*
 * Opens links as ACTION_VIEW intents through ContextHelper's context, building the store page from
 * the package name; with no context set, nothing opens.
 */
package com.elnodex.activities

import android.content.Intent
import android.net.Uri

object AppRedirectUtils {

    fun openInBrowser(url: String) {
        ContextHelper.context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Opens this app's page in the store.
     */
    fun rateApp() {
        val packageName = ContextHelper.context?.packageName ?: return
        openInBrowser("https://play.google.com/store/apps/details?id=$packageName")
    }
}
