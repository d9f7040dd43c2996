/*
 * Runs a service that clients can bind to in-process, and that can be promoted to a foreground
 * service with a high-importance notification. Each start command launches the task returned by
 * getBackgroundNotification on the shared thread pool and asks the system to restart the service
 * if it is killed. showForegroundNotification first makes sure the notification channel exists,
 * then builds the notification and calls startForeground. Destroying the service removes that
 * notification, and removing the app's task stops the service.
 */
package com.elnodex.activities.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.elnodex.activities.MainActivity
import com.elnodex.activities.R
import com.elnodex.activities.getBackgroundNotification
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MyService : Service() {
    /**
     * One binder is held for the service's lifetime, so onBind hands the same instance to every
     * client.
     */
    private val myBinder = MyLocalBinder()

    companion object {
        const val CHANNEL_NAME = "Auto Reply"
        // Must match the id used by the notification builder for API 26 and above, or the
        // notification has no channel to post to.
        const val CHANNEL_ID = "autoreply"
    }

    override fun onBind(intent: Intent): IBinder? {
        return myBinder
    }

    fun getCurrentTime(): String {
        val currentDateTime = Date()
        // Locale.US keeps the digits and field layout fixed whatever the device locale is, giving
        // 24-hour time followed by month/day/year.
        val dateFormat = SimpleDateFormat("HH:mm:ss MM/dd/yyyy", Locale.US)
        return dateFormat.format(currentDateTime)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("Service", "Service started.")
        // The thread pool executor lets this task run in parallel instead of queueing behind other
        // AsyncTasks. A new task is launched on every start command, so repeated startService
        // calls start more tasks.
        getBackgroundNotification(applicationContext, this).executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR
        )
        // After the system kills the process it recreates the service and may call this again with
        // a null intent, which is harmless here because the intent is not read.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("Service", "Service destroyed.")
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Swiping the app out of recents therefore ends the service as well.
        stopSelf()
    }

    private fun createChannel(context: Context) {
        // create android channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
                // Configure the notification channel.
            notificationChannel.enableVibration(true)
            notificationChannel.setShowBadge(true)
            notificationChannel.enableLights(true)

            val notificationColor: String = "#e8334a"

            notificationChannel.lightColor = Color.parseColor(notificationColor)
            notificationChannel.description = "notification channel description"
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            mNotificationManager.createNotificationChannel(notificationChannel)

        }
    }

    fun showForegroundNotification(context: Context) {

        // make sure the channel exists
        createChannel(context)

        // create Notification
        val mNotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifyIntent = Intent(context, MainActivity::class.java)
        notifyIntent.putExtra("title","Sample Notification")
        notifyIntent.putExtra("message","You have received a sample notification. This notification will take you to the details page.")
        notifyIntent.putExtra("notification", true)
        // Set the Activity to start in a new, empty task
        notifyIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Create the PendingIntent
        val notifyPendingIntent = PendingIntent.getActivity(
            context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notification: Notification?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        ) {
            notification = Notification.Builder(context, CHANNEL_ID)
                .setContentIntent(notifyPendingIntent)
                .setSmallIcon(R.drawable.whatsapp_logo)
                .setAutoCancel(true)
                .setContentTitle("Sample Notification")
                .setStyle(Notification.BigTextStyle().bigText("You have received a sample notification. This notification will take you to the details page."))
                .setContentText("You have received a sample notification. This notification will take you to the details page.").build()
        } else {
            notification = Notification.Builder(context)
                .setContentIntent(notifyPendingIntent)
                .setSmallIcon(R.drawable.whatsapp_logo)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle("Sample Notification")
                .setStyle(Notification.BigTextStyle().bigText("You have received a sample notification. This notification will take you to the details page."))
                .setContentText("You have received a sample notification. This notification will take you to the details page.").build()
        }
        // startForeground needs a non-zero id. Reusing 999 updates the same notification instead
        // of adding a new one.
        val notificationId = 999
        startForeground(notificationId, notification)
    }

    inner class MyLocalBinder : Binder() {
        fun getService(): MyService {
            return this@MyService
        }
    }
}
