package com.elnodex.activities.models;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * A notification action that takes a typed reply through its RemoteInputs.
 */
public class Action {

    private final Notification.Action action;

    public Action(Notification.Action action) {
        this.action = action;
    }

    /**
     * Puts the text into each of the action's RemoteInputs and sends its PendingIntent with them.
     */
    public void sendReply(Context context, String text) {
        RemoteInput[] remoteInputs = action.getRemoteInputs();
        Bundle results = new Bundle();
        for (RemoteInput remoteInput : remoteInputs) {
            results.putCharSequence(remoteInput.getResultKey(), text);
        }
        Intent intent = new Intent();
        RemoteInput.addResultsToIntent(remoteInputs, intent, results);
        try {
            action.actionIntent.send(context, 0, intent);
        } catch (PendingIntent.CanceledException e) {
            Log.w("Action", "The reply action was cancelled.", e);
        }
    }
}
