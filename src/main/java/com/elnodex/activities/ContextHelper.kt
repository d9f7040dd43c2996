package com.elnodex.activities

import android.content.Context

/**
 * Holds the context that MainActivity hands in on creation, for the helpers that have none.
 */
class ContextHelper {
    companion object {
        private var current: Context? = null

        val context: Context?
            get() = current

        fun setContext(context: Context) {
            current = context
        }
    }
}
