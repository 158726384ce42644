/*
 * Foreground service that plays a looping alarm sound for a critical push while showing its
 * notification. A START intent builds the notification and attaches a delete intent that sends
 * STOP back to this service, so dismissing the notification stops the sound and ends the service.
 * The alarm stream volume is saved in `onCreate`, raised to the maximum when playback starts, and
 * restored in `onDestroy`. An intent with no message, no action or an unknown action stops the
 * service. `player` is the single active `MediaPlayer`, and `stopSound` stops and releases it.
 */
package cc.zenbefen.notifications.sirene

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import cc.zenbefen.model.additional.PushMessage
import javax.inject.Inject
import app.notification.PushNotifier
import app.prefs.AppPreferences
import app.util2.getParcelableFromIntent

class SirenAlarmService : SirenAlarmServiceBase() {

    @Inject
    lateinit var notificationSender: PushNotifier

    /**
     * Set only after prepare and start succeed; null while nothing plays.
     */
    private var player: MediaPlayer? = null
    /**
     * Alarm-stream level captured in `onCreate` and written back in `onDestroy`.
     */
    private var previousVolume = 0

    companion object {
        private const val ACTION_START_ALARM = "cc.zenbefen.notifications.ACTION_START_ALARM"
        private const val ACTION_STOP_ALARM = "cc.zenbefen.notifications.ACTION_STOP_ALARM"

        /**
         * The message goes under extra "message", which `onStartCommand` reads back with the same
         * key.
         */
        fun createStartIntent(context: Context, pushMessage: PushMessage): Intent {
            val intent = Intent(context, SirenAlarmService::class.java)
            intent.action = ACTION_START_ALARM
            intent.putExtra("message", pushMessage)
            return intent
        }

        fun createStopIntent(context: Context): Intent {
            val intent = Intent(context, SirenAlarmService::class.java)
            intent.action = ACTION_STOP_ALARM
            return intent
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        // if first start - show siren, start playing the alarm sound
        if (action != null) {
            when (action) {
                ACTION_START_ALARM -> {
                    // `intent` is non-null here because its action was non-null.
                    val message: PushMessage? = intent!!.getParcelableFromIntent(
                        "message",
                        PushMessage::class.java
                    )

                    if (message != null) {
                        // For example, deviceId 0 and automationId 5 give id 5, and all three ids
                        // at 0 give 1. The coercion keeps the id positive because
                        // `startForeground` does not accept 0.
                        val notificationId = when {
                            message.deviceId > 0 -> message.deviceId
                            message.automationId > 0 -> message.automationId
                            else -> message.orgId.coerceAtLeast(1)
                        }
                        val builder = notificationSender.createNotification(this, message, true)
                        builder.setCategory("alarm")
                        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
                        builder.setAutoCancel(true)

                        val notification: Notification = builder.build()
                        // Fixed request code 10 with FLAG_UPDATE_CURRENT means every alarm shares
                        // one stop PendingIntent; FLAG_IMMUTABLE is added from M on.
                        notification.deleteIntent = PendingIntent.getService(
                            this,
                            10,
                            createStopIntent(this),
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            } else {
                                PendingIntent.FLAG_UPDATE_CURRENT
                            }
                        )
                        // Entering the foreground before playing fulfils the
                        // `startForegroundService` call made by the messaging service.
                        startForeground(notificationId, notification)
                        startAlarmSound()
                    } else {
                        stopAlarmService()
                    }
                }
                ACTION_STOP_ALARM -> {
                    // siren deleted - stop playing the alarm sound and stop service
                    stopSound()
                    stopAlarmService()
                }
                else -> {
                    stopAlarmService()
                }
            }
        } else {
            stopAlarmService()
        }
        // START_NOT_STICKY: if the process is killed, the service is not recreated with a null
        // intent.
        return START_NOT_STICKY
    }

    private fun startAlarmSound() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)
        // The previous level was already saved in `onCreate`, so it can be restored later.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, 0)

        // Releases any earlier player so that a second START does not leave two sounds playing.
        stopSound()
        val player = MediaPlayer()

        val uri = AppPreferences.getAlarmSound()
        try {
            // Asset URIs are opened through an asset file descriptor; any other stored value,
            // including null, plays the system default alarm sound.
            if (uri?.startsWith("file:///android_asset/") == true) {
                val path = uri.substring(22) // remove the file:///android_asset/
                val fd = assets.openFd(path)
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        player.setDataSource(fd)
                    } else {
                        // Before N, the offset and length restrict reading to the asset's range
                        // inside the package file.
                        player.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                    }
                } finally {
                    // A descriptor that fails to close must not stop the alarm.
                    runCatching { fd.close() }
                }
            } else {
                player.setDataSource(
                    baseContext,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
                )
            }
        } catch (e: Exception) {
            // On failure the player is released and `player` stays null, so the notification
            // remains without sound.
            player.release()
            return
        }

        player.setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setLegacyStreamType(AudioManager.STREAM_ALARM)
                .build()
        )
        player.isLooping = true

        // If playback still completes, it restarts from the beginning.
        player.setOnCompletionListener {
            restartSound(it)
        }

        try {
            // Synchronous prepare; a failure releases the player, exactly as a data-source failure
            // does.
            player.prepare()
        } catch (e: Exception) {
            player.release()
            return
        }

        player.setVolume(maxVolume.toFloat(), maxVolume.toFloat())

        player.start()

        // Stored only after a successful start, so `stopSound` only sees a started player.
        this.player = player
    }

    private fun restartSound(player: MediaPlayer) {
        player.seekTo(0)
        player.start()
    }

    private fun stopAlarmService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        // Leaving the foreground alone keeps the service running; stopping it restores the
        // alarm volume in onDestroy.
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Runs once per instance before the first `onStartCommand`, so this is the level before it
        // is raised to the maximum.
        previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM)
    }

    override fun onDestroy() {
        super.onDestroy()
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Restores the saved level and then releases the player, covering every path that ends the
        // service.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, previousVolume, 0)
        stopSound()
    }

    private fun stopSound() {
        // Does nothing when no player is set.
        player?.stop()
        player?.release()
        player = null
    }

}
