/*
 * Builds and posts Android notifications from Firebase Cloud Messaging data payloads, and fetches
 * the device's FCM token. Each show function takes a title from the payload and a text chosen by
 * the user's language: "en" picks message_en, and any other value picks message_ar. It wraps the
 * given Intent in a one-shot PendingIntent and posts through NotificationManager. On Android O and
 * later, each call first creates a channel whose id and name are the notification id as a string.
 * The functions without an id parameter share the top-level notification_id, so a later post under
 * the same value replaces the earlier notification.
 */
package com.alremex.sa.FCM

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.context
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.Utils.Utilities.Util
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Picked once from 0..100 inclusive when the top-level state initializes. It serves as
 * notification id, channel id and, in most functions here, PendingIntent request code.
 */
var notification_id :Int = (0..100).random()
/**
 * Only the four-argument showNotification uses this, when it attaches the custom sound to the
 * channel.
 */
val audioAttributes: AudioAttributes = AudioAttributes.Builder()
      .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
      .setUsage(AudioAttributes.USAGE_NOTIFICATION)
      .build()

/**
 * Runs the request on the calling thread, so it blocks until the stream is decoded or fails. Any
 * exception, such as a malformed URL or a refused connection, is printed and turned into null.
 * decodeStream also yields null for undecodable data, so callers must accept a missing image.
 */
fun getBitmapfromUrl(imageUrl: String): Bitmap? {
    return try {
        val url = URL(imageUrl)
        val connection = url.openConnection() as HttpURLConnection
        connection.setDoInput(true)
        connection.connect()
        val input = connection.getInputStream()
        BitmapFactory.decodeStream(input)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Blocks the caller until the worker thread finishes, then returns the token it stored through
 * userSettting.setDevice_Id. If getToken throws IOException, nothing is stored and the initial
 * empty string is returned.
 */
fun onGetFCMToken(): String {
    var token: String? = ""
    // getToken makes a blocking network call, so it runs on its own thread rather than the
    // caller's.
    val thread = Thread {
        try {
            token = FirebaseInstanceId.getInstance().getToken(
                Constant.FCM.SENDER_ID,
                "FCM")
            userSettting.setDevice_Id(token!!)
            Log.e("TAG", token!!)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    thread.start()
    // The token is read once the thread has set it (and stored it), not before.
    thread.join()
    Log.e("TAGG", token!!)
    return token!!

}

/**
 * The bitmap may be null, in which case no large icon is shown. Unlike the other functions, it
 * uses request code 0 for its PendingIntent.
 */
fun showChatNotification(remoteMessage: RemoteMessage, bitmap: Bitmap?, intent: Intent) {
    // NEW_TASK lets the activity start from a non-activity context. CLEAR_TASK removes the task's
    // existing activities, so the target becomes the new root.
    intent.flags =
          Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    val pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)

    // The !! means a payload lacking the chosen key throws NullPointerException. For example, a
    // user whose language is "ar" needs message_ar present.
    val text =
          if (userSettting.language == "en") remoteMessage.data["message_en"]!! else remoteMessage.data["message_ar"]!!
    val mNotifyManager =
           context?.getSystemService(Context .NOTIFICATION_SERVICE) as NotificationManager
    // DEFAULT_SOUND plays the system sound; before O, sound and priority come from the builder
    // rather than a channel.
    val mBuilder = NotificationCompat.Builder(context!!)
          .setLargeIcon(bitmap)
          .setSmallIcon(R.drawable.logo)
          .setContentTitle(remoteMessage.data["title"])
          .setContentText(text)
          .setWhen(System.currentTimeMillis())
          .setContentIntent(pIntent)
          .setDefaults(Notification.DEFAULT_SOUND)
          .setAutoCancel(true)
          .setPriority(Notification.PRIORITY_MAX)

    // Channels exist only from API 26. Recreating an existing id leaves its lights, vibration and
    // sound as first created.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val importance: Int = NotificationManager.IMPORTANCE_HIGH
        val NOTIFICATION_CHANNEL_ID = "" + notification_id
        val notificationChannel =
              NotificationChannel(NOTIFICATION_CHANNEL_ID, "$notification_id", importance)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.RED
        notificationChannel.enableVibration(true)
        // Values are milliseconds, alternating wait and vibrate, starting with a wait. Here that
        // is 100 off, 200 on, 300 off, 400 on, and so on.
        notificationChannel.vibrationPattern =
              longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        // Must match the channel id created below, or the notification is not shown on O and
        // later.
        mBuilder.setChannelId("" + notification_id)
        mNotifyManager.createNotificationChannel(notificationChannel)
    }
    mNotifyManager.notify(notification_id, mBuilder.build())

}

/**
 * Works like showChatNotification but without an image. It adds BigTextStyle so long text expands,
 * plus a ticker, and logs the data and whether the message also carried a notification block.
 */
fun showMessage(message: RemoteMessage, intent: Intent){
    Util.onPrintLog(message.data)
    Util.onPrintLog(if (message.notification != null) "there is Notification" else "No Notification")
    val text = if (userSettting.language == "en") message.data["message_en"]!! else message.data["message_ar"]!!
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    // Request code notification_id, with FLAG_ONE_SHOT so the PendingIntent can be sent only once.
    val pIntent = PendingIntent.getActivity(context, notification_id, intent, PendingIntent.FLAG_ONE_SHOT)
    val bigTextStyle = NotificationCompat.BigTextStyle()
    bigTextStyle.bigText(text)
    val mBuilder = NotificationCompat.Builder(context!!)
            .setContentTitle(message.data["title"])
            .setContentText(text)
            .setTicker("Notification!")
            .setWhen(System.currentTimeMillis())
            .setContentIntent(pIntent)
            .setDefaults(Notification.DEFAULT_SOUND)
            .setAutoCancel(true)
            .setStyle(bigTextStyle)
            .setPriority(Notification.PRIORITY_MAX)
            .setSmallIcon(R.drawable.logo)
    val mNotifyManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val importance = NotificationManager.IMPORTANCE_HIGH
        val NOTIFICATION_CHANNEL_ID = "" + notification_id
        val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, "" + notification_id, importance)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.RED
        notificationChannel.enableVibration(true)
        notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        mBuilder.setChannelId("" + notification_id)
        mNotifyManager.createNotificationChannel(notificationChannel)
    }
    mNotifyManager.notify(notification_id, mBuilder.build())
}

/**
 * Differs from showMessage in its sound, R.raw.noti addressed through an android.resource URI, and
 * its dark gray light. That sound is set only on the builder, so it applies before O, while on O
 * and later the channel's own sound governs.
 */
fun showNotification(message: RemoteMessage, intent: Intent){
    Util.onPrintLog(message.data)
    Util.onPrintLog(if (message.notification != null) "there is Notification" else "No Notification")
    val text = if (userSettting.language == "en") message.data["message_en"]!! else message.data["message_ar"]!!
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    val pIntent = PendingIntent.getActivity(context, notification_id, intent, PendingIntent.FLAG_ONE_SHOT)
    val bigTextStyle = NotificationCompat.BigTextStyle()
    bigTextStyle.bigText(text)
    val mBuilder = NotificationCompat.Builder(context!!)
          .setContentTitle(message.data["title"])
          .setContentText(text)
          .setTicker("Notification!")
          .setWhen(System.currentTimeMillis())
          .setContentIntent(pIntent)
          .setSound(Uri.parse("android.resource://${context?.packageName}/" + R.raw.noti))
          .setAutoCancel(true)
          .setStyle(bigTextStyle)
          .setPriority(Notification.PRIORITY_MAX)
          .setSmallIcon(R.drawable.logo)
    val mNotifyManager = (context?.getSystemService(
          Context.NOTIFICATION_SERVICE
    )) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val importance = NotificationManager.IMPORTANCE_HIGH
        val NOTIFICATION_CHANNEL_ID = "" + notification_id
        val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, "" + notification_id, importance)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.DKGRAY
        notificationChannel.enableVibration(true)
        notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        mBuilder.setChannelId("" + notification_id)
        mNotifyManager.createNotificationChannel(notificationChannel)
    }
    mNotifyManager.notify(notification_id, mBuilder.build())

}

/**
 * The caller's id drives the request code, channel id and notify id, overriding the top-level
 * notification_id. newOrder picks R.raw.new_order over R.raw.noti, on both builder and channel.
 */
fun showNotification(message: RemoteMessage, intent: Intent?, notification_id: Int,newOrder :Boolean){
    Util.onPrintLog(message.data)
    Util.onPrintLog(newOrder)
    Util.onPrintLog(if (message.notification != null) "there is Notification" else "No Notification")
    val text = if (userSettting.language == "en") message.data["message_en"]!! else message.data["message_ar"]!!
    // The flags are set only when an intent is given.
    intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    val pIntent = PendingIntent.getActivity(context, notification_id, intent, PendingIntent.FLAG_ONE_SHOT)
    val bigTextStyle = NotificationCompat.BigTextStyle()
    bigTextStyle.bigText(text)
    val mBuilder = NotificationCompat.Builder(context!!)
          .setContentTitle(message.data["title"])
          .setContentText(text)
          .setTicker("Notification!")
          .setWhen(System.currentTimeMillis())
          .setContentIntent(pIntent)
          .setSound(Uri.parse("android.resource://${context!!.packageName}/"+
                if (newOrder) R.raw.new_order else R.raw.noti))
          .setAutoCancel(true)
          .setStyle(bigTextStyle)
          .setPriority(Notification.PRIORITY_MAX)
          .setSmallIcon(R.drawable.logo)
    val mNotifyManager = (context!!.getSystemService(Context.NOTIFICATION_SERVICE
    )) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val importance = NotificationManager.IMPORTANCE_HIGH
        val NOTIFICATION_CHANNEL_ID = "" + notification_id
        val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, "" + notification_id, importance)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.DKGRAY
        notificationChannel.enableVibration(true)
        notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        // On O and later the channel's sound is what plays, so the custom sound must be set here.
        // Because a channel keeps its first sound, id 5 first created with newOrder true keeps
        // new_order even for later calls with false.
        notificationChannel.setSound(Uri.parse("android.resource://${context!!.packageName}/"+
                if (newOrder) R.raw.new_order else R.raw.noti),audioAttributes)
        mBuilder.setChannelId("" + notification_id)
        mNotifyManager.createNotificationChannel(notificationChannel)
    }
    // Posting again with the same id replaces the notification already shown under that id.
    mNotifyManager.notify(notification_id, mBuilder.build())


}
