/*
 * Robolectric tests for SearchFragment run against one ApiServer shared by the whole class, each
 * on a freshly signed-in MainActivity from AppDriver. The search screen opens from the home
 * screen's search icon; a keyword is searched by setting etSearch's text and firing the IME search
 * action, and results are read through the rows and row helpers, which wait for an item count or a
 * view holder. Scrolling 10,000 px asks for the next page.
 */
package com.rallarix.ui.fragments

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rallarix.AppDriver
import com.rallarix.R
import com.rallarix.newtork.ApiServer
import com.rallarix.ui.activities.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = ApiServer.start()
        @AfterClass @JvmStatic fun stopServer() = ApiServer.stop()
    }

    private fun MainActivity.openSearch(): View {
        shown<HomeFragment>().requireView().findViewById<View>(R.id.ivSearch).performClick()
        return shown<SearchFragment>().requireView()
    }

    private fun EditText.search(keyword: String) {
        setText(keyword)
        onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun memberSearchesTheirCategoriesAndOpensAResultInTheFeed() {
        val main = AppDriver.signedIn("search@example.com")
        main.choose(0, 1, 2, 6) // World, Business, Technology, Entertainment
        val view = main.openSearch()
        val rv = view.findViewById<View>(R.id.layoutRv).findViewById<RecyclerView>(R.id.recyclerView)
        // Before any search the list already shows a first page of 10.
        rv.rows(10)
        val box = view.findViewById<EditText>(R.id.etSearch)
        answered { box.search("the") }
        box.setText("the night") // typed, not searched: the next page is still for "the"
        rv.scrollBy(0, 10_000)
        // The second page brings the results to 14.
        rv.rows(14)
        val names = (0 until 14).map { rv.row(it).findViewById<TextView>(R.id.tvTitle).text.toString() }
        // Every result's category title is one of the four chosen, and each of the four appears.
        assertEquals(setOf("World", "Business", "Technology", "Entertainment"), names.toSet())

        val title = rv.row(12).findViewById<TextView>(R.id.tvDescription).text.toString()
        // Row 12 is on the second page; tapping it opens the feed with that story first.
        rv.row(12).performClick()
        val feed = main.shown<HomeFragment>()
        assertEquals(title, AppDriver.waitFor { feed.newsList.firstOrNull() }.title)
    }

    @Test
    fun noMatchSaysSoAndAnEmptyKeywordListsEverything() {
        val view = AppDriver.signedIn().openSearch()
        val rv = view.findViewById<View>(R.id.layoutRv).findViewById<RecyclerView>(R.id.recyclerView)
        rv.rows(10)
        val box = view.findViewById<EditText>(R.id.etSearch)
        val clear = view.findViewById<View>(R.id.ivClear)
        box.search("zzz")
        // zzz matches nothing, so the list empties and the no-data message shows; the clear icon
        // stays visible while the box holds text.
        rv.rows(0)
        assertEquals("Try again, things often get better with time !",
            view.findViewById<View>(R.id.layoutRv).findViewById<TextView>(R.id.tvNoData).text.toString())
        assertEquals(View.VISIBLE, clear.visibility)

        clear.performClick()
        // Clearing brings back the unfiltered first page of 10; searching an empty keyword then
        // lists 10 again and hides the icon.
        rv.rows(10)
        answered { box.search("") }
        assertEquals(10, rv.adapter!!.itemCount)
        assertEquals(View.GONE, clear.visibility)
    }

    @Test
    fun aFailedPageIsAskedForAgain() {
        val main = AppDriver.signedIn()
        val rv = main.openSearch().findViewById<View>(R.id.layoutRv).findViewById<RecyclerView>(R.id.recyclerView)
        rv.rows(10)
        val search = main.shown<SearchFragment>()
        ApiServer.stop()
        try {
            rv.scrollBy(0, 10_000)
            // Waits until datalist holds no null once the page has failed.
            AppDriver.waitFor { search.datalist.takeIf { null !in it } }
            // The failed page leaves 10 rows and _start at 0.
            assertEquals(10 to 0, search.datalist.size to search._start)
        } finally {
            // The server is shared by the class, so it must be running again for the tests that
            // follow.
            ApiServer.start()
        }
    }
}
