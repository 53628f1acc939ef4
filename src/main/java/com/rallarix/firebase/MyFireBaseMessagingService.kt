/*
 * Receives Firebase Cloud Messaging messages for a logged-in user and either opens a lock-screen
 * activity or posts a system notification, and pushes refreshed tokens to both Firebase Realtime
 * Database and a backend endpoint. A message goes through onMessageReceived, which filters on
 * login and message type, then to generateNotification, which builds two pending intents, sends a
 * local broadcast, may download an image, ensures the channel exists and posts. A token goes
 * through onNewToken to addUserInfo and updateFCMToken, which draws on getFCMParams and
 * getFCMHeaders. All of these paths read the shared SessionManager held in session.
 */
package com.rallarix.firebase

import android.annotation.SuppressLint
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
import android.media.RingtoneManager
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.rallarix.R
import com.rallarix.newtork.NetworkCall
import com.rallarix.newtork.listeners.RetrofitResponseListener
import com.rallarix.ui.activities.LockScreenActivity
import com.rallarix.ui.activities.MainActivity
import com.rallarix.utility.Logger
import com.rallarix.utility.pref.SessionManager
import com.rallarix.utility.utlils
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.io.IOException
import java.io.InputStream
import java.net.URL

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import org.json.JSONObject

class MyFireBaseMessagingService : FirebaseMessagingService() {
    /**
     * Set in onCreate and replaced in onNewToken; onMessageReceived dereferences it with !!, so it
     * relies on onCreate having run first.
     */
    private var session: SessionManager? = null
    var count = 0

    private fun clearSessionLogout(remoteMessage: RemoteMessage) {
    }

    override fun onCreate() {
        session = SessionManager(applicationContext)
        super.onCreate()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.e("Notification", "Data : ${remoteMessage.data}")
        // Read here only for the log line; the branch below reads the setting from the session
        // again.
        val lockScreenOnOff = session!!.lockScreenOnOff
        Logger.e("Notification", "Data : $lockScreenOnOff  -- $packageName is app running ${utlils.isPhoneIsLockedOrNot(this)}")
        if (session!!.login) {
            // A missing type is null, and null.equals("news_publish") is false, so such messages
            // go straight to the notification path.
            if (remoteMessage.data["type"].equals("news_publish")) {
                // Only when the lock-screen setting is 1 and the phone is locked does the activity
                // replace the notification; the return skips generateNotification entirely.
                if (session!!.lockScreenOnOff == 1 && utlils.isPhoneIsLockedOrNot(this)) {
                    val intent = Intent(this, LockScreenActivity::class.java)
                    intent.putExtra("title", remoteMessage.data["title"])
                    intent.putExtra("description", remoteMessage.data["message"])
                    intent.putExtra("news_id", remoteMessage.data["redirect_id"])
                    intent.putExtra("title_font", remoteMessage.data["title_font"])
                    intent.putExtra("description_font", remoteMessage.data["description_font"])
                    // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK,
                    // since there is no existing task to join.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    return
                }
            }
            Logger.e("generateNotification ", "Data : ${remoteMessage.data}")
            generateNotification(remoteMessage)
        }
    }


    //this method is only generating push notification
    private fun generateNotification(remoteMessage: RemoteMessage) {
        try {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val bigTextStyle = NotificationCompat.BigTextStyle()

            bigTextStyle.bigText(remoteMessage.data["message"])
            Logger.e("noti Type ::: ",remoteMessage.data["type"].toString())
            val activityIntent = Intent(this, MainActivity::class.java)
            activityIntent.putExtra("type", remoteMessage.data["type"])
            activityIntent.putExtra("news_id", remoteMessage.data["redirect_id"])
            val resultPendingIntent: PendingIntent
            // The request code is the millisecond clock truncated to its low 32 bits, so it can be
            // negative; because the request code is part of a PendingIntent's identity, a new code
            // yields a separate PendingIntent rather than one matched to an earlier equal intent.
            resultPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getActivity(
                    this,
                    System.currentTimeMillis().toInt(),
                    activityIntent,
                    PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    this, System.currentTimeMillis().toInt(), activityIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            // Used only as the full-screen intent, which the system may launch directly instead of
            // showing a heads-up notification.
            val activityIntentLock = Intent(this, LockScreenActivity::class.java)
            val resultPendingIntentLock: PendingIntent

            resultPendingIntentLock = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getActivity(
                    this,
                    System.currentTimeMillis().toInt(),
                    activityIntentLock,
                    PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    this,
                    System.currentTimeMillis().toInt(),
                    activityIntentLock,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            // Sent before the notification is built, so in-app receivers are told even if a later
            // step throws.
            val notificationIntent = Intent("notification_comes")
            LocalBroadcastManager.getInstance(this).sendBroadcast(notificationIntent)

            val soundUri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // This is null when the payload has no image key, which is why the download below is
            // guarded by containsKey.
            var imgUri = remoteMessage.data["image"]


            // The style set here is text-only; it is swapped for the picture style below only when
            // a bitmap was decoded.
            val bigBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(remoteMessage.data["title"])
                .setContentText(remoteMessage.data["message"])
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setStyle(bigTextStyle)
                .setColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.colorPrimary
                    )
                )
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(
                    resultPendingIntent
                )
                .setFullScreenIntent(resultPendingIntentLock, true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_ALARM)

            val bigPictureStyle = NotificationCompat.BigPictureStyle()
            var bitmap: Bitmap? = null
            if (remoteMessage.data.containsKey("image")){
                try {
                    // The image is fetched synchronously on the thread running onMessageReceived;
                    // decodeStream returns null for data it cannot decode, which leaves the text
                    // style in place.
                    val inputStream = URL(imgUri).content as InputStream
                    bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                    bigPictureStyle.bigPicture(bitmap)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            if (bitmap != null){
                bigBuilder.setStyle(bigPictureStyle)
            }

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    "dais_notification_channel_id",
                    "App Channel",
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.enableLights(true)
                channel.lightColor = Color.RED
                channel.enableVibration(true)
                channel.setShowBadge(true)
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                val audioAttributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build()
                channel.setSound(soundUri, audioAttributes)
                // Durations in milliseconds: the first is the delay before vibrating, then on and
                // off periods alternate.
                channel.vibrationPattern =
                    longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                notificationManager.createNotificationChannel(channel)
                bigBuilder.setChannelId("dais_notification_channel_id")
            }
            // The id is the truncated clock as well, so each message posts alongside earlier ones
            // rather than replacing them, unless two land on the same value.
            notificationManager.notify(System.currentTimeMillis().toInt(), bigBuilder.build())

        }catch (ex : Exception){
            // Any failure while building or posting is printed and the message yields no
            // notification.
            ex.printStackTrace()
        }

    }

    private fun getNotificationIcon(): Int {
        return R.drawable.ic_home
    }

    /**
     * Decodes Base64 text into a Bitmap: malformed Base64 throws and is caught, giving null, and
     * bytes that are not an image make decodeByteArray return null too.
     */
    fun StringToBitMap(encodedString: String): Bitmap? {
        return try {
            val encodeByte = Base64.decode(encodedString, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)
        } catch (e: Exception) {
            e.message
            null
        }
    }

    @SuppressLint("HardwareIds")
    //method is used for getting the unique device id
    private fun getDeviceUniqueId(): String {
        // ANDROID_ID is a per-device identifier from the system settings provider.
        val androidId =
            Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        Logger.e("Android id::::::::::::", androidId)
        return androidId
    }

    //Storing the fcm to server
    private fun addUserInfo(fcmToken: String) {
        val dataMap: MutableMap<String, String> = HashMap()
        dataMap["device_id"] = fcmToken

        // The node key joins "owner" with the user id; with no user the string template inserts
        // the text null.
        val owner = FirebaseDatabase.getInstance()
            .reference
            .child("User").child(
                "owner" + session?.user?.userId
            )
        // setValue overwrites the whole node, so any other children stored under this owner key
        // are removed.
        owner.setValue(dataMap)

    }


    private fun updateFCMToken(fcmToken: String) {
        // Sends the token with the params and headers built below; every listener callback is
        // empty, so neither success nor failure is acted on.
        NetworkCall.with(this).setEndPoint("store-fcm-token")
            .setRequestParams(getFCMParams(fcmToken)).setHeaders(getFCMHeaders())
            .setResponseListener(object : RetrofitResponseListener {
                override fun onPreExecute() {}
                override fun onSuccess(requestCode: Int, jsonObject: JSONObject, response: String) {}

                override fun onError(requestCode: Int, message: String) {}
            }).makeCall()
    }

    //Parameters for store FCM
    private fun getFCMParams(fcmToken: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["device_id"] = getDeviceUniqueId()
        // toString on a null id produces the text null rather than throwing.
        params["user_id"] = session?.user?.userId.toString()
        params["fcm_token"] = fcmToken
        params["version"] = "1.1.1"
        params["device_type"] = "A"
        return params
    }

    //get authorization headers with token
    private fun getFCMHeaders(): HashMap<String, String> {
        val stringHashMap = HashMap<String, String>()
        stringHashMap["Content-Type"] = "application/x-www-form-urlencoded"
        stringHashMap["Accept"] = "application/json"
        // On the onNewToken path the token was already checked for null before this header is
        // built.
        stringHashMap["Authorization"] = "Bearer " + session?.token
        stringHashMap["x-www-dais-v1-token"] = "YOUR_API_TOKEN"
        return stringHashMap
    }

    override fun onNewToken(refreshedToken: String) {
        super.onNewToken(refreshedToken)
        Log.e("Refreshed token: ", "received")
        // A fresh SessionManager is made here, so this path reads session data without depending
        // on the instance set in onCreate.
        session = SessionManager(applicationContext)
        if (session?.token != null) {
            // The token is reported only when both a session token exists and the user is logged
            // in; otherwise the refreshed token is not sent anywhere.
            if (session!!.login) {
                addUserInfo(refreshedToken)
                updateFCMToken(refreshedToken)
            }
        }
    }

}
