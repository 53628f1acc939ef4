/*
 * Tests the FAQ screen's paged list. Against the test server it checks the first page of 10, a
 * second page of 2 on scrolling, a linked answer, and a refresh back to 10. Against a small HTTP
 * server built from start and limit it checks a 200-item page, a failed page retried on the next
 * scroll, and an empty list. serving swaps the base URL only while its block runs.
 */
package com.rallarix.ui.activities

import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rallarix.AppDriver
import com.rallarix.R
import com.rallarix.newtork.ApiServer
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class FAQActivityTest {

    /**
     * Waits until the list is shown, the adapter holds exactly count items, faqList has no null
     * entries and a row is laid out. An exact count also catches a page added twice.
     */
    private fun FAQActivity.rows(count: Int): RecyclerView = AppDriver.waitFor {
        findViewById<View>(R.id.rvFAQ).findViewById<RecyclerView>(R.id.recyclerView).takeIf {
            it.isShown && it.adapter?.itemCount == count && faqList.none { faq -> faq == null } && it.childCount > 0
        }
    }

    /**
     * Only rows laid out on screen have a holder, and !! fails for any other position.
     */
    private fun RecyclerView.row(position: Int, id: Int) = findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id)

    /** The page of [size] questions from [start] of [count], as a server answers it. */
    private fun faqs(count: Int, start: Int, size: Int) = JSONObject().put("is_last", if (start + size >= count) 1 else 0)
        .put("faqs_list", JSONArray((start until minOf(start + size, count)).map { JSONObject().put("que", "Q$it").put("ans", "A$it") })).toString()

    /** Serves FAQ requests with what [answer] gives for their start and limit (null fails one) while [block] runs. */
    private fun serving(answer: (start: Int, limit: Int) -> String?, block: () -> Unit) {
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val form = exchange.requestBody.reader().readText()
            // Reads start and limit from the form-encoded body. The same numbers are passed on to
            // answer.
            val body = answer(Regex("start=(\\d+)").find(form)!!.groupValues[1].toInt(), Regex("limit=(\\d+)").find(form)!!.groupValues[1].toInt())
            // A null answer becomes a 500 with an empty JSON object as its body.
            exchange.sendResponseHeaders(if (body == null) 500 else 200, (body ?: "{}").length.toLong())
            exchange.responseBody.use { it.write((body ?: "{}").toByteArray()) }
        }
        server.start()
        // Points NetworkCall at this server the way ApiServer does. The finally clears it again
        // even if block throws.
        System.setProperty("rallarix.api.base_url", "http://127.0.0.1:${server.address.port}/api/v1/")
        try {
            block()
        } finally {
            server.stop(0)
            System.clearProperty("rallarix.api.base_url")
        }
    }

    @Test
    fun faqsAreLoadedPagedAndRefreshedEachWithItsAnswer() {
        ApiServer.start()
        try {
            val faq = Robolectric.buildActivity(FAQActivity::class.java).setup().get()
            assertEquals("FAQs", faq.findViewById<TextView>(R.id.toolbarTitle).text)
            // The test server's first page holds 10 questions.
            val list = faq.rows(10)
            assertEquals("How do I earn points?", list.row(0, R.id.tvfaqQuestion).text)
            assertEquals("Read stories in your feed. Each story you read for a few seconds earns 5 points, once per story.",
                list.row(0, R.id.tvfaqAns).text.toString().trim())

            // Scrolling far past the end asks for the next page. The second scroll, once there are
            // 12 rows, reaches the last one.
            list.scrollBy(0, 100_000)
            faq.rows(12).scrollBy(0, 100_000)
            val answer = AppDriver.waitFor { list.findViewHolderForAdapterPosition(11) }.itemView.findViewById<TextView>(R.id.tvfaqAns)
            assertEquals("How do I contact support?", list.row(11, R.id.tvfaqQuestion).text)
            // The answer's e-mail address became exactly one URLSpan, and the movement method
            // makes it tappable.
            assertEquals("mailto:support@example.com", (answer.text as Spanned).getSpans(0, answer.text.length, URLSpan::class.java).single().url)
            assertTrue(answer.movementMethod is LinkMovementMethod)

            list.scrollBy(0, -100_000)
            val swipe = faq.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            list.scrollBy(0, 300)
            // After the refresh the list holds only the first page again.
            faq.rows(10)
        } finally {
            ApiServer.stop()
        }
    }

    @Test
    fun aFullPageOf200IsFollowedByTheRestWithoutRepeats() = serving({ start, limit -> faqs(205, start, limit) }) {
        Robolectric.buildActivity(FAQActivity::class.java).setup().get().apply { rows(200).scrollBy(0, 1_000_000); rows(205) }
    }

    @Test
    fun aPageThatFailedLoadsOnTheNextScroll() {
        // Only the first request with start above 0 fails. The first page always succeeds.
        var fails = 1
        serving({ start, _ -> if (start > 0 && fails-- > 0) null else faqs(12, start, 10) }) {
            val faq = Robolectric.buildActivity(FAQActivity::class.java).setup().get()
            faq.rows(10).scrollBy(0, 100_000)
            // The failed page is reported with a toast.
            AppDriver.waitFor { ShadowToast.getLatestToast() }
            // Scrolling back and then down again makes the screen ask for the failed page once
            // more.
            faq.rows(10).apply { scrollBy(0, -300); scrollBy(0, 100_000) }
            // The retried page adds the remaining 2 rows: 10 + 2 = 12.
            faq.rows(12)
        }
    }

    @Test
    fun anEmptyListShowsItsNoDataText() = serving({ start, limit -> faqs(0, start, limit) }) {
        val faq = Robolectric.buildActivity(FAQActivity::class.java).setup().get()
        // faqs(0, …) answers with an empty list and is_last 1.
        val none = AppDriver.waitFor { faq.findViewById<TextView>(R.id.tvNoData).takeIf { it.isShown } }
        assertEquals("No FAQs yet", none.text)
    }
}
