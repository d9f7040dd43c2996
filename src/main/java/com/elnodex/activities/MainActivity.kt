/*
 * Runs the main screen of an auto-reply tool. It shows a list of canned replies, lets the user
 * edit and save the current reply text, and switches the tool on or off. Turning the tool on
 * stores a flag in shared preferences, then starts and binds MyService, and the connection
 * callback keeps the service instance and launches getBackgroundNotification on the thread pool. A
 * receiver registered in onCreate and unregistered in onDestroy changes the shown logo according
 * to the notification code it receives. On creation the activity also checks whether this package
 * is an enabled notification listener and, if not, shows a dialog that leads to the system
 * settings.
 */
package com.elnodex.activities

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.FirebaseApp
import com.elnodex.activities.models.AndroidUtilities
import com.elnodex.activities.models.GPFirebaseConfig
import com.elnodex.activities.models.LocalInterstitialAd
import com.elnodex.activities.models.UniversalRecyclerView
import com.elnodex.activities.services.MyService

import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Both strings are platform names: the settings action that opens the notification
         * listener screen, and the secure setting key that lists enabled listener components.
         */
        private const val ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"
        private const val ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners"
    }
    private var enableNotificationListenerAlertDialog: AlertDialog? = null
    private var interceptedNotificationImageView: ImageView? = null
    /**
     * Set only by the myConnection callbacks, so onDestroy calls unbindService only after a
     * connection has completed.
     */
    var isBound = false
    private var serviceIntent: Intent? = null
    /**
     * Null until onServiceConnected runs, which is why the switch-off path checks it before
     * removing the foreground notification.
     */
    var myService: MyService? = null
    private var localInterstitialAd: LocalInterstitialAd? = null
    private val imageChangeBroadcastReceiver = ImageChangeBroadcastReceiver()

    /**
     * The secure setting holds enabled components as flattened names joined by colons, e.g.
     * pkg/cls:other/cls2. The method splits on colons, drops trailing empty pieces, and returns
     * true as soon as one parsed component belongs to this package. An empty or missing setting,
     * or entries that fail to parse, give false.
     */
    private fun isNotificationServiceEnabled(): Boolean {
        val flat = Settings.Secure.getString(contentResolver, ENABLED_NOTIFICATION_LISTENERS)
        if (!TextUtils.isEmpty(flat)) {
            val names = flat.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (name in names) {
                val componentName = ComponentName.unflattenFromString(name)
                if (componentName != null) {
                    if (TextUtils.equals(packageName, componentName.packageName)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Scans the services reported by ActivityManager, passing Int.MAX_VALUE so that no limit cuts
     * the list short, and matches on the fully qualified class name.
     */
    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_items, menu)
        return true
    }

    /**
     * Returns true for the three handled items so the event counts as consumed, and any other item
     * goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.ShareApp -> {
                // Sends plain text through a chooser, so the user picks the target app each time.
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                val shareSubject = "You'r favorite app is here."
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject)
                val shareBody =
                        "Let's download the best app for your whatsApp to auto reply. Download Now - https://play.google.com/store/apps/details?id=app.wa.autoreply.autoresponder"
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                startActivity(Intent.createChooser(shareIntent, "Share via"))
            }
            R.id.PrivacyPolicy -> {
                AppRedirectUtils.openInBrowser("https://privacy.example/")
            }
            R.id.RateUs -> {
                AppRedirectUtils.rateApp()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ContextHelper.setContext(this)

        // Firebase is initialized before the remote config fetch below starts.
        FirebaseApp.initializeApp(this)
        setContentView(R.layout.activity_main)
        GPFirebaseConfig.getInstance().startFetch();

        // A local flag captured by the click listener. It flips the button between Edit and Save
        // modes, and the text field is enabled only while editing.
        var isEditing = false
        edit_current_text.setOnClickListener(View.OnClickListener {
            if (isEditing) {
                isEditing = false
                edit_current_text.setText("Edit")
                currentText.isEnabled = false
                // Saving writes the edited text to preferences, then reloads the field from the
                // stored value by calling updateCurrentMessage with false, so the switch is not
                // forced on.
                SharedPrefUtils.putString(SharedPrefUtils.autoReplyText, currentText.text.toString())
                updateCurrentMessage(false)
            } else {
                isEditing = true
                edit_current_text.setText("Save")
                currentText.isEnabled = true
                currentText.requestFocus()
                currentText.setSelection(currentText.length())
            }
        })

        interceptedNotificationImageView = findViewById<ImageView>(R.id.intercepted_notification_logo)

        // The dialog appears on every creation while the listener stays disabled, and declining
        // leaves everything as it was.
        if (!isNotificationServiceEnabled()) {
            enableNotificationListenerAlertDialog = buildNotificationServiceAlertDialog()
            enableNotificationListenerAlertDialog!!.show()
        }

        val intentFilter = IntentFilter()
        // The receiver listens only for this custom action, so the sender must use the same string
        // and put the code in the Notification Code extra.
        intentFilter.addAction("com.elnodex.activities")
        registerReceiver(imageChangeBroadcastReceiver, intentFilter)

        serviceIntent = Intent(applicationContext, MyService::class.java)



        // Reading initialList builds the twelve default messages. As a side effect it seeds the
        // stored reply text and refreshes the views, so it must run after setContentView.
        appsList.fill(null, initialList)

        localInterstitialAd = LocalInterstitialAd()

        // Checking the switch starts and binds the service through enableTheTool. Unchecking
        // stores false and, on API 24 and above, removes the foreground notification of a bound
        // service, without stopping or unbinding it.
        enableDisableToolButton.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    autoReplyLabel.text = "Auto Reply ON"
                    enableTheTool()
                } else {
                    autoReplyLabel.text = "Auto Reply OFF"
                    SharedPrefUtils.putBoolean(SharedPrefUtils.enableDisableTool, false)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if(myService!=null)
                        myService!!.stopForeground(Service.STOP_FOREGROUND_REMOVE)
                    }
                }
            }
        })


        // Defers the interstitial load through AndroidUtilities.runOnUiThread with a delay
        // argument of 1000. The safe call skips the load if the ad object is null.
        AndroidUtilities.runOnUiThread(object :Runnable{
            override fun run() {
                localInterstitialAd?.loadAd(true)
            }
        },1000)
    }

    override fun onDestroy() {
        // Unregistering matches the registerReceiver call in onCreate. Unbinding only when isBound
        // is set avoids releasing a connection that never completed.
        unregisterReceiver(imageChangeBroadcastReceiver)
        if (isBound) unbindService(myConnection)
        super.onDestroy()
    }

    private fun enableTheTool(){
        SharedPrefUtils.putBoolean(SharedPrefUtils.enableDisableTool, true)
        // startService keeps the service running apart from this binding, and bindService then
        // hands the instance to myConnection. Both run each time the switch turns on.
        startService(serviceIntent)

        bindService(serviceIntent!!, myConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * A getter, so the list and its side effects are rebuilt on every read.
     */
    private val initialList: List<JSONObject>
        get() {
            val list = ArrayList<JSONObject>()

            val msg_1 = JSONObject()
            val msg_2 = JSONObject()
            val msg_3 = JSONObject()
            val msg_4 = JSONObject()
            val msg_5 = JSONObject()
            val msg_6 = JSONObject()
            val msg_7 = JSONObject()
            val msg_8 = JSONObject()
            val msg_9 = JSONObject()
            val msg_10 = JSONObject()
            val msg_11 = JSONObject()
            val msg_12 = JSONObject()

            msg_1.put("ty", "msg")
            msg_2.put("ty", "msg")
            msg_3.put("ty", "msg")
            msg_4.put("ty", "msg")
            msg_5.put("ty", "msg")
            msg_6.put("ty", "msg")
            msg_7.put("ty", "msg")
            msg_8.put("ty", "msg")
            msg_9.put("ty", "msg")
            msg_10.put("ty", "msg")
            msg_11.put("ty", "msg")
            msg_12.put("ty", "msg")

            msg_1.put("txt", "I'm busy right now, will text you later.")
            msg_2.put("txt", "Can you ping me later?")
            msg_3.put("txt", "I am driving, will text you later.")
            msg_4.put("txt", "On leave today, contact me tomorrow")
            msg_5.put("txt", "Currently, In a meeting. Will revert you back soon.")
            msg_6.put("txt", "Away from mobile phone, will text you later.")
            msg_7.put("txt", "At the gym, will text you later.")
            msg_8.put("txt", "At school now, text you later.")
            msg_9.put("txt", "I'm currently on vacation. I'll text you as soon as possible.")
            msg_10.put("txt", "I'm playing a game right now. Text you when it's over.")
            msg_11.put("txt", "I'm watching a movie right now and Text you when it is over.")
            msg_12.put("txt", "I'm eating. I'll text you back when my mouth is not otherwise.")

            list.add(msg_1)
            list.add(msg_2)
            list.add(msg_3)
            list.add(msg_4)
            list.add(msg_5)
            list.add(msg_6)
            list.add(msg_7)
            list.add(msg_8)
            list.add(msg_9)
            list.add(msg_10)
            list.add(msg_11)
            list.add(msg_12)

            // When no reply text has been saved yet, the first default message becomes the stored
            // text.
            if(TextUtils.isEmpty(SharedPrefUtils.getString(SharedPrefUtils.autoReplyText))){
                SharedPrefUtils.putString(SharedPrefUtils.autoReplyText,"I'm busy right now, will text you later.")
            }

            updateCurrentMessage(false)

            return list
        }

    /**
     * Fills the text field from preferences and checks the switch when asked to, or when the
     * stored enable flag is true. It never unchecks the switch. Checking it in code fires the
     * change listener when the state changes, which in turn calls enableTheTool.
     */
    fun updateCurrentMessage(isAutoEnabled:Boolean){
        currentText.setText(SharedPrefUtils.getString(SharedPrefUtils.autoReplyText))
        if(isAutoEnabled){
            enableDisableToolButton.isChecked = true
        }

        // The comparison with true means only a stored true checks the switch, while false leaves
        // it untouched.
        if(SharedPrefUtils.getBoolean(SharedPrefUtils.enableDisableTool) == true){

            enableDisableToolButton.isChecked = true
        }
    }

    inner class ImageChangeBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra gives -1, which is passed on unchanged.
            changeInterceptedNotificationImage(intent.getIntExtra("Notification Code", -1))
        }
    }

    /**
     * Chooses the logo by comparing against the four codes from MyNotificationListener. A code
     * that matches none leaves the current image in place.
     */
    private fun changeInterceptedNotificationImage(notificationCode: Int) {
        if (notificationCode == MyNotificationListener.InterceptedNotificationCode.FACEBOOK_CODE) {
            interceptedNotificationImageView!!.setImageResource(R.drawable.facebook_logo)
        } else if (notificationCode == MyNotificationListener.InterceptedNotificationCode.INSTAGRAM_CODE) {
            interceptedNotificationImageView!!.setImageResource(R.drawable.instagram_logo)
        } else if (notificationCode == MyNotificationListener.InterceptedNotificationCode.WHATSAPP_CODE) {
            interceptedNotificationImageView!!.setImageResource(R.drawable.whatsapp_logo)
        } else if (notificationCode == MyNotificationListener.InterceptedNotificationCode.OTHER_NOTIFICATIONS_CODE) {
            interceptedNotificationImageView!!.setImageResource(R.drawable.other_notification_logo)
        }
    }

    private fun buildNotificationServiceAlertDialog(): AlertDialog {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle(R.string.notification_listener_service)
        alertDialogBuilder.setMessage(R.string.notification_listener_service_explanation)
        // Yes opens the system notification listener settings, where the user can enable this app,
        // while No only closes the dialog.
        alertDialogBuilder.setPositiveButton(R.string.yes,
            DialogInterface.OnClickListener { dialog, id ->
                startActivity(
                    Intent(
                        ACTION_NOTIFICATION_LISTENER_SETTINGS
                    )
                )
            })
        alertDialogBuilder.setNegativeButton(R.string.no,
            DialogInterface.OnClickListener { dialog, id ->
            })
        return alertDialogBuilder.create()
    }

    private val myConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(
            className: ComponentName,
            service: IBinder
        ) {
            // The binder is cast to MyService.MyLocalBinder, so this works only when the service
            // runs in the same process and returns that binder.
            val binder = service as MyService.MyLocalBinder
            myService = binder.getService()
            isBound = true

            // Each new connection launches getBackgroundNotification on the shared thread pool,
            // passing the application context rather than the activity.
            getBackgroundNotification(applicationContext,myService)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Only the flag is cleared, and myService keeps its last reference.
            isBound = false
        }
    }
}
