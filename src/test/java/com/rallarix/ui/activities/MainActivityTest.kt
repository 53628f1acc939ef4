/*
 * Drives MainActivity under Robolectric against a local API server that each test class starts and
 * stops. Every test signs in through LoginActivity first and starts MainActivity with the intent
 * the login hands over. startMain holds a test back until the feed and the cms answer have
 * arrived. logged reads the request and answer lines the app writes under the NetworkCall log tag,
 * so a test proves a call by polling that log. The tests cover drawer rows, switches, ads, the FCM
 * token, logout, back handling and push routing, and a second class restarts the server with a
 * different side-menu ad type.
 */
package com.rallarix.ui.activities

import android.app.AppOpsManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.rallarix.AppDriver
import com.rallarix.R
import com.rallarix.newtork.ApiServer
import com.rallarix.newtork.OtherClients
import com.rallarix.ui.fragments.CategoryFragment
import com.rallarix.ui.fragments.HomeFragment
import com.rallarix.utility.pref.SessionManager
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Starts MainActivity as the host does and waits until its feed has reported the connection and cms has answered. */
internal fun startMain(intent: Intent): MainActivity {
    // setup() runs create, start and resume, but the activity's own network work goes on after it
    // returns, hence the two waits below.
    val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    // AppDriver.waitFor is given a block that yields null while not ready, and takeIf { it } turns
    // false into null. This polls until the media row has a click listener, which the feed sets
    // once the connection is reported.
    AppDriver.waitFor { main.findViewById<View>(R.id.tvMedia).hasOnClickListeners().takeIf { it } }
    // An empty strTnC means cms has not answered yet; ifEmpty maps it to null so the wait goes on.
    AppDriver.waitFor { main.strTnC.ifEmpty { null } }
    return main
}

/** The requests the app logged for [endPoint] ("POST url params"), or with [answer] its answers ("200 url"). */
internal fun logged(endPoint: String, answer: String = "POST") =
    ShadowLog.getLogsForTag("NetworkCall").map { it.msg }.filter { it.startsWith("$answer ") && it.contains("/api/v1/$endPoint") }

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    companion object {
        /**
         * One server serves every test of the class, and members made in one test stay on it, so
         * tests that need a member use their own email.
         */
        @BeforeClass @JvmStatic fun startServer() = ApiServer.start()
        @AfterClass @JvmStatic fun stopServer() = ApiServer.stop()
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before and after each test, so a session stored by one test never carries into the
     * next.
     */
    @Before @After
    fun signedOut() = AppDriver.signedOut()

    private fun drawerText(main: MainActivity, id: Int) = main.findViewById<android.widget.TextView>(id).text.toString()

    /**
     * Clicks a drawer row and waits for the activity start it causes, returning that intent.
     */
    private fun opened(main: MainActivity, id: Int): Intent {
        main.findViewById<View>(id).performClick()
        return AppDriver.waitFor { shadowOf(main).nextStartedActivity }
    }

    @Test
    fun guestStartsOnTheFeedWithTheGuestDrawer() {
        // A guest, since signIn gets no email.
        val main = startMain(signIn())
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.mainContainer) is HomeFragment)
        assertEquals("Login", drawerText(main, R.id.tvLoginOrLogout))
        assertEquals(View.GONE, main.findViewById<View>(R.id.tvBookMark).visibility)
        val push = main.findViewById<Switch>(R.id.switchPushNotification)
        // For a guest, push stays checked but cannot be changed.
        assertTrue(push.isChecked && !push.isEnabled)
    }

    @Test
    fun newMemberStartsOnCategoriesWithTheMemberDrawer() {
        // The activity is only created, not started or resumed. Pending fragment transactions are
        // run by hand so the container holds the first fragment a never-seen member gets.
        val main = Robolectric.buildActivity(MainActivity::class.java, signIn("new@example.com")).create().get()
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.mainContainer) is CategoryFragment)
        assertEquals("Logout", drawerText(main, R.id.tvLoginOrLogout))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvBookMark).visibility)
        assertTrue(main.findViewById<Switch>(R.id.switchPushNotification).isEnabled)
    }

    @Test
    fun drawerSwitchesAreStoredAndSentWithUpdateSettings() {
        // The first sign-in makes the member, so the second is a returning member's and
        // MainActivity opens as it does for members who already exist.
        signIn("switches@example.com")
        val main = startMain(signIn("switches@example.com"))
        // Read offline is tapped twice, so it ends where it began. The expected 1,0,1,0 is what
        // single taps on media, push and lock screen leave from their starting states.
        listOf(R.id.switchMedia, R.id.switchPushNotification, R.id.switchLockScreen, R.id.switchReadOffline, R.id.switchReadOffline)
            .forEachIndexed { i, id ->
                main.findViewById<Switch>(id).performClick()
                // Each tap must be answered before the next is made, so the i-th wait wants i+1
                // answered update-settings lines.
                AppDriver.waitFor<List<String>> { logged("update-settings", "200").takeIf { it.size == i + 1 } }
            }
        val session = main.session!!
        assertEquals(listOf(1, 0, 1, 0), listOf(session.hdMediaOnOff, session.notificationOnOff, session.lockScreenOnOff, session.readOfflineOnOff))

        // Signing in again stores the user the login answer carries, so these values are the ones
        // the server kept, not only the ones the activity set locally.
        signIn("switches@example.com")
        val stored = SessionManager(app).getUser()!!
        assertEquals(listOf(1, 0, 1, 0), listOf(stored.isHdMediaEnabled, stored.isNotificationEnabled, stored.isLockScreenEnabled, stored.isReadOfflineEnabled))
    }

    @Test
    fun aMembersSettingsOnTheServerShowInTheDrawerAfterLogin() {
        // Another client makes the member and sets four settings with the member's token before
        // the device ever signs in.
        val user = OtherClients.post("login", mapOf("email" to "settled@example.com", "full_name" to "Reader")).getJSONObject("user")
        OtherClients.post("update-settings", listOf("is_hd_media_enabled", "is_read_offline_enabled", "is_lock_screen_enabled", "is_night_mode_enabled")
            .associateWith { "1" }, user.getJSONObject("auth").getString("token"))
        val main = startMain(signIn("settled@example.com"))
        // Push was not among the settings sent, yet it is expected checked along with the four
        // that were.
        assertTrue(listOf(R.id.switchMedia, R.id.switchPushNotification, R.id.switchReadOffline, R.id.switchLockScreen, R.id.switchNightMode)
            .all { main.findViewById<Switch>(it).isChecked })
    }

    @Test
    fun nightModeDimsTheScreenAndGivesItsBrightnessBack() {
        // A known brightness and automatic mode, so the test can see that turning night mode off
        // puts both back.
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 150)
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
        val main = startMain(signIn())
        val night = main.findViewById<Switch>(R.id.switchNightMode)

        night.performClick()
        assertEquals(1, main.session!!.nightModeOnOff)
        // While night mode is on, the system brightness is 20.
        assertEquals(20, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS))
        night.performClick()
        assertEquals(0, main.session!!.nightModeOnOff)
        assertEquals(150, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE))
    }

    @Test
    fun nightModeWithoutTheWriteGrantOpensTheGrantScreen() {
        val main = startMain(signIn())
        // Setting the write-settings app op to errored after start means the app lacks that grant
        // when the switch is tapped.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        val night = main.findViewById<Switch>(R.id.switchNightMode)

        night.performClick()
        // Instead of dimming, the tap starts the system screen for granting the write permission,
        // leaves the switch off and keeps night mode at 0.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main).nextStartedActivity.action)
        assertFalse(night.isChecked)
        assertEquals(0, main.session!!.nightModeOnOff)
    }

    @Test
    fun drawerLinksOpenInCustomTabsAndRowsOpenTheirScreens() {
        signIn("links@example.com")
        val main = startMain(signIn("links@example.com"))

        // Terms and privacy come from the cms answer and open in a custom tab, whose intent
        // carries EXTRA_SESSION.
        val terms = opened(main, R.id.tvTandC)
        assertTrue(terms.dataString!!.endsWith("/pages/terms") && terms.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        assertTrue(opened(main, R.id.tvPrivacy).dataString!!.endsWith("/pages/privacy"))
        assertEquals("https://twitter.com/example", opened(main, R.id.ivTwitter).dataString)
        assertEquals("https://www.facebook.com/example", opened(main, R.id.ivFacebook).dataString)
        assertEquals("https://www.newsportal.example/contact_us", opened(main, R.id.tvContactUs).dataString)
        assertEquals("https://play.google.com/store/apps/details?id=com.rallarix", opened(main, R.id.tvFeedback).dataString)
        // Share app and FAQ are the app's own screens, named by class.
        assertEquals(ShareAppActivity::class.java.name, opened(main, R.id.tvShareApp).component!!.className)
        assertEquals(FAQActivity::class.java.name, opened(main, R.id.tvFAQ).component!!.className)

        // Bookmarks opens no activity; the proof is a news-list request flagged is_bookmarked=1.
        main.findViewById<View>(R.id.tvBookMark).performClick()
        AppDriver.waitFor { logged("news-list").find { it.contains("is_bookmarked=1") } }
        // Modify feed swaps the container to the category fragment.
        main.findViewById<View>(R.id.tvModifyFeed).performClick()
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.mainContainer) is CategoryFragment)
    }

    @Test
    fun drawerLinksBeforeCmsAnswersOnlyAskForTheInternet() {
        signIn()
        // Keeps the real network info so the finally block can put it back.
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = manager.activeNetworkInfo
        // A disconnected Wi-Fi network makes the app see itself offline.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        // With checkActivities on, starting an intent that no activity resolves throws instead of
        // being recorded.
        shadowOf(app).checkActivities(true)
        try {
            // The activity is built from an empty intent and only created, so cms cannot have
            // answered and the links have no address yet.
            val main = Robolectric.buildActivity(MainActivity::class.java, Intent()).create().get()
            // Terms, a social link and the promo ad each only toast the offline message, and none
            // of them starts anything.
            for (id in listOf(R.id.tvTandC, R.id.ivFacebook, R.id.ivPromoAd)) {
                main.findViewById<View>(id).performClick()
                assertEquals("Please turn ON internet", ShadowToast.getTextOfLatestToast())
            }
            assertNull(shadowOf(main).nextStartedActivity)
        } finally {
            shadowOf(manager).setActiveNetworkInfo(online) // DroidNet keeps the first manager it saw
        }
    }

    @Test
    fun promoAdsRotateAndATapIsCountedThenOpened() {
        val main = startMain(signIn())
        // The promo ad list fills from the server's answer. With this server's default ad type the
        // image ad shows and the Google ad view stays hidden.
        AppDriver.waitFor { main.sideMenuBottombarAds.takeIf { it.isNotEmpty() } }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ivPromoAd).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.publisherAdView).visibility)

        // Fifteen seconds of main-looper time let the rotation run, and the coffee link expected
        // below is the ad current after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        main.findViewById<View>(R.id.ivPromoAd).performClick()
        // Earlier starts may still be queued, so the sequence drains them until it reaches the one
        // for the shop link.
        val ad = AppDriver.waitFor { generateSequence { shadowOf(main).nextStartedActivity }.find { it.dataString?.startsWith("https://shop.example") == true } }
        assertEquals("https://shop.example/coffee", ad.dataString)
        // The tap is also counted by an ad-hits-count request carrying that ad's id.
        assertTrue(logged("ad-hits-count").any { it.endsWith("{ad_id=202}") })
    }

    @Test
    fun fcmTokenIsStoredAtStart() {
        // Starts the Messaging SDK so its static token store exists before it is read by
        // reflection.
        FirebaseMessaging.getInstance()
        val store = FirebaseMessaging::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)
        // The store keeps its entries in a SharedPreferences, reached through a private field of
        // the same name.
        val cache = store.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(store) as SharedPreferences
        // The entry's key is built from the sender id of the default Firebase app.
        val key = "|T|" + FirebaseApp.getInstance().options.gcmSenderId + "|*"
        // The installed version code is saved in the entry together with the token and the time.
        val version = app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode.toString()
        // The token a device registered earlier, kept where the Messaging SDK keeps it.
        cache.edit().putString(key, JSONObject().put("token", "fcm-token-1").put("appVersion", version)
            .put("timestamp", System.currentTimeMillis()).toString()).commit()
        try {
            startMain(signIn())
            AppDriver.waitFor { logged("store-fcm-token", "200").firstOrNull() }
            // Exactly one request was made, and it carried the planted token.
            assertTrue(logged("store-fcm-token").single().contains("fcm_token=fcm-token-1"))
        } finally {
            // Removing the entry lets later tests, such as withoutAnFcmTokenNothingIsSent, start
            // with no token.
            cache.edit().remove(key).commit()
        }
    }

    @Test
    fun withoutAnFcmTokenNothingIsSent() {
        val main = startMain(signIn())
        // Asks for the token as the app does; with nothing stored, the task is expected to end
        // without success.
        val probe = FirebaseMessaging.getInstance().token
        AppDriver.waitFor { probe.isComplete.takeIf { it } }
        // Idling the main looper runs any listener the activity put on its own token task before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(probe.isSuccessful)
        assertTrue(logged("store-fcm-token").isEmpty())
        // A failed token task must not finish the activity.
        assertFalse(main.isFinishing)
    }

    @Test
    fun logoutAsksThenClearsTheSessionAndReturnsToLogin() {
        signIn("leaving@example.com")
        val main = startMain(signIn("leaving@example.com"))
        // Logout asks first in an AlertDialog, and the next line confirms with its positive
        // button.
        main.findViewById<View>(R.id.tvLoginOrLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Confirming clears the stored login and user, starts LoginActivity and finishes
        // MainActivity.
        assertEquals(LoginActivity::class.java.name, AppDriver.waitFor { shadowOf(main).nextStartedActivity }.component!!.className)
        assertFalse(SessionManager(app).getLogin())
        assertNull(SessionManager(app).getUser())
        assertTrue(main.isFinishing)
    }

    @Test
    fun backPopsTheTabStackThenExitsOnASecondPressInTime() {
        signIn("back@example.com")
        val main = startMain(signIn("back@example.com"))
        val feed = main.supportFragmentManager.findFragmentById(R.id.mainContainer)
        // Bookmarks opens as a tab over the feed, and the looper is idled so the switch commits.
        main.findViewById<View>(R.id.tvBookMark).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The first back pops the tab stack and brings back the same feed fragment instance.
        main.onBackPressed()
        main.supportFragmentManager.executePendingTransactions()
        assertSame(feed, main.supportFragmentManager.findFragmentById(R.id.mainContainer))
        // On the root, back only shows the exit prompt.
        main.onBackPressed()
        assertEquals(app.getString(R.string.prompt_exit), ShadowToast.getTextOfLatestToast())
        // 2100 ms later the prompt has lapsed, so the third press only prompts again, and the
        // fourth, right after it, finishes. The exit window is therefore shorter than 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun notificationTypesRouteAtStartAndWhileRunning() {
        // A push always carries news_id, null when it has no redirect_id.
        val controller = Robolectric.buildActivity(MainActivity::class.java,
            signIn().putExtra("type", "url_insights").putExtra("news_id", null as String?)).setup()
        // url_insights is handled as the activity starts: it opens a screen with is_from_url 3,
        // the value the reward tests use for the URL insights tab.
        val main = controller.get()
        assertEquals(3, shadowOf(main).nextStartedActivity.getIntExtra("is_from_url", 0))

        // newIntent delivers later pushes to the running activity. faq opens FAQActivity, and
        // news_publish with id 3 shows that story.
        controller.newIntent(Intent().putExtra("type", "faq").putExtra("news_id", null as String?))
        assertEquals(FAQActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        controller.newIntent(Intent().putExtra("type", "news_publish").putExtra("news_id", "3"))
        AppDriver.waitFor { shows(main, "Record turnout in local council elections") }
    }
}

/**
 * A separate class is needed because the server's side-menu ad type is fixed when it starts. Type
 * 2 shows the Google ad view and hides the image ad.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityGoogleAdTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = ApiServer.start("--side-menu-adtype", "2")
        @AfterClass @JvmStatic fun stopServer() = ApiServer.stop()
    }

    @Before @After
    fun signedOut() = AppDriver.signedOut()

    @Test
    fun googleAdTypeShowsTheAdView() {
        val main = startMain(signIn())
        AppDriver.waitFor { main.findViewById<View>(R.id.publisherAdView).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, main.findViewById<View>(R.id.ivPromoAd).visibility)
    }
}
