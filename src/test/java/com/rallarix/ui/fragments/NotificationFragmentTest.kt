/*
 * Robolectric tests drive the notification list end to end against a local ApiServer: a guest
 * signs in from LoginActivity, optional server-side events run through OtherClients, then the home
 * screen's bell opens NotificationFragment. Helpers wait for that fragment to have a view and for
 * every progress dialog to close before a test reads its datalist, isLast or start. tap scrolls
 * the first row of a type into view and clicks it, swipe drags a row to the right, and pull runs
 * the refresh listener directly. openList must run first because it sets main, which every helper
 * reads.
 */
package com.rallarix.ui.fragments

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rallarix.AppDriver
import com.rallarix.R
import com.rallarix.newtork.ApiServer
import com.rallarix.newtork.OtherClients
import com.rallarix.ui.activities.LoginActivity
import com.rallarix.ui.activities.MainActivity
import com.rallarix.ui.activities.RewardClaimActivity
import com.rallarix.utility.pref.SessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotificationFragmentTest {

    @Before fun startServer() = ApiServer.start() // each test's guest is new to the server
    @After fun stopServer() {
        ApiServer.stop()
        SessionManager(RuntimeEnvironment.getApplication()).clearSession() // the stored session outlives a test
    }

    private lateinit var main: MainActivity

    /**
     * Reads whatever fragment is in mainContainer now; callers cast it with as?, so a different
     * screen gives null.
     */
    private fun shown() = main.supportFragmentManager.findFragmentById(R.id.mainContainer)

    /** A guest signs in, [meanwhile] happens on the server, then the bell opens the list. */
    private fun openList(meanwhile: (SessionManager) -> Unit = {}): NotificationFragment {
        AppDriver.device()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tvGuest).performClick()
        main = AppDriver.follow(login, MainActivity::class.java)
        // Runs after sign-in, so the SessionManager holds the guest's user and token, and before
        // the bell, so the list fetched next already includes what it caused on the server.
        meanwhile(SessionManager(main))
        return bell()
    }

    private fun bell(): NotificationFragment {
        // The bell is clicked only once HomeFragment shows and its view holds the icon.
        AppDriver.waitFor { (shown() as? HomeFragment)?.view?.findViewById<View>(R.id.ivNotification) }.performClick()
        return listShown()
    }

    /**
     * A fragment can sit in the container before its view exists; rows() and tap() dereference
     * view!!, so this waits for both.
     */
    private fun listShown() = settled(AppDriver.waitFor { (shown() as? NotificationFragment)?.takeIf { it.view != null } })

    /** Waits until no request of [list] is running (each shows a progress dialog meanwhile). */
    private fun settled(list: NotificationFragment): NotificationFragment {
        // getShownDialogs also keeps dialogs already dismissed, so each is checked with isShowing;
        // takeIf yields null while any is still up.
        AppDriver.waitFor { ShadowDialog.getShownDialogs().takeIf { shown -> shown.none { it.isShowing } } }
        return list
    }

    private fun rows(list: NotificationFragment) = list.view!!.findViewById<RecyclerView>(R.id.recyclerView)

    private fun tap(list: NotificationFragment, type: String) {
        val rv = rows(list)
        // indexOfFirst gives -1 when no row has the type, and the view holder lookup at -1 then
        // fails at the !!, so the type must be in datalist.
        val i = list.datalist.indexOfFirst { it?.notificationType == type }
        rv.scrollToPosition(i)
        // Runs the pending layout so the scrolled-to row has a view holder.
        shadowOf(Looper.getMainLooper()).idle()
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    private fun swipe(rv: RecyclerView, row: View) {
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        // Every event shares down time t and the row-middle y, so the RecyclerView sees one
        // gesture.
        fun send(action: Int, x: Float, dt: Long) = MotionEvent.obtain(t, t + dt, action, x, y, 0).let { rv.dispatchTouchEvent(it); it.recycle() }
        send(MotionEvent.ACTION_DOWN, 10f, 0)
        // Ten moves of 25 px, 20 ms apart, take the finger from x 10 to 260: a 250 px drag to the
        // right over 200 ms.
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, 10f + i * 25, i * 20L)
        rv.draw(Canvas(Bitmap.createBitmap(rv.width, rv.height, Bitmap.Config.ARGB_8888))) // the swipe decorator paints
        send(MotionEvent.ACTION_UP, 260f, 220)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun listOpensReadsDeletesAndClears() {
        val list = openList()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)) // the user reads the list a while
        // A new guest's list holds these two types, news_publish first.
        assertEquals(listOf("news_publish", "registration"), list.datalist.map { it!!.notificationType })
        // Kept before the tap so the feed can be checked to show exactly this story.
        val storyId = list.datalist[0]!!.redirectionId

        tap(list, "news_publish")
        val story = AppDriver.waitFor { (shown() as? HomeFragment)?.takeIf { it.newsList.isNotEmpty() } }
        assertEquals(listOf(storyId), story.newsList.map { it!!.newsId })

        main.onBackPressed()
        val back = listShown()
        // Opening a row marks it read by the time the list shows again.
        assertEquals(1, back.datalist[0]!!.isRead)
        // Child 1 is the registration row; once the bell reopens the list only news_publish is
        // left, so the delete reached the server.
        swipe(rows(back), rows(back).getChildAt(1))
        settled(back)
        main.onBackPressed()
        val left = bell()
        assertEquals(listOf("news_publish"), left.datalist.map { it!!.notificationType })

        // Clear asks for confirmation in an AlertDialog, and its positive button confirms.
        shadowOf(main).clickMenuItem(R.id.action_clear)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settled(left)
        main.onBackPressed()
        val cleared = bell()
        assertTrue(cleared.datalist.isEmpty())
        // An empty list shows the tvNoData view.
        assertTrue(cleared.view!!.findViewById<View>(R.id.tvNoData).isShown)
    }

    @Test
    fun eachTypeTheServerSendsOpensItsScreen() {
        var list = openList {
            // Two sign-ups with the guest's referral code and a voucher redeemed with its token
            // give the list the points and voucher_redeem rows tapped below.
            OtherClients.refer(it.user!!.referralCode, 2)
            OtherClients.post("redeem-voucher", mapOf("voucher_id" to "1"), it.token)
        }
        // Drains started intents, skipping those without a component, until waitFor gets one with
        // a component.
        fun opened(type: String) = AppDriver.waitFor { generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component != null } }.also {
            assertEquals(type, it.component!!.shortClassName.substringAfterLast('.')) // (the settings screens MainActivity asks for have none)
        }
        tap(list, "voucher_redeem")
        assertTrue(opened("RewardClaimActivity").getBooleanExtra("redeem", false))
        tap(list, "points")
        // The defaults true and -1 differ from the expected false and 0, so a missing extra fails
        // the check.
        assertEquals(false to 0, opened("RewardClaimActivity").let { it.getBooleanExtra("redeem", true) to it.getIntExtra("is_from_url", -1) })
        tap(list, "registration")
        opened("LoginActivity")
        tap(list, "short_url_eligibility")
        // short_url_eligibility opens the home feed with more than one story, where news_publish
        // opened just one.
        assertTrue(AppDriver.waitFor { (shown() as? HomeFragment)?.newsList?.takeIf { it.isNotEmpty() } }.size > 1)

        main.onBackPressed()
        list = listShown()
        assertEquals(1, list.datalist.first { it!!.notificationType == "points" }!!.isRead)
        tap(list, "points") // a read row opens at once, without asking the server
        // The drained intents, those without a component dropped, hold exactly one activity, so
        // the read row started it once and nothing else started.
        assertEquals(listOf(RewardClaimActivity::class.java.name), generateSequence { shadowOf(main).nextStartedActivity }.mapNotNull { it.component?.className }.toList())
    }

    @Test
    fun theListPagesUntilTheServerSaysIsLast() {
        val list = openList { OtherClients.refer(it.user!!.referralCode, 10) }
        // Ten referrals fill a first page of 10 rows with more to come.
        assertEquals(10 to false, list.datalist.size to list.isLast)
        // 10,000 px reaches the list's end, which asks for the next page.
        rows(list).scrollBy(0, 10_000)
        settled(list)
        // The second page brings the total to 13 and marks the list last.
        assertEquals(13 to true, list.datalist.size to list.isLast)
        rows(list).scrollBy(0, 10_000)
        assertEquals(13, list.datalist.size)
    }

    @Test
    fun aDeleteAfterTheSecondPageReloadsTheFirstWithoutRepeats() {
        val list = openList { OtherClients.refer(it.user!!.referralCode, 10) }
        rows(list).scrollBy(0, 10_000)
        settled(list)
        swipe(rows(list), rows(list).getChildAt(1))
        // The swipe's second of idling already drops the row locally, leaving 12; waiting for any
        // other size waits for the reload that follows the delete.
        AppDriver.waitFor { list.datalist.size.takeIf { it != 12 } }
        settled(list)
        val ids = list.datalist.map { it!!.notificationId }
        // No id repeats, and only the first page of 10 is loaded again.
        assertEquals(ids.distinct(), ids)
        assertEquals(10 to false, ids.size to list.isLast)
    }

    /** What a finished pull-down does (its animation does not run here). */
    private fun pull(list: NotificationFragment): SwipeRefreshLayout {
        val swipe = list.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it by
        // reflection lets the test run the fragment's refresh without the gesture.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener
        // Set first so the test can see whether the refresh turns it off.
        swipe.isRefreshing = true
        refresh.onRefresh()
        return swipe
    }

    @Test
    fun aFailedPageOrRefreshLeavesTheListAsItWas() {
        val list = openList { OtherClients.refer(it.user!!.referralCode, 10) }
        // With the server down, both the next page and the refresh fail.
        ApiServer.stop()
        rows(list).scrollBy(0, 10_000)
        settled(list)
        // filterNotNull counts only real rows; 10 rows and start 0 mean the failed page left both
        // unchanged.
        assertEquals(10 to 0, list.datalist.filterNotNull().size to list.start)
        val swipe = pull(list)
        settled(list)
        // A failed refresh still stops the spinner.
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun anAnswerThatComesAfterTheUserLeftIsDropped() {
        val list = openList()
        main.onBackPressed()
        // The refresh starts after the fragment left the screen; the test passes if its answer
        // arriving then does not throw.
        pull(list)
        AppDriver.waitFor { shown() as? HomeFragment }
        settled(list)
    }
}
