package com.elnodex.activities.services

import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

/**
 * Hands each posted notification of an app that should be announced on, with its key as the key
 * that dismisses it.
 */
abstract class BaseNotificationListener : NotificationListenerService() {

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        if (shouldAppBeAnnounced(sbn)) {
            onNotificationPosted(sbn, sbn.key)
        }
    }

    abstract fun onNotificationPosted(sbn: StatusBarNotification?, dismissKey: String?)

    abstract fun shouldAppBeAnnounced(notif: StatusBarNotification?): Boolean
}
