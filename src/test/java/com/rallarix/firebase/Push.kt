package com.rallarix.firebase

import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The messaging host hands a data message to the app's service. */
internal fun receive(data: Map<String, String>) = Robolectric.buildService(MyFireBaseMessagingService::class.java).create().get()
    .onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build())

/** The notifications the app has posted. */
internal val posted get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications
