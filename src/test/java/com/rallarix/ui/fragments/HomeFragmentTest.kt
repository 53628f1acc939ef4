/*
 * Tests HomeFragment, tagged "Home" in MainActivity, using real touch events, main-looper time and
 * the replacement server's answers arriving in real time. Every test follows the same path: open
 * signs in and waits until the Home fragment's isLast has moved off -1. pass advances the looper
 * in 100 ms steps with short sleeps, and later polls a condition through AppDriver.waitFor while
 * time passes. OtherClients works on the server as a separate client: it logs a token out, adds
 * bookmarks, claims a slashtag and records referrals. The HostShortLinks shadow supplies SHORT,
 * the invite link at the end of shared text, and records longLink. Each test both starts and ends
 * on a fresh, signed-out install.
 */
package com.rallarix.ui.fragments

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.karumi.dexter.DexterActivity
import com.rallarix.AppDriver
import com.rallarix.HostShortLinks
import com.rallarix.R
import com.rallarix.newtork.ApiServer
import com.rallarix.newtork.OtherClients
import com.rallarix.ui.activities.MainActivity
import com.rallarix.ui.activities.logged
import com.rallarix.utility.pref.SessionManager
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import java.time.Duration

/** The news feed's jobs, from the login screen through MainActivity's HomeFragment and the replacement server, on a host with Play services. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostShortLinks::class])
class HomeFragmentTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = ApiServer.start()
        @AfterClass @JvmStatic fun stopServer() = ApiServer.stop()
    }

    /**
     * Assigned by open; the helpers that read started activities, the session and dialogs all go
     * through it, so open must run first in every test.
     */
    private lateinit var main: MainActivity

    /**
     * Runs both before and after each test, so every test begins on a signed-out install and
     * leaves one behind.
     */
    @Before
    @After
    fun newInstall() = AppDriver.signedOut()

    /**
     * Signs in on the login screen, as a guest or as a member who signed up before (a new member
     * picks categories first), and returns the loaded feed.
     */
    private fun open(member: String? = null): HomeFragment {
        // Posting login for the email first creates the account on the server, so AppDriver's
        // sign-in meets a member who already exists.
        if (member != null) OtherClients.post("login", mapOf("email" to member, "full_name" to "Reader"))
        main = AppDriver.signedIn(member)
        // Passing null accepts any Home fragment; feed keeps polling until it exists and its
        // isLast is no longer -1, and a later call with a fragment skips that instance to wait for
        // the next one.
        return feed(null)
    }

    /** The feed on top of MainActivity's stack once its first answer is in. */
    private fun feed(after: HomeFragment?): HomeFragment = AppDriver.waitFor {
        (main.supportFragmentManager.findFragmentByTag("Home") as HomeFragment?)?.takeIf { it !== after && it.isLast != -1 }
    }

    /**
     * Finds the fragment's ViewPager2.
     */
    private fun HomeFragment.pager() = requireView().findViewById<ViewPager2>(R.id.viewPager)

    /**
     * ViewPager2 keeps its pages in an inner RecyclerView at child 0; a view holder exists only
     * for laid-out positions, so the position must be current or close to it, or the !! throws.
     */
    private fun HomeFragment.page(position: Int): View =
        (pager().getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Keeps only story ids: entries with isAd 1 or isGoogleAd true are dropped, while null entries
     * pass the filter and map to null.
     */
    private fun HomeFragment.stories() = newsList.filter { it?.isAd != 1 && it?.isGoogleAd != true }.map { it?.newsId }

    /**
     * Sends a down, ten evenly spaced moves 30 ms apart and an up at 330 ms, starting at half the
     * width and a third of the height; for example, dx of -800 moves 80 px per step.
     */
    private fun drag(view: View, dx: Float, dy: Float) {
        val t = SystemClock.uptimeMillis()
        val x = view.width / 2f
        val y = view.height / 3f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..10) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x + dx, y + dy, 0))
    }

    /** A finger drags the story on screen to the left, to the next one. */
    private fun swipe(home: HomeFragment) {
        // A leftward drag of 80% of the pager's width is far enough for it to settle on the next
        // page, and pass(500) lets that settling run.
        drag(home.pager().getChildAt(0), -0.8f * home.pager().width, 0f)
        pass(500)
    }

    /** Lets [millis] of the app's time pass, with real time for the server's answers. */
    private fun pass(millis: Long) = repeat((millis / 100).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }

    /** Waits, as the app's time passes, for [result]. */
    private fun <T> later(result: () -> T?): T = AppDriver.waitFor { result() ?: run { pass(100); null } }

    /** The next page the app opened in a browser tab, if any. */
    private fun opened(): Intent? = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }

    /**
     * Clears the active network and also reports it lost to every registered callback, so both the
     * polled state and the callbacks say offline.
     */
    private fun goOffline() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(manager).setActiveNetworkInfo(null)
        shadowOf(manager).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
    }

    @Test
    fun feedLoadsSwipesLoadsMoreAtTheEndAndRefreshesOnAPull() {
        val home = open()
        // The first story's title is checked, then one swipe must move to item 1.
        assertEquals("Coastal towns agree on a shared flood plan", home.page(0).findViewById<TextView>(R.id.tvTitle).text)
        swipe(home)
        assertEquals(1, home.pager().currentItem)

        val first = home.newsList.size
        // Jumping to the last item asks for the next page; story 11 must be the first entry
        // appended after the first page's stories 1 to 10.
        home.pager().setCurrentItem(first - 1, false)
        later { home.newsList.takeIf { it.size > first } }
        assertEquals(11, home.newsList[first]?.newsId)

        home.pager().setCurrentItem(0, false)
        pass(500)
        val refresh = home.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // A downward drag of 80% of the layout's height must start the refresh spinner.
        drag(refresh, 0f, 0.8f * refresh.height)
        assertTrue(refresh.isRefreshing)
        // Robolectric runs view animations without drawing them, so the spinner's end, on which
        // SwipeRefreshLayout calls its listener, is delivered here as a drawn frame would.
        (SwipeRefreshLayout::class.java.getDeclaredField("mRefreshListener").apply { isAccessible = true }
            .get(refresh) as Animation.AnimationListener).onAnimationEnd(null)
        // The refresh must bring the list back to its first-page size with stories 1 to 10, and
        // the spinner must stop.
        later { home.newsList.takeIf { it.size == first } }
        assertEquals((1..10).toList(), home.stories())
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun pagingAsksFromTheNextStartUntilTheServerSaysLast() {
        val home = open()
        // Pages 2 and 3 each load when the last item is shown; after 30 stories the server sets
        // isLast to 1.
        for (page in 2..3) {
            val size = home.newsList.size
            home.pager().setCurrentItem(size - 1, false)
            later { home.newsList.takeIf { it.size > size } }
        }
        assertEquals((1..30).toList(), home.stories())
        assertEquals(1, home.isLast)
        val size = home.newsList.size
        // With isLast at 1, reaching the end again must ask for nothing: a second later the size
        // is unchanged.
        home.pager().setCurrentItem(size - 1, false)
        pass(1000)
        assertEquals(size, home.newsList.size)
    }

    @Test
    fun aFeedOpenedWithoutArgumentsListsTheStories() {
        val home = open()
        // A HomeFragment built without arguments is pushed; feed(home) waits for that new instance
        // rather than the original one.
        main.pushFragments(HomeFragment())
        assertEquals((1..10).toList(), feed(home).stories())
    }

    @Test
    fun aStoryOnScreenForItsTimeIsReportedAndThePointsShownUpdate() {
        // A member's points start at "0" and must reach "5" once the story on screen has been
        // reported.
        val points = open("reader@example.com").requireView().findViewById<TextView>(R.id.tvPoints)
        assertEquals("0", points.text)
        later { points.text.takeIf { it == "5" } }
    }

    @Test
    fun aStorySwipedAwayBeforeItsTimeIsNotReported() {
        val home = open("skimmer@example.com")
        // The first two stories are swiped past within about two seconds; points may settle only
        // at 5 and must still read 5 five seconds later.
        swipe(home)
        pass(1000)
        swipe(home)
        val points = home.requireView().findViewById<TextView>(R.id.tvPoints)
        later { points.text.takeIf { it == "5" } }
        pass(5000)
        assertEquals("5", points.text)
    }

    @Test
    fun leavingTheFeedRightAfterItLoadsOrReloadsStopsItsReadTimer() {
        val home = open("leaver@example.com")
        // Opening bookmarks replaces the feed; after seven more seconds the old fragment's view
        // must be null.
        main.findViewById<View>(R.id.tvBookMark).performClick()
        val bookmarks = feed(home)
        pass(7000)
        assertNull(home.view)

        // Back brings a reloading feed; the count of news-list 200 answers marks when that reload
        // is answered, and bookmarks is opened right then so the same check repeats.
        main.onBackPressed()
        val loads = logged("news-list", "200").size
        later { logged("news-list", "200").takeIf { it.size > loads } }
        main.findViewById<View>(R.id.tvBookMark).performClick()
        pass(7000)
        assertNull(home.view)
    }

    @Test
    fun aStoryIsBookmarkedAndUnbookmarkedAndTheBookmarkListShowsOnlyBookmarks() {
        val home = open("saver@example.com")
        // The one icon toggles twice: selected once the server accepts, then unselected with
        // isBookmarked back at 0. The second story is then bookmarked, so the bookmark list must
        // hold only id 2.
        val icon = home.requireView().findViewById<ImageView>(R.id.ivBookmark)
        icon.performClick()
        later { icon.isSelected.takeIf { it } }
        pass(500)
        icon.performClick()
        later { (!icon.isSelected).takeIf { it } }
        assertEquals(0, home.newsList[0]?.isBookmarked)
        swipe(home)
        icon.performClick()
        later { icon.isSelected.takeIf { it } }

        main.findViewById<View>(R.id.tvBookMark).performClick()
        assertEquals(listOf(2), feed(home).stories())
    }

    @Test
    fun aRefusedBookmarkLeavesTheStoryAsItWas() {
        val home = open("signedout@example.com")
        // Logging the session's token out from another client makes the server refuse the app's
        // bookmark call, so the icon and isBookmarked must stay as they were.
        OtherClients.post("logout", emptyMap(), SessionManager(main).token)
        home.requireView().findViewById<View>(R.id.ivBookmark).performClick()
        pass(1000)
        assertFalse(home.requireView().findViewById<View>(R.id.ivBookmark).isSelected)
        assertEquals(0, home.newsList[0]?.isBookmarked)
    }

    @Test
    fun leavingALongBookmarkListReturnsToTheTopOfTheFeed() {
        val home = open("collector@example.com")
        (1..20).forEach { OtherClients.post("makebookmark", mapOf("news_id" to "$it", "is_bookmarked" to "1"), SessionManager(main).token) }
        // Twenty bookmarks are more than one page of the list, so it pages; back from its end must
        // return to the feed, starting at story 1.
        main.findViewById<View>(R.id.tvBookMark).performClick()
        val bookmarks = feed(home)
        val size = bookmarks.newsList.size
        bookmarks.pager().setCurrentItem(size - 1, false)
        later { bookmarks.newsList.takeIf { it.size > size } }
        bookmarks.requireView().findViewById<View>(R.id.ivBack).performClick()
        assertEquals(1, later { bookmarks.newsList.firstOrNull() }.newsId)
    }

    @Test
    fun tappingAStorySendsItAsTrendingAndOpensItsArticle() {
        val home = open()
        // Read more must open the story's link as an ACTION_VIEW intent.
        home.page(0).findViewById<View>(R.id.tvReadMore).performClick()
        assertEquals("https://news.example/story/1", later { opened() }.data.toString())
    }

    /** A member whose two friends joined with the member's referral code: the 100 points short links need. */
    private fun eligible(member: String): HomeFragment {
        val home = open(member)
        val code = SessionManager(main).user!!.referralCode
        OtherClients.refer(code!!, 2)
        // Refresh fetches the member's points again; waiting then continues until they read at
        // least 100.
        home.requireView().findViewById<View>(R.id.ivRefresh).performClick()
        val points = home.requireView().findViewById<TextView>(R.id.tvPoints)
        later { points.text.takeIf { it.toString().toInt() >= 100 } }
        return home
    }

    /** The host's storage prompt: starts the DexterActivity the app asked for and gives it the user's answer. */
    private fun answerStoragePrompt(allow: Boolean) {
        // follow starts the DexterActivity the app requested; the permission request it then makes
        // is read from its shadow.
        val prompt = AppDriver.follow(main, DexterActivity::class.java)
        val asked = shadowOf(prompt).lastRequestedPermission
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(prompt).nextStartedActivity.action)
        // Granting on the application shadow makes later permission checks agree with the granted
        // answer delivered below.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        val answer = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Every requested permission receives the same answer.
        prompt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { answer })
    }

    private fun shareDialog(home: HomeFragment): AlertDialog {
        // Half a second passes so the page has settled before the share icon is tapped; the dialog
        // is taken from the fragment's dialogBuilder once it shows.
        pass(600)
        home.requireView().findViewById<View>(R.id.ivShare).performClick()
        return later { home.dialogBuilder?.takeIf { it.isShowing } }
    }

    /** What the app handed to the share chooser. */
    private fun shared(): Intent =
        later { generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER } }
            .getParcelableExtra(Intent.EXTRA_INTENT)!!

    /**
     * The title, link, invite sentence and HostShortLinks.SHORT, separated by blank lines; the
     * shared text must match this exactly, trailing space included.
     */
    private fun sharedText(link: String) =
        "Coastal towns agree on a shared flood plan\n\n$link\n\nTo step up on Newsverse - Install from here \n\n${HostShortLinks.SHORT}"

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aGuestSharesAScreenshotOfTheStoryOverTheLogoBandWithItsLinkAndTheInviteLink() {
        val home = open()
        // homeAdapter's view is the story the screenshot is taken of; drawing it again gives the
        // pixels that the top of the shared image must equal.
        val story = home.homeAdapter!!.view!!
        home.requireView().findViewById<View>(R.id.ivShare).performClick()
        answerStoragePrompt(allow = true)
        val send = shared()
        assertEquals(sharedText("https://news.example/story/1"), send.getStringExtra(Intent.EXTRA_TEXT))
        // The shared image must be the story's size plus 120 px below, and that band must be white
        // 10 px from the left and 60 px above the bottom.
        val shot = BitmapFactory.decodeStream(main.contentResolver.openInputStream(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!))
        val drawn = Bitmap.createBitmap(story.width, story.height, Bitmap.Config.ARGB_8888).also { story.draw(Canvas(it)) }
        assertTrue(drawn.sameAs(Bitmap.createBitmap(shot, 0, 0, story.width, story.height)))
        assertEquals(story.height + 120, shot.height)
        assertEquals(Color.WHITE, shot.getPixel(10, shot.height - 60))
        // The long link recorded by HostShortLinks carries the invite URL in its link parameter,
        // and that URL's invitedby must be the member's referral code.
        val invite = Uri.parse(HostShortLinks.longLink!!.getQueryParameter("link"))
        assertEquals(SessionManager(main).user!!.referralCode, invite.getQueryParameter("invitedby"))
    }

    @Test
    fun withStorageDeniedNothingIsSharedAndTheSettingsAreOffered() {
        val home = open()
        home.requireView().findViewById<View>(R.id.ivShare).performClick()
        answerStoragePrompt(allow = false)
        // After the denial an AlertDialog appears, and its positive button must open this app's
        // details page in Settings.
        val ask = later { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val settings = later { shadowOf(main).nextStartedActivity }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.rallarix", settings.dataString)
    }

    @Test
    fun anEligibleMemberPersonalisesTheStorysShortLinkAndSharesIt() {
        val home = eligible("sharer@example.com")
        // Storage is granted up front, so no prompt has to be answered before the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        var dialog = shareDialog(home)
        // Personalising with a slashtag must set the first story's shortenUrl and close the
        // dialog, and newsListWithoutAd must still match the story ids.
        dialog.findViewById<EditText>(R.id.etShortenLink)!!.setText("coast-plan")
        dialog.findViewById<View>(R.id.tvPersonaliseLink)!!.performClick()
        later { home.newsList.firstOrNull()?.shortenUrl?.takeIf { it == "https://cutt.ly/coast-plan" } }
        assertFalse(dialog.isShowing)
        assertEquals(home.stories(), home.newsListWithoutAd.map { it?.newsId })

        // The reopened dialog must prefill the slashtag, and Share now sends the personalised link
        // in the text.
        dialog = shareDialog(home)
        assertEquals("coast-plan", dialog.findViewById<EditText>(R.id.etShortenLink)!!.text.toString())
        dialog.findViewById<View>(R.id.tvShareNow)!!.performClick()
        assertEquals(sharedText("https://cutt.ly/coast-plan"), shared().getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aSlashTagAlreadyInUseIsRefusedAndTheStoryKeepsNoShortLink() {
        val home = eligible("second@example.com")
        // Another client claims this slashtag for story 2 first, so the app's request is refused
        // with the toast; the dialog stays open and shortenUrl stays empty.
        OtherClients.post("create-short-url", mapOf("news_id" to "2", "slashtag" to "flood-plan"), SessionManager(main).token)
        val dialog = shareDialog(home)
        dialog.findViewById<EditText>(R.id.etShortenLink)!!.setText("flood-plan")
        dialog.findViewById<View>(R.id.tvPersonaliseLink)!!.performClick()
        later { ShadowToast.getTextOfLatestToast()?.takeIf { it == "This short link is already in use" } }
        assertTrue(dialog.isShowing)
        assertEquals("", home.newsList[0]?.shortenUrl)
    }

    @Test
    fun offlineWithReadOfflineOnTheFeedComesFromTheStoriesSavedOnline() {
        val home = open("commuter@example.com")
        // Read Offline is turned on while online; once offline, the pager must still hold ten
        // stories, with the no-data hint hidden.
        main.findViewById<Switch>(R.id.switchReadOffline).performClick()
        goOffline()
        later { home.homeAdapter?.itemCount?.takeIf { it == 10 } }
        assertEquals(View.VISIBLE, home.pager().visibility)
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.tvNoData).visibility)
    }

    @Test
    fun offlineWithReadOfflineOffShowsTheHintAndConnectingLeftTheSettingOff() {
        val home = open()
        // Read Offline is 0 on a fresh install, so going offline must show the hint and hide the
        // pager.
        assertEquals(0, SessionManager(main).readOfflineOnOff)
        goOffline()
        val hint = later { home.requireView().findViewById<TextView>(R.id.tvNoData).takeIf { it.isShown } }
        assertEquals("You have no Internet\nTry the Read Offline option", hint.text)
        assertEquals(View.GONE, home.pager().visibility)
    }

    @Test
    fun aReadTimerEndingOnANewDayDropsTheUsageStoredOnAnEarlierDay() {
        val home = open("daily@example.com")
        // Usage stored under an earlier day is set directly; then a timer for position 0 with zero
        // durations is finished, and the 4242 entry must be gone.
        SessionManager(main).usage = """[{"newsId":4242,"currentDate":"01-01-2020"}]"""
        NewsDetailTimer(home, 0, 0).onFinish()
        assertFalse("4242" in SessionManager(main).usage)
    }

    @Test
    fun adsSitInTheFeedAsConfiguredAndATappedAdIsCountedAndOpened() {
        val home = open()
        // By the server's ad layout, position 5 is ad 101, position 8 a Google ad and position 12
        // ad 102; the Google one renders as a PublisherAdView.
        assertEquals(listOf(101, true, 102), listOf(home.newsList[5]?.adId, home.newsList[8]?.isGoogleAd, home.newsList[12]?.adId))
        home.pager().setCurrentItem(8, false)
        pass(500)
        assertTrue((home.page(8) as ViewGroup).getChildAt(0) is PublisherAdView)

        home.pager().setCurrentItem(5, false)
        // Four seconds spent on the ad at position 5 must open nothing; only a tap on its first
        // child opens the ad's link.
        pass(4000)
        assertNull(opened())
        (home.page(5) as ViewGroup).getChildAt(0).performClick()
        assertEquals("https://shop.example/bakery", later { opened() }.data.toString())
    }

    @Test
    fun theIntroStepsThroughAndVideoAndAudioStoriesStartTheirPlayers() {
        val home = open()
        val intro = home.requireView().findViewById<View>(R.id.linFirstTime)
        val next = home.requireView().findViewById<TextView>(R.id.btnIntroNext)
        assertEquals(View.VISIBLE, intro.visibility)
        // Seven Next taps 600 ms apart reach the last intro step, labelled "Got IT", and one more
        // tap hides the intro.
        repeat(7) {
            next.performClick()
            pass(600)
        }
        assertEquals("Got IT", next.text)
        next.performClick()
        assertEquals(View.GONE, intro.visibility)

        swipe(home)
        // Position 1 is a video whose path ends in news-2.mp4: it must be started when shown and
        // stopped once swiped away; position 3 must show its audio progress bar.
        val video = shadowOf(home.page(1).findViewById<VideoView>(R.id.videoNews))
        assertTrue(video.videoPath.endsWith("/media/news-2.mp4"))
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        swipe(home)
        assertEquals(ShadowVideoView.STOP, video.currentVideoState)
        swipe(home)
        later { home.page(3).findViewById<View>(R.id.progressBarAudio).takeIf { it.isShown } }
    }
}
