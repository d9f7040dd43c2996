/*
 * Posts notifications straight into MyNotificationListener while MainActivity runs with auto-reply
 * on and the reply "In a meeting." stored. The test then reads the results as broadcasts and as
 * the activity's logo. A reply goes out for the first app's notification with a RemoteInput
 * action. None goes out without that action, from the second app, or once "endt" is false. A
 * handled app's notification is also broadcast with a code and swaps the logo.
 */
package com.elnodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private MyNotificationListener listener;

    @Before
    public void setUp() {
        // commit() writes before start(), so the activity comes up with auto-reply on and this
        // reply.
        app.getSharedPreferences("messenger_use", Context.MODE_PRIVATE).edit()
                .putBoolean("endt", true).putString("artext", "In a meeting.").commit();
        activity = MainActivityTest.start();
        // Created directly, so the test calls onNotificationPosted itself in place of the system.
        listener = Robolectric.buildService(MyNotificationListener.class).create().get();
    }

    private void post(String packageName, boolean withReplyAction) {
        Notification.Builder builder = new Notification.Builder(app, "chats").setSmallIcon(R.drawable.whatsapp_logo);
        if (withReplyAction) {
            // FLAG_MUTABLE lets the send fill the reply results into this broadcast, whose "reply"
            // action is what broadcasts() filters on.
            PendingIntent reply = PendingIntent.getBroadcast(app, 0, new Intent("reply"), PendingIntent.FLAG_MUTABLE);
            builder.addAction(new Notification.Action.Builder(null, "Reply", reply)
                    .addRemoteInput(new RemoteInput.Builder("reply_text").build()).build());
        }
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0,
                builder.build(), Process.myUserHandle(), null, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        // The recorded broadcasts are not cleared between calls, so each call sees every one sent
        // since the test began.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) found.add(intent);
        }
        return found;
    }

    private boolean logoShows(int drawable) {
        ImageView logo = activity.findViewById(R.id.intercepted_notification_logo);
        // Drawables loaded from the same resource share a constant state, so equal states mean
        // that resource is shown.
        return logo.getDrawable().getConstantState() == activity.getDrawable(drawable).getConstantState();
    }

    @Test
    public void whatsAppMessageWithAReplyActionGetsTheAutoReply() {
        post("com.whatsapp", true);
        List<Intent> replies = broadcasts("reply");
        assertEquals(1, replies.size());
        Bundle results = RemoteInput.getResultsFromIntent(replies.get(0));
        // The sent text is a fixed header, a newline, the stored reply, three newlines and a
        // closing line with a link.
        assertEquals("*Auto Reply*\nIn a meeting.\n\n\nReplied using http://links.example/autoreply",
                results.getCharSequence("reply_text").toString());
    }

    @Test
    public void noReplyWhenOffWithoutAReplyActionOrFromAnotherApp() {
        post("com.whatsapp", false);
        post("com.facebook.orca", true);
        // Turned off after start, so for this post to go unanswered the listener must read the
        // flag when the notification arrives.
        app.getSharedPreferences("messenger_use", Context.MODE_PRIVATE).edit().putBoolean("endt", false).commit();
        post("com.whatsapp", true);
        assertTrue(broadcasts("reply").isEmpty());
    }

    @Test
    public void caughtWhatsAppNotificationShowsItsLogo() {
        post("com.whatsapp", false);
        assertEquals(2, broadcasts("com.elnodex.activities").get(0).getIntExtra("Notification Code", -1));
        assertTrue(logoShows(R.drawable.whatsapp_logo));
    }

    @Test
    public void facebookAndInstagramShowTheirLogos_andOtherAppsLeaveItAsItWas() {
        post("com.facebook.orca", false);
        assertTrue(logoShows(R.drawable.facebook_logo));
        post("com.instagram.android", false);
        assertTrue(logoShows(R.drawable.instagram_logo));
        post("com.example.mail", false);
        // An unhandled package leaves the last logo and sends no broadcast: three posts give two
        // broadcasts.
        assertTrue(logoShows(R.drawable.instagram_logo));
        assertEquals(2, broadcasts("com.elnodex.activities").size());
    }
}
