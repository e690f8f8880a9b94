/*
 * Keeps one media-style playback notification in the foreground, showing a title, a text and a
 * single play-or-pause button. Callers start the service with the intent from createIntent, and
 * each onStartCommand passes its extras to showNotification. The first call builds the
 * notification and calls startForeground; later calls rebuild the builder and repost under the
 * same id. The companion flag isRunning chooses between those paths, and onDestroy clears it
 * through stopNotification, which also removes the notification. Button taps send broadcasts
 * carrying ACTION_PLAY or ACTION_PAUSE.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidapps.angel.narrate.narratelengyanjing.MainActivity
import androidapps.angel.sutra.lengyanjing.R

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.app.NotificationCompat.MediaStyle

class NotificationService : Service() {

    /**
     * Set only by buildNotification; updateNotification dereferences it with !!, so the update
     * path needs the build path to have run first on this instance.
     */
    private var notificationManager: NotificationManager? = null
    private var builder: NotificationCompat.Builder? = null
    private var notification: Notification? = null

    override fun onDestroy() {
        logDebug("onDestroy()")
        stopNotification()
        super.onDestroy()
    }

    /**
     * A null intent comes when the system restarts the service under START_STICKY, so an empty,
     * unpaused notification is shown then.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val title = intent.getStringExtra(EXTRA_NOTIFICATION_TITLE) ?: ""
            val text = intent.getStringExtra(EXTRA_NOTIFICATION_TEXT) ?: ""
            val isPaused = intent.getBooleanExtra(EXTRA_IS_PAUSED, false)
            showNotification(title, text, isPaused)
        } else {
            showNotification("", "", false)
        }
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? = null

    /**
     * The first call with isRunning false and no builder builds the notification and enters the
     * foreground. The first call on an instance that already holds a notification returns without
     * changing it. Every call while isRunning is true reposts through updateNotification.
     */
    private fun showNotification(title: String, text: String, isPaused: Boolean) {
        if (!isRunning) {
            isRunning = true

            if (notification != null) {
                return
            }

            if (builder == null) {
                buildNotification(title, text, isPaused)
                startForeground(PLAYBACK_NOTIFICATION_ID, notification)
                return
            }
        }

        updateNotification(title, text, isPaused)
    }

    private fun updateNotification(title: String, text: String, isPaused: Boolean) {
        setupBuilder(title, text, isPaused)
        notificationManager!!.notify(PLAYBACK_NOTIFICATION_ID, builder!!.build())
    }

    /**
     * A fresh builder is made on each call because addAction appends, so a reused builder would
     * collect one more button per update.
     */
    private fun setupBuilder(title: String, text: String, isPaused: Boolean) {
        val pendingIntent = PendingIntent.getActivity(this, 0,
            Intent(this.applicationContext, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
        // Channels exist only from API 26; re-creating an existing channel id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel()
        }

        builder = NotificationCompat.Builder(this, CHANNEL_ID)
        builder?.run {
            setContentTitle(title)
            setContentText(text)
            setOngoing(true)
            setContentIntent(pendingIntent)
            setColor(ContextCompat.getColor(this@NotificationService, R.color.primary))
            setStyle(MediaStyle())

            // The icon set depends on the API level, and the action on isPaused. For example,
            // isPaused true on API 30 gives the black play icon, the label ">" and ACTION_PLAY.
            val playbackAction = when {
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP -> {
                    setSmallIcon(R.mipmap.ic_launcher_round)
                    if (isPaused) {
                        createAction(R.drawable.ic_play_arrow_white_24dp, ">", ACTION_PLAY)
                    } else {
                        createAction(R.drawable.ic_pause_white_24dp, "||", ACTION_PAUSE)
                    }
                }
                else -> {
                    setSmallIcon(R.drawable.ic_buddhism)
                    if (isPaused) {
                        createAction(R.drawable.ic_play_arrow_black_24dp, ">", ACTION_PLAY)
                    } else {
                        createAction(R.drawable.ic_pause_black_24dp, "||", ACTION_PAUSE)
                    }
                }
            }
            addAction(playbackAction)
        }
    }

    private fun buildNotification(title: String, text: String, isPaused: Boolean) {
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        setupBuilder(title, text, isPaused)
        builder?.let { notification = it.build() }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannel = NotificationChannel(CHANNEL_ID, "lengyanjing playback",
            NotificationManager.IMPORTANCE_LOW)
        notificationChannel.description = "lengyanjing playback controls"
        notificationChannel.setShowBadge(false)
        notificationChannel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
        notificationManager.createNotificationChannel(notificationChannel)
    }

    /**
     * The intent holds only an action, so it goes out as an implicit broadcast. Play and pause
     * intents differ by action, so they stay separate PendingIntents despite sharing request code
     * 0.
     */
    private fun createAction(icon: Int, title: String, intentAction: String): NotificationCompat.Action {
        val flags = 0
        val intent = Intent().setAction(intentAction)
        val pendingIntent = PendingIntent.getBroadcast(this, 0, intent, flags)
        return NotificationCompat.Action.Builder(icon, title, pendingIntent).build()
    }

    /**
     * stopForeground(true) also removes the notification. Clearing isRunning lets the next start
     * build the notification again.
     */
    private fun stopNotification() {
        if (isRunning) {
            logDebug("stopping notification...")
            isRunning = false
            stopForeground(true)
        } else {
            logDebug("notification already stopped")
        }
    }

    companion object {
        private const val CHANNEL_ID = "LengYanJing_narrate_channel"
        private const val PLAYBACK_NOTIFICATION_ID = 900
        internal const val EXTRA_NOTIFICATION_TITLE = "NOTIFICATION_TITLE"
        internal const val EXTRA_NOTIFICATION_TEXT = "NOTIFICATION_TEXT"
        internal const val EXTRA_IS_PAUSED = "IS_PAUSED"
        internal const val ACTION_PAUSE = "twitch.angelandroidapps.lengyanjing.action_pause"
        internal const val ACTION_PLAY = "twitch.angelandroidapps.lengyanjing.action_play"

        @Volatile
        private var isRunning = false

        /**
         * Builds the start intent carrying the three extras that onStartCommand reads back.
         */
        fun createIntent(context: Context, title: String, text: String, isPaused: Boolean) = Intent(
            context,
            NotificationService::class.java
        ).apply {
            putExtra(EXTRA_NOTIFICATION_TITLE, title)
            putExtra(EXTRA_NOTIFICATION_TEXT, text)
            putExtra(EXTRA_IS_PAUSED, isPaused)
        }

        private fun logDebug(msg: String) = Log.d("Sample: Notify S", msg)
    }
}
