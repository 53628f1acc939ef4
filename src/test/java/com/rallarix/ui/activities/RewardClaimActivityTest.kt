/*
 * Exercises RewardClaimActivity's tabs against the local API server: vouchers in grid and list,
 * transaction history and URL insights, with paging, pull to refresh, redeeming and keeping the
 * chosen tab. Each test first makes a fresh member through member(), whose reads earn the points,
 * and only then opens the screen with the session already in place. call() drives endpoints
 * through the app's own NetworkCall. The RecyclerView helpers wait until a tab's list settles at a
 * given row count before a test reads it.
 */
package com.rallarix.ui.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rallarix.AppDriver
import com.rallarix.R
import com.rallarix.newtork.ApiServer
import com.rallarix.newtork.NetworkCall
import com.rallarix.newtork.listeners.RetrofitResponseListener
import com.rallarix.utility.pref.SessionManager
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RewardClaimActivityTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = ApiServer.start()
        @AfterClass @JvmStatic fun stopServer() = ApiServer.stop()
        /**
         * Counts members across the class so every test signs in with a new email, because the
         * server keeps members until the class ends.
         */
        private var members = 0
    }

    /** The session store outlives a test; the next one starts signed out, in the grid layout. */
    @After fun signOut() = SessionManager(RuntimeEnvironment.getApplication()).clearSession()

    /** A new member who has read stories 1..[reads] (5 points each); returns the email. */
    private fun member(reads: Int): String {
        // The prefix increment numbers emails from 1, so the first is reader1.
        val email = "reader${++members}@mail.example"
        signIn(email) // a new email makes a new member
        (1..reads).forEach { call("news-read", "news_id" to "$it") }
        return email
    }

    private fun call(endPoint: String, vararg params: Pair<String, String>) {
        // Stays null until success, which is what waitFor polls for; an error answer throws from
        // the listener instead.
        var done: Boolean? = null
        NetworkCall.with(RuntimeEnvironment.getApplication()).setEndPoint(endPoint).setRequestParams(params.toMap())
            .setResponseListener(object : RetrofitResponseListener {
                override fun onSuccess(code: Int, json: JSONObject, message: String) { done = true }
                override fun onError(code: Int, message: String) = throw AssertionError(message)
                override fun onPreExecute() {}
            }).makeCall()
        AppDriver.waitFor { done }
    }

    /**
     * The extras pick the tab: redeem true opens history, is_from_url 3 opens URL insights, and
     * neither opens vouchers.
     */
    private fun open(redeem: Boolean = false, isFromUrl: Int = 0): ActivityController<RewardClaimActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), RewardClaimActivity::class.java)
            .putExtra("redeem", redeem).putExtra("is_from_url", isFromUrl)
        return Robolectric.buildActivity(RewardClaimActivity::class.java, intent).setup()
    }

    /**
     * Every tab includes a layout with the same recyclerView id, so the list is looked up inside
     * the tab's own view.
     */
    private fun RewardClaimActivity.list(tab: Int): RecyclerView =
        findViewById<View>(tab).findViewById(R.id.recyclerView)

    private fun RewardClaimActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Waits until the list of [tab] is shown with [count] rows, none of them loading. */
    private fun RewardClaimActivity.rows(tab: Int, count: Int): RecyclerView = AppDriver.waitFor {
        // Ready means the tab and list are shown, the adapter is at count and no animation runs.
        // The first row must also not be the loading row with its progressBar.
        list(tab).takeIf {
            findViewById<View>(tab).isShown && it.isShown && it.adapter?.itemCount == count && !it.isAnimating &&
                it.childCount > 0 && it.getChildAt(0).findViewById<View>(R.id.progressBar) == null
        }
    }

    /**
     * Reads only attached children, so it sees the rows on screen, not the whole adapter.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    private fun RecyclerView.toEnd(count: Int): RecyclerView {
        // Scrolling far past the end triggers the next page, and the wait ends when the adapter
        // reaches count.
        scrollBy(0, 100_000)
        return AppDriver.waitFor { takeIf { adapter?.itemCount == count && !isAnimating } }
    }

    private fun refresh(swipe: View) {
        // SwipeRefreshLayout keeps its listener private, so calling onRefresh directly does what a
        // finished swipe does.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * Waits for a showing AlertDialog; takeIf passes over one already dismissed.
     */
    private fun dialog(): AlertDialog = AppDriver.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }

    @Test
    fun vouchersArePagedSwitchedBetweenGridAndListAndRefreshed() {
        member(10)
        val rewards = open().get()
        // Ten reads give 50 points, and the first page holds 10 vouchers, the first two costing 50
        // and 80.
        val grid = rewards.rows(R.id.rvGridView, 10)
        assertEquals("50 Points", rewards.text(R.id.tvTotalPoints))
        assertEquals(listOf("50", "80"), grid.texts(R.id.tvPoints).take(2))

        // The second page brings the total to 12 vouchers, ids 1 to 12 with none repeated.
        grid.toEnd(12)
        assertEquals((1..12).toSet(), rewards.voucherList.map { it!!.voucherId }.toSet())

        rewards.findViewById<View>(R.id.ivListOrGrid).performClick()
        val list = rewards.rows(R.id.rvListView, 10)
        assertEquals(View.GONE, rewards.findViewById<View>(R.id.rvGridView).visibility)
        assertEquals("Coffee shop voucher", list.texts(R.id.tvVoucherName).first())
        // The layout choice is kept in the session, which signOut clears after each test.
        assertTrue(SessionManager(rewards).getIsGrid())

        list.toEnd(12)
        // One more read adds 5 points, so the refresh must show 55 and reload the list to its
        // first 10 rows.
        call("news-read", "news_id" to "11")
        refresh(rewards.findViewById<View>(R.id.rvListView).findViewById(R.id.swipeRefreshLayout))
        AppDriver.waitFor { rewards.text(R.id.tvTotalPoints).takeIf { it == "55 Points" } }
        rewards.rows(R.id.rvListView, 10)
    }

    @Test
    fun aVoucherPageThatFailedLoadsOnTheNextScroll() {
        member(0)
        val grid = open().get().rows(R.id.rvGridView, 10)
        // The base address is read from this system property, so pointing it at a closed port
        // makes the next page request fail.
        val server = System.getProperty("rallarix.api.base_url")
        System.setProperty("rallarix.api.base_url", "http://127.0.0.1:1/api/v1/") // nothing listens there
        try {
            // The failed page leaves the count at 10.
            grid.toEnd(10)
        } finally {
            System.setProperty("rallarix.api.base_url", server)
        }
        // Scrolling back up and down again asks for the page once more, now from the real server,
        // and reaches 12.
        grid.scrollBy(0, -300)
        grid.toEnd(12)
    }

    @Test
    fun redeemingAVoucherTakesItsPointsAndShowsTheHistory() {
        member(10)
        val rewards = open().get()
        // The first voucher costs 50 and the member has 50, so the confirm dialog's positive
        // button redeems it.
        rewards.rows(R.id.rvGridView, 10).getChildAt(0).performClick()
        val confirm = dialog()
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The code dialog follows the confirm dialog, so the wait skips the instance already seen.
        val code = AppDriver.waitFor { dialog().takeIf { it !== confirm } }
        assertTrue(code.findViewById<TextView>(android.R.id.message)!!.text
            .matches(Regex("Voucher code : RX-\\w+ will be sent on your registered Email id")))
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Redeeming moves to history, whose newest row is the -50 redemption, and the total drops
        // from 50 to 0.
        val history = rewards.rows(R.id.rvHistory, 10)
        assertEquals("Redeemed Coffee shop voucher", history.texts(R.id.tvDescription).first())
        assertEquals("-50", history.texts(R.id.tvPoints).first())
        assertEquals("0 Points", rewards.text(R.id.tvTotalPoints))
    }

    @Test
    fun aVoucherCostingMoreThanThePointsIsRefused() {
        member(0)
        val rewards = open().get()
        rewards.rows(R.id.rvGridView, 10).getChildAt(0).performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // With 0 points the 50-point voucher is refused by a toast, and the total stays as it was.
        assertEquals("You need 50 points for this voucher; you have 0", AppDriver.waitFor { ShadowToast.getTextOfLatestToast() })
        assertEquals("0 Points", rewards.text(R.id.tvTotalPoints))
    }

    @Test
    fun transactionHistoryIsPagedWithItsDates() {
        // Twelve reads make twelve +5 entries: 10 on the first page and 2 more after scrolling, 12
        // distinct ids in all.
        member(12)
        val rewards = open(redeem = true).get()
        val history = rewards.rows(R.id.rvHistory, 10)
        assertTrue(history.texts(R.id.tvDate).all { it.matches(Regex("Date : [A-Z][a-z]{2} \\d{2}/\\d{1,2}:\\d{2}[ap]m")) })
        assertEquals("5", history.texts(R.id.tvPoints).first())
        history.toEnd(12)
        assertEquals(12, rewards.transactionHistoryModel.map { it!!.transactionId }.toSet().size)
    }

    @Test
    fun urlInsightsArePagedWithEachLinksCounts() {
        // The owner creates 11 short links, and the slashtag carries the owner's member number so
        // tags never match another member's.
        val owner = member(20)
        (1..11).forEach { call("create-short-url", "news_id" to "$it", "slashtag" to "story$it-$members") }
        // Saved now, before member(0) below raises the counter.
        val tag = members
        // Another member reads story 11, which counts one view on the owner's newest link; then
        // the owner signs back in.
        member(0)
        call("news-read", "news_id" to "11")
        signIn(owner)

        // Links come newest first: story11 with 1 view, then story10 with 0. The 11 links fill one
        // page of 10 plus one more row.
        val insights = open(isFromUrl = 3).get().rows(R.id.rvUrlInsghts, 10)
        assertEquals("story11-$tag", insights.texts(R.id.tvLinks).first())
        assertEquals(listOf("1", "0"), insights.texts(R.id.tvViews).take(2))
        insights.toEnd(11)
    }

    @Test
    fun opensOnTheTabItsIntentNames() {
        member(0)
        open().get().rows(R.id.rvGridView, 10)
        val history = open(redeem = true).get()
        // A member with no transactions and no links gets each tab's empty text instead of rows.
        AppDriver.waitFor { history.findViewById<View>(R.id.rvHistory).findViewById<TextView>(R.id.tvNoData).takeIf { it.isShown } }
        assertEquals("Transactions not done", history.findViewById<View>(R.id.rvHistory).findViewById<TextView>(R.id.tvNoData).text)
        val insights = open(isFromUrl = 3).get()
        val none = AppDriver.waitFor { insights.findViewById<View>(R.id.rvUrlInsghts).findViewById<TextView>(R.id.tvNoData).takeIf { it.isShown } }
        assertEquals("You have not used power Url yet", none.text)
    }

    @Test
    fun comingBackKeepsTheTabTheUserChose() {
        // One read gives a single history row.
        member(1)
        val screen = open()
        val rewards = screen.get()
        rewards.rows(R.id.rvGridView, 10)
        rewards.findViewById<View>(R.id.tvHistory).performClick()
        rewards.rows(R.id.rvHistory, 1)
        // A full trip through the background must not send the screen back to the default tab.
        screen.pause().stop().restart().start().resume()
        // Gives any reload started on resume time to come back before the check.
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        rewards.rows(R.id.rvHistory, 1)
        assertTrue(!rewards.findViewById<View>(R.id.rvGridView).isShown)
    }
}
