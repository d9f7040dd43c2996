/*
 * Drives MainActivity under Robolectric and checks its views, the "messenger_use" preferences, and
 * the intents and service calls it causes. setUp makes binding to MyService return a real service
 * instance's binder, so foreground calls on that service can be read from its shadow. The other
 * test classes share start() and rely on it idling the main looper before they look at the screen.
 */
package com.elnodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnodex.activities.services.MyService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reply that a first launch shows in the field and writes under "artext" when no reply is
     * stored yet.
     */
    static final String DEFAULT_REPLY = "I'm busy right now, will text you later.";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created fresh for each test in setUp; the activity binds to this instance, so its shadow
     * records the foreground calls.
     */
    private ServiceController<MyService> service;

    @Before
    public void setUp() {
        // AsyncTask background work then runs at once on the calling thread, so a foreground
        // notification raised from one is in place before the asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Android's part in bindService: the service is created and hands its binder to the caller.
        service = Robolectric.buildService(MyService.class).create();
        // Maps the service's component to the binder of the instance above, so a bindService for
        // it connects to that instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MyService.class), service.get().onBind(new Intent()));
    }

    static MainActivity start() {
        // setup() takes the activity through create, start and resume; the idle then runs
        // main-looper work already due, but not work delayed into the future such as the
        // interstitial load a second later.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The tests read the reply under "artext" and the auto-reply switch state under "endt" in this
     * file.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("messenger_use", Context.MODE_PRIVATE);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startsWithDefaultReplyAndPresetList_andRunsStartUpCalls() {
        MainActivity activity = start();
        assertEquals(DEFAULT_REPLY, text(activity, R.id.currentText));
        assertEquals(DEFAULT_REPLY, prefs().getString("artext", null));
        RecyclerView list = activity.findViewById(R.id.appsList);
        assertEquals(12, list.getAdapter().getItemCount());
        // The interstitial loads a second after start; the ad stand-in answers that none loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void editAndSaveStoresTheReply_andALaterLaunchShowsIt() {
        MainActivity activity = start();
        Button edit = activity.findViewById(R.id.edit_current_text);
        EditText field = activity.findViewById(R.id.currentText);
        assertFalse(field.isEnabled());
        edit.performClick();
        assertEquals("Save", edit.getText().toString());
        assertTrue(field.isEnabled());
        field.setText("Back at five.");
        // Only this second click writes the field's text to the preferences, so the text set just
        // before it is what gets stored.
        edit.performClick();
        assertEquals("Edit", edit.getText().toString());
        assertFalse(field.isEnabled());
        assertEquals("Back at five.", prefs().getString("artext", null));

        // A new activity in the same application reads the stored reply back instead of the
        // default.
        assertEquals("Back at five.", text(start(), R.id.currentText));
    }

    @Test
    public void tappingAPresetStoresItAndSwitchesAutoReplyOn() {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.appsList);
        // Row 1 is the second preset; setup already laid out the list, so the row exists to click.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Can you ping me later?", prefs().getString("artext", null));
        assertEquals("Auto reply messages is updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Can you ping me later?", text(activity, R.id.currentText));
        assertTrue(((Switch) activity.findViewById(R.id.enableDisableToolButton)).isChecked());
    }

    @Test
    public void autoReplyOnStartsTheServiceInTheForeground() {
        MainActivity activity = start();
        ((Switch) activity.findViewById(R.id.enableDisableToolButton)).setChecked(true);
        // Lets the bind connection and other work queued by the switch reach the activity before
        // isBound() is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Auto Reply ON", text(activity, R.id.autoReplyLabel));
        assertTrue(prefs().getBoolean("endt", false));
        // The service is started as well as bound.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isBound());
        // The foreground notification reaches the service shadow through the AsyncTask that setUp
        // runs inline.
        assertEquals(999, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("autoreply", shadowOf(service.get()).getLastForegroundNotification().getChannelId());
    }

    @Test
    public void autoReplyOffTakesTheServiceOutOfTheForeground_andStoredOnComesBackOn() {
        MainActivity activity = start();
        Switch toggle = activity.findViewById(R.id.enableDisableToolButton);
        toggle.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // No idle is needed here: the label, the stored flag and leaving the foreground all happen
        // within setChecked.
        toggle.setChecked(false);
        assertEquals("Auto Reply OFF", text(activity, R.id.autoReplyLabel));
        assertFalse(prefs().getBoolean("endt", true));
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        // commit() writes at once, so the next start reads the flag; a stored true brings the
        // switch back on.
        prefs().edit().putBoolean("endt", true).commit();
        assertTrue(((Switch) start().findViewById(R.id.enableDisableToolButton)).isChecked());
    }

    @Test
    public void withoutNotificationAccessTheDialogOpensTheSettings() {
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so the later null check sees only
        // what the second dialog started.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(app).getNextStartedActivity().getAction());

        start();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Null means the negative button only closed the dialog and started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withNotificationAccessNoDialogShows() {
        // The setting is a colon-separated list of component names; the app's listener is the
        // second entry, so the access check has to find it past another app's.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.other/.Listener:com.elnodex.activities/com.elnodex.activities.MyNotificationListener");
        start();
        // Robolectric clears recorded dialogs between tests, so null means start created none.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void menuSharesOpensThePrivacyPolicyAndTheStorePage() {
        MainActivity activity = start();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.ShareApp));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Let's download the best app"));

        shadowOf(activity).clickMenuItem(R.id.PrivacyPolicy);
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy.example/", privacy.getDataString());

        shadowOf(activity).clickMenuItem(R.id.RateUs);
        // The store address ends in the app's own package name, which rateApp reads from
        // ContextHelper's context.
        assertEquals("https://play.google.com/store/apps/details?id=com.elnodex.activities",
                shadowOf(app).getNextStartedActivity().getDataString());
    }
}
