/*
 * Turns each pushed message into a notification carrying the message's title and body, posted on a
 * single channel. On API 26 and later the channel is created before every post. Tapping the
 * notification opens the app's launch activity, if the package has one, and dismisses it.
 */
package ru.sylevex.moneywallet.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationListener
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationMessage
import ru.sylevex.moneywallet.R

/** Shows each pushed message as a notification that opens the app. */
class CustomNotificationListener : NotificationListener {
    override fun onPushNotificationReceived(context: Context, message: NotificationMessage) {
        val manager = NotificationManagerCompat.from(context)
        // Channels exist only from API 26, and this runs for every message, creating the same
        // channel id each time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.notifications_push_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val open = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_tile)
            .setContentTitle(message.title)
            .setContentText(message.body)
            .setAutoCancel(true)
            .setContentIntent(open?.let { PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE) })
            .build()
        // The channel id as tag plus the message's hash code identify the notification, so a
        // message with an equal hash code replaces the earlier notification instead of adding one.
        manager.notify(CHANNEL_ID, message.hashCode(), notification)
    }

    companion object {
        const val CHANNEL_ID = "push_notifications_channel"
    }
}
