/*
 * Wraps one private preferences file, reached through ContextHelper.context, with typed get and
 * put helpers keyed by the constants below. Every call goes through a null-safe chain, so with no
 * context set the puts do nothing and getLong and getBoolean return null. Writes use apply, so
 * they are queued rather than written at once.
 */
package com.elnodex.activities

import android.content.Context.MODE_PRIVATE

object SharedPrefUtils {

    private const val prefName = "messenger_use"

    /**
     * Change/Add new Key details to below
     */
    const val enableDisableTool = "endt"
    const val isReadAppPermissionsGiven = "rapg"
    const val lastOpenDate = "lod"
    const val autoReplyText = "artext"

    private fun getSharedPref() = ContextHelper.context?.getSharedPreferences(prefName, MODE_PRIVATE)

    /**
     * A missing key reads as 0.
     */
    fun getLong(key: String): Long? = getSharedPref()?.getLong(key, 0)
    fun putLong(key: String, value: Long) { getSharedPref()?.edit()?.putLong(key, value)?.apply() }

    fun putString(key: String, value: String) { getSharedPref()?.edit()?.putString(key, value)?.apply() }
    /**
     * A missing key reads as "", but the !! throws if no context is available.
     */
    fun getString(key: String) = getSharedPref()?.getString(key, "")!!

    fun getBoolean(key: String) = getSharedPref()?.getBoolean(key,false)
    fun putBoolean(key: String, value: Boolean) { getSharedPref()?.edit()?.putBoolean(key, value)?.apply() }
}
