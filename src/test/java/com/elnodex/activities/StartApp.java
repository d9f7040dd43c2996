/*
 * Lets a second of main-looper time pass so delayed start-up work runs. It then reads the reply
 * field, the switch label and state, and the listed rows, and draws the window's decor view into a
 * bitmap.
 */
package com.elnodex.activities;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as Android would, under Robolectric: the application from the manifest, then
 * MainActivity created, started and resumed. Prints what the main screen shows and saves a PNG of
 * it to target/main-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Also runs work due within the next second, which includes the interstitial load
        // scheduled after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("Reply text: " + ((TextView) activity.findViewById(R.id.currentText)).getText());
        System.out.println(((TextView) activity.findViewById(R.id.autoReplyLabel)).getText() + ", switch "
                + (((Switch) activity.findViewById(R.id.enableDisableToolButton)).isChecked() ? "on" : "off"));
        RecyclerView list = activity.findViewById(R.id.appsList);
        // Only rows laid out as child views are printed, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.msgText)).getText());
        }
        if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
            // Prints the notification_listener_service string rather than reading text from the
            // dialog.
            System.out.println("Dialog: " + activity.getString(R.string.notification_listener_service));
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // for the stream to open.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/main-screen.png");
    }
}
