/*
 * Watches every posted notification, maps the posting app's package to an integer code, and
 * broadcasts that code whenever the app is one of the listed ones. For the package matched as
 * WHATSAPP_CODE it also takes the notification's quick-reply action and, when the stored enable
 * flag is true, sends the stored reply text back through it. The base class calls
 * onNotificationPosted, matchNotificationCode picks the code, and SharedPrefUtils supplies both
 * the on/off switch and the message; an unset flag reads as false, so no reply goes out until it
 * is stored as true.
 */
package com.elnodex.activities

import android.content.Intent
import android.os.Build
import android.service.notification.StatusBarNotification
import com.elnodex.activities.com.robj.notificationhelperlibrary.utils.NotificationUtils
import com.elnodex.activities.models.Action
import com.elnodex.activities.services.BaseNotificationListener

class MyNotificationListener : BaseNotificationListener() {
    override fun onNotificationPosted(sbn: StatusBarNotification?, dismissKey: String?) {
        val notificationCode = matchNotificationCode(sbn)

        // Unlisted packages and a null sbn produce no broadcast, so receivers only ever see codes
        // 1 to 3 under the "Notification Code" extra.
        if (notificationCode != InterceptedNotificationCode.OTHER_NOTIFICATIONS_CODE) {
            val intent = Intent("com.elnodex.activities")
            intent.putExtra("Notification Code", notificationCode)
            sendBroadcast(intent)
        }

        if (notificationCode ==InterceptedNotificationCode.WHATSAPP_CODE) {
            /**
             * Quick reply function by using reply message action availabe in the notification
             */

            var action: Action? = null
            // The quick-reply lookup runs only on API 24 (N) and above; below that, action stays
            // null and the safe call below sends nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                action = NotificationUtils.getQuickReplyAction(sbn?.notification,ApplicationPackageNames.WHATSAPP_PACK_NAME )

            // Comparing with == true makes a null result, when no preferences context exists,
            // behave like false.
            if (SharedPrefUtils.getBoolean(SharedPrefUtils.enableDisableTool) == true) {
                // The reply is a bold header line, then the stored text (empty if never set), then
                // a fixed trailer.
                action?.sendReply(
                    this,
                    "*Auto Reply*\n${SharedPrefUtils.getString(SharedPrefUtils.autoReplyText)}\n\n\nReplied using http://links.example/autoreply"
                )
         }
        }
    }

    /**
     * The two packages in the first branch share one code; any package not listed falls through to
     * OTHER_NOTIFICATIONS_CODE.
     */
    private fun matchNotificationCode(sbn: StatusBarNotification?): Int {
        if (sbn == null) return InterceptedNotificationCode.OTHER_NOTIFICATIONS_CODE
        val packageName = sbn.packageName
        return when {
            packageName == ApplicationPackageNames.FACEBOOK_PACK_NAME || packageName == ApplicationPackageNames.FACEBOOK_MESSENGER_PACK_NAME -> {
                InterceptedNotificationCode.FACEBOOK_CODE
            }
            packageName ==  ApplicationPackageNames.INSTAGRAM_PACK_NAME -> {
                InterceptedNotificationCode.INSTAGRAM_CODE
            }
            packageName ==  ApplicationPackageNames.WHATSAPP_PACK_NAME -> {
                InterceptedNotificationCode.WHATSAPP_CODE
            }
            else -> {
                InterceptedNotificationCode.OTHER_NOTIFICATIONS_CODE
            }
        }
    }

    /**
     * Returning true lets every app's notifications through to onNotificationPosted.
     */
    override fun shouldAppBeAnnounced(notif: StatusBarNotification?): Boolean {
        //filter the apps you want to announce.. false if no app should be announced.
        return true
    }

    /**
     * These numbers travel as broadcast extras, so any receiver must use the same values.
     */
    object InterceptedNotificationCode {
        val FACEBOOK_CODE = 1
        val WHATSAPP_CODE = 2
        val INSTAGRAM_CODE = 3
        val OTHER_NOTIFICATIONS_CODE = 4    // We ignore all notification with code == 4
    }

    private object ApplicationPackageNames {
        val FACEBOOK_PACK_NAME = "com.facebook.katana"
        val FACEBOOK_MESSENGER_PACK_NAME = "com.facebook.orca"
        val WHATSAPP_PACK_NAME = "com.whatsapp"
        val INSTAGRAM_PACK_NAME = "com.instagram.android"

    }
}
