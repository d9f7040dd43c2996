package com.elnodex.activities.com.robj.notificationhelperlibrary.utils;

import android.app.Notification;

import com.elnodex.activities.models.Action;

public class NotificationUtils {

    /**
     * Gives the notification's first action that takes a typed reply (one with a RemoteInput), or
     * null when it has none.
     */
    public static Action getQuickReplyAction(Notification notification, String packageName) {
        if (notification == null || notification.actions == null) return null;
        for (Notification.Action action : notification.actions) {
            if (action.getRemoteInputs() != null && action.getRemoteInputs().length > 0) {
                return new Action(action);
            }
        }
        return null;
    }
}
