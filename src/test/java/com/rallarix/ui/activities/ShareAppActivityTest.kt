/*
 * Checks ShareAppActivity's share button. Before each test a guest signs in and a chat app that
 * accepts plain-text ACTION_SEND is registered, so a chooser has a target. shareNow opens the
 * screen, checks the guest's referral code is shown and taps share. With the HostShortLinks shadow
 * the chooser carries the message and the invite link; without it nothing is started and no toast
 * appears; offline the screen only toasts.
 */
package com.rallarix.ui.activities

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.rallarix.AppDriver
import com.rallarix.HostShortLinks
import com.rallarix.R
import com.rallarix.newtork.ApiServer
import com.rallarix.utility.pref.SessionManager
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShareAppActivityTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = ApiServer.start()
        @AfterClass @JvmStatic fun stopServer() = ApiServer.stop()
    }

    /**
     * The guest's referral code, set in guest() before each test.
     */
    private lateinit var code: String

    /** The session store outlives a test; the next one starts signed out. */
    @After fun signOut() = SessionManager(RuntimeEnvironment.getApplication()).clearSession()

    /** A guest signed in through LoginActivity, and an app on the device that takes shared text. */
    @Before
    fun guest() {
        signIn()
        code = SessionManager(RuntimeEnvironment.getApplication()).getUser()!!.referralCode!!
        val chat = ComponentName("com.example.chat", "com.example.chat.ShareActivity")
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packages.addActivityIfNotPresent(chat)
        // This filter makes the chat activity a match for a plain-text ACTION_SEND.
        packages.addIntentFilterForActivity(chat, IntentFilter(Intent.ACTION_SEND).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("text/plain") })
    }

    private fun shareNow(): ShareAppActivity {
        val share = Robolectric.buildActivity(ShareAppActivity::class.java).setup().get()
        assertEquals(code, share.findViewById<TextView>(R.id.tvReferralCode).text.toString())
        share.findViewById<View>(R.id.tvShareNow).performClick()
        return share
    }

    @Test
    @Config(shadows = [HostShortLinks::class])
    fun shareNowSendsTheMessageWithTheReferralCodeAndTheInviteLink() {
        val share = shareNow()
        val chooser = AppDriver.waitFor { shadowOf(share).nextStartedActivity }
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Guest wants you to checkout Newsline World App!", send.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("Join with my referral code $code ") && text.endsWith("Install from: \n${HostShortLinks.SHORT}"))
        // The long link carries the invite URL in its link parameter, and that URL names the
        // referral code as invitedby.
        val invite = Uri.parse(HostShortLinks.longLink!!.getQueryParameter("link"))
        assertEquals(code, invite.getQueryParameter("invitedby"))
    }

    @Test
    fun withoutPlayServicesTheShortLinkFailsAndNothingIsShared() {
        val share = shareNow()
        // About a second of idling and waiting, after which neither a started activity nor a toast
        // may have appeared.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertNull(shadowOf(share).nextStartedActivity)
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun offlineShareNowSaysSo() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network makes the app offline before the tap.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        shareNow()
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
    }
}
