/*
 * Tests lock screen reading from start to end with the test server. A member who has turned the
 * switch on gets a notification for a news message while the screen is unlocked, but a
 * LockScreenActivity card while it is locked. The card shows the message, bookmarks the story and
 * closes on Next. With the switch off, a locked screen still gets a notification and starts
 * nothing.
 */
package com.rallarix.ui.activities

import android.app.KeyguardManager
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.rallarix.AppDriver
import com.rallarix.R
import com.rallarix.firebase.posted
import com.rallarix.firebase.receive
import com.rallarix.newtork.ApiServer
import com.rallarix.newtork.OtherClients
import com.rallarix.ui.fragments.HomeFragment
import com.rallarix.utility.pref.SessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LockScreenActivityTest {

    @Before fun startServer() = ApiServer.start()

    @After fun stopServer() {
        ApiServer.stop()
        SessionManager(app).clearSession() // the stored session outlives a test
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val story = mapOf("type" to "news_publish", "title" to "Flood plan agreed", "message" to "Coastal towns",
        "redirect_id" to "3", "title_font" to "gothi_bold", "description_font" to "montserrat_regular")

    /**
     * Every later message finds KeyguardManager reporting a locked screen.
     */
    private fun lockScreen() = shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)

    /** The activities started since the last call (the host keeps one queue). */
    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()

    @Test
    fun aNewsMessageOnTheLockedScreenShowsItsCardWhichBookmarksTheStory() {
        // Creates the account first, so the sign-in below uses an existing member.
        OtherClients.post("login", mapOf("email" to "reader@mail.example", "full_name" to "Reader")) // signed up earlier
        val main = AppDriver.signedIn("reader@mail.example")
        // Waits for the home feed before touching the switch on the main screen.
        AppDriver.waitFor { (main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? HomeFragment)?.newsList?.takeIf { it.isNotEmpty() } }
        main.findViewById<Switch>(R.id.switchLockScreen).performClick()
        // Empties the started-activity queue, so follow below finds the card and not an earlier
        // activity.
        started()

        receive(story) // unlocked: a notification
        assertEquals(1, posted.size)
        lockScreen()
        receive(story)
        val card = AppDriver.follow(main, LockScreenActivity::class.java)
        // The card is started instead of posted, so the count stays at 1.
        assertEquals(1, posted.size)
        assertEquals("Flood plan agreed", card.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Coastal towns", card.findViewById<TextView>(R.id.tvMessage).text.toString())
        card.findViewById<View>(R.id.ivBookmark).performClick()
        // The bookmark request answers on another thread, and the icon turns selected only once it
        // does.
        AppDriver.waitFor { card.findViewById<View>(R.id.ivBookmark).takeIf { it.isSelected } }
        card.findViewById<View>(R.id.tvNext).performClick()
        // Next closes the card.
        assertTrue(card.isFinishing)
    }

    @Test
    fun withLockScreenReadingOffALockedScreenGetsANotification() {
        AppDriver.signedIn()
        started()
        lockScreen()
        receive(story)
        assertEquals(1, posted.size)
        // Nothing was started, not even the card.
        assertEquals(emptyList<String>(), started())
    }
}
