/*
 * Tests the messaging service against the test server. Once signed in, a new token is sent to the
 * server. A data message becomes a notification, and tapping it opens MainActivity on the story or
 * on the screen the message type names. With no session, nothing is posted, started or sent. The
 * service is built anew for each call.
 */
package com.rallarix.firebase

import android.app.Notification
import android.content.Intent
import com.rallarix.AppDriver
import com.rallarix.R
import com.rallarix.newtork.ApiServer
import com.rallarix.ui.activities.MainActivity
import com.rallarix.ui.activities.RewardClaimActivity
import com.rallarix.ui.fragments.HomeFragment
import com.rallarix.utility.pref.SessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MyFireBaseMessagingServiceTest {

    @Before fun startServer() = ApiServer.start()
    @After fun stopServer() {
        ApiServer.stop()
        SessionManager(app).clearSession() // the stored session outlives a test
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun guest(): MainActivity = AppDriver.signedIn()

    /** The user taps the notification: the host sends its content intent. */
    private fun tap(notification: Notification): Intent {
        // Drains the queue first, so the returned intent is the one the tap started and not an
        // older one.
        started()
        notification.contentIntent.send()
        // The intent is only taken from the queue, and callers build the activity from it
        // themselves.
        return shadowOf(app).nextStartedActivity
    }

    /** The activities started since the last call, in order (the host keeps one queue). */
    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()

    /**
     * NetworkCall logs each call under its tag. Only entries naming the token endpoint are kept,
     * in log order.
     */
    private fun fcmTokenCalls() = ShadowLog.getLogsForTag("NetworkCall").map { it.msg }.filter { "store-fcm-token" in it }

    @Test
    fun aNewTokenIsStoredAndANewsMessageOpensItsStory() {
        guest()
        Robolectric.buildService(MyFireBaseMessagingService::class.java).create().get().onNewToken("fcm-token-1")
        // The request finishes on another thread, so this waits until a logged token call starts
        // with a 200 status.
        AppDriver.waitFor { fcmTokenCalls().takeIf { calls -> calls.any { it.startsWith("200 ") } } }
        assertTrue("fcm_token=fcm-token-1" in fcmTokenCalls()[0])

        receive(mapOf("type" to "news_publish", "title" to "Flood plan agreed", "message" to "Coastal towns", "redirect_id" to "3"))
        // single() fails unless exactly one notification was posted.
        val notification = posted.single()
        assertEquals("Flood plan agreed", notification.extras.getString(Notification.EXTRA_TITLE))
        val main = Robolectric.buildActivity(MainActivity::class.java, tap(notification)).setup().get()
        // HomeFragment loads its list from the server, so this waits until the list is non-empty.
        val story = AppDriver.waitFor { (main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? HomeFragment)?.newsList?.takeIf { it.isNotEmpty() } }
        // Only story 3 is listed, which is the message's redirect_id.
        assertEquals(listOf(3), story.map { it!!.newsId })
    }

    @Test
    fun aMessageWithoutAStoryOpensTheScreenItsTypeNames() {
        guest()
        receive(mapOf("type" to "points", "title" to "Referral bonus", "message" to "+50 points"))
        val intent = tap(posted.single())

        val rewards = RewardClaimActivity::class.java.name
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // A fresh MainActivity given the tap's intent goes on to RewardClaimActivity.
        assertTrue(rewards in started())
        val running = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Discards what the second activity started while being created, so only the new intent's
        // effect is counted.
        started()
        running.newIntent(intent)
        // An already running MainActivity handed the intent through onNewIntent starts the rewards
        // screen, and only that.
        assertEquals(listOf(rewards), started())
    }

    @Test
    fun loggedOutNothingIsShownAndNoTokenIsSent() {
        SessionManager(app).clearSession() // as after a logout
        receive(mapOf("type" to "news_publish", "title" to "Flood plan agreed", "message" to "Coastal towns", "redirect_id" to "3"))
        Robolectric.buildService(MyFireBaseMessagingService::class.java).create().get().onNewToken("fcm-token-1")
        assertTrue(posted.isEmpty())
        assertNull(shadowOf(app).nextStartedActivity)
        // No request to the token endpoint was even logged.
        assertTrue(fcmTokenCalls().isEmpty())
    }
}
