/*
 * Follows SplashActivity to where it sends the user. A plain launch goes to MainActivity after a
 * delay, and a news dynamic link opens that story, directly or after LoginActivity. An invite link
 * stores the code, which the next login sends so the inviter is credited. launch builds the
 * intents a launcher tap or a dynamic link would, and sessions are cleared before and after each
 * test.
 */
package com.rallarix.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import com.rallarix.AppDriver
import com.rallarix.R
import com.rallarix.newtork.ApiServer
import com.rallarix.ui.fragments.CategoryFragment
import com.rallarix.utility.pref.SessionManager
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = ApiServer.start()
        @AfterClass @JvmStatic fun stopServer() = ApiServer.stop()
        /**
         * Headline of story 3 on the test server.
         */
        private const val STORY_3 = "Record turnout in local council elections"
    }

    @Before @After
    fun signedOut() = AppDriver.signedOut()

    /**
     * Launches the splash as the host does; a dynamic link comes as the VIEW intent for the link that
     * Firebase Dynamic Links opens an installed app with, the link's data in the extras it reads.
     */
    private fun launch(link: String? = null): SplashActivity {
        val app = RuntimeEnvironment.getApplication()
        // Without a link this is a launcher-style MAIN intent; with one it is a browsable VIEW of
        // the link, limited to this app.
        val intent = if (link == null) Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity::class.java)
            else Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        if (link != null) {
            // The manifest must route the link to SplashActivity before the test goes on.
            assertEquals(SplashActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
            // The link data goes in as a serialized DynamicLinkData under the extra key the
            // dynamic-links library reads.
            SafeParcelableSerializer.serializeToIntentExtra(DynamicLinkData(null, link, 0, 0L, Bundle(), null),
                intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
        }
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    @Test
    fun signedInUserGoesToMainAfterTheDelay() {
        signIn()
        val splash = launch()
        // Three seconds of main-looper time cover the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun newsLinkOpensTheStoryWithTheMemberDrawer() {
        signIn("linked@example.com")
        val main = AppDriver.follow(launch("https://www.newsapp.example?newsId=3"), MainActivity::class.java)
        AppDriver.waitFor { shows(main, STORY_3) }

        // From the linked story, modify feed still switches the container to the categories.
        main.findViewById<View>(R.id.tvModifyFeed).performClick()
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.mainContainer) is CategoryFragment)
    }

    @Test
    fun newsLinkWhileSignedOutGoesThroughLoginToTheStory() {
        // Signed out, the link first leads to LoginActivity, and signing in there carries on to
        // the story.
        val login = AppDriver.follow(launch("https://www.newsapp.example?newsId=3"), LoginActivity::class.java)
        val main = AppDriver.follow(AppDriver.signIn(login = login), MainActivity::class.java)
        AppDriver.waitFor { shows(main, STORY_3) }
    }

    @Test
    fun inviteLinkCodeIsSentWithTheNextLogin() {
        signIn("inviter@example.com")
        val session = SessionManager(RuntimeEnvironment.getApplication())
        val code = session.getUser()!!.referralCode
        // Clearing the session leaves the device signed out when the invite link arrives.
        session.clearSession()

        launch("https://newslineapp.example?invitedby=$code")
        shadowOf(Looper.getMainLooper()).idle()
        // The link's invitedby value is stored under referral_code_invite.
        assertEquals(code, session.getDataByKey("referral_code_invite"))
        // The next login, by a new member, sends the stored code.
        signIn("invited@example.com")

        signIn("inviter@example.com")
        // Signing the inviter back in fetches the credited total: 50 points for one invited
        // member.
        assertEquals(50, session.getUser()!!.points)
    }
}
