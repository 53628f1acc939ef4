/*
 * Drives the app's entry screens under Robolectric against an ApiServer that is started once for
 * the class and stopped after it. One test follows the launcher intent through the splash delay.
 * Another signs in as a guest through AppDriver and checks that login, user and token are all
 * stored in SessionManager. The last presses member login with an empty form.
 */
package com.rallarix.ui.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.rallarix.AppDriver
import com.rallarix.R
import com.rallarix.newtork.ApiServer
import com.rallarix.utility.pref.SessionManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = ApiServer.start()
        @AfterClass @JvmStatic fun stopServer() = ApiServer.stop()
    }

    @Test
    fun newInstallGoesFromSplashToLoginAfterItsDelay() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Idles the main looper to 2900 ms, just short of the splash delay, so no activity may
        // have started yet; the next 100 ms brings the clock to 3000 ms, when LoginActivity must
        // have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun guestLoginReachesMainWithTheSessionStored() {
        val main = AppDriver.signedIn()

        val session = SessionManager(main)
        assertTrue(session.getLogin())
        // The guest path stores a user whose isSocial is 0, and the token must be present as well.
        assertEquals(0, session.getUser()!!.isSocial)
        assertNotNull(session.getToken())
    }

    @Test
    fun memberLoginNeedsAnEmail() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.btnLogin).performClick()
        // Idling lets any work the click posted run before the email field's error, and the
        // absence of a started activity, are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(login.findViewById<EditText>(R.id.etEmail).error)
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
