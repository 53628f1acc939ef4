/*
 * Exercises CategoryFragment as MainActivity shows it after a sign-in through AppDriver against
 * ApiServer. Each test signs in with its own email. The first page holds 60 rows; scrolling to its
 * end loads a second page that brings the count to 66. The tests cover the select-all switch, the
 * validation toast when Done is pressed with nothing chosen, and the comma-joined category ids
 * saved in SessionManager. They also cover reopening the list through tvModifyFeed and a swipe
 * refresh. The last test stops ApiServer so that a page request fails.
 */
package com.rallarix.ui.fragments

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rallarix.AppDriver
import com.rallarix.R
import com.rallarix.newtork.ApiServer
import com.rallarix.utility.pref.SessionManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CategoryFragmentTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = ApiServer.start()
        @AfterClass @JvmStatic fun stopServer() = ApiServer.stop()
    }

    @Test
    fun newMemberChoosesCategoriesAndTheFeedOpensForThem() {
        val main = AppDriver.signedIn("cats@example.com")
        val view = main.shown<CategoryFragment>().requireView()
        val rv = view.findViewById<RecyclerView>(R.id.rvCategory)
        rv.rows(60)
        val all = view.findViewById<SwitchCompat>(R.id.tvSelectAll)
        assertTrue(all.isChecked)
        rv.scrollBy(0, 10_000) // to the end, which asks for page two
        rv.scrollBy(0, 10_000) // onto its loading row before it comes
        // Page two adds six rows; select-all is still on, so the new last row, 65, arrives already
        // checked.
        rv.rows(66)
        assertTrue(rv.box(65).isChecked)

        // Clicking the switch turns it off and unchecks every row, so Done with nothing chosen
        // must be refused with the validation toast.
        all.performClick()
        assertFalse(rv.box(0).isChecked)
        view.findViewById<View>(R.id.tvDone).performClick()
        assertEquals(main.getString(R.string.select_category_validation), ShadowToast.getTextOfLatestToast())

        // Rows 0 and 2 checked are saved as ids 1 and 3, giving the "1,3" asserted once the feed
        // has opened.
        rv.toggle(0)
        rv.toggle(2)
        view.findViewById<View>(R.id.tvDone).performClick()
        main.shown<HomeFragment>()
        assertEquals("1,3", SessionManager(main).getUser()!!.categoryIds)

        // Reopening must rebuild the checks from the stored ids: row 0 on, row 1 off, and
        // select-all off because not every row is chosen.
        main.findViewById<View>(R.id.tvModifyFeed).performClick()
        val again = main.shown<CategoryFragment>().requireView()
        val rows = again.findViewById<RecyclerView>(R.id.rvCategory)
        rows.rows(60)
        assertTrue(rows.box(0).isChecked)
        assertFalse(rows.box(1).isChecked)
        assertFalse(again.findViewById<SwitchCompat>(R.id.tvSelectAll).isChecked)
    }

    @Test
    fun theRowsStayScrollableWhileASwipeRefreshIsAnswered() {
        val view = AppDriver.signedIn("refresh@example.com").shown<CategoryFragment>().requireView()
        val rv = view.findViewById<RecyclerView>(R.id.rvCategory)
        rv.rows(60)
        rv.toggle(1)
        // What a finished pull-down calls (its animation does not run here).
        val swipe = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // SwipeRefreshLayout only has a setter for its listener, so the private mListener field is
        // read by reflection.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener
        answered {
            refresh.onRefresh()
            // The rows are scrolled while the refresh answer is still pending; afterwards the 60
            // rows must be back with row 1's choice kept.
            rv.scrollBy(0, 400)
        }
        rv.rows(60)
        assertTrue(rv.box(1).isChecked)
    }

    @Test
    fun aLaterPageKeepsTheChoicesAlreadyMade() {
        val main = AppDriver.signedIn("pages@example.com")
        val first = main.shown<CategoryFragment>().requireView()
        first.findViewById<RecyclerView>(R.id.rvCategory).rows(60)
        first.findViewById<View>(R.id.tvDone).performClick() // saves the first page's 60
        main.shown<HomeFragment>()
        main.findViewById<View>(R.id.tvModifyFeed).performClick()
        val view = main.shown<CategoryFragment>().requireView()
        val rv = view.findViewById<RecyclerView>(R.id.rvCategory)
        val all = view.findViewById<SwitchCompat>(R.id.tvSelectAll)
        rv.rows(60)
        // All 60 rows of page one were saved, so the switch starts on; page two's rows are not
        // among the saved ids, so row 65 comes in off and the switch drops to off.
        assertTrue(all.isChecked)
        rv.scrollBy(0, 10_000)
        rv.rows(66)
        assertTrue(rv.box(0).isChecked)
        assertFalse(rv.box(65).isChecked)
        assertFalse(all.isChecked)

        // Unchecking row 0 and then clicking the switch must check every row on both pages.
        rv.toggle(0)
        all.performClick()
        assertTrue(rv.box(0).isChecked && rv.box(65).isChecked)
    }

    @Test
    fun doneWhileAPageLoadsAndAFailedPageIsAskedForAgain() {
        val main = AppDriver.signedIn("failed@example.com")
        val category = main.shown<CategoryFragment>()
        val view = category.requireView()
        view.findViewById<RecyclerView>(R.id.rvCategory).rows(60)
        // With the server down, the page-two request fails. Done is pressed meanwhile, and the
        // test waits until no null loading entry is left in datalist, expecting 60 rows with start
        // at 0.
        ApiServer.stop()
        try {
            view.findViewById<RecyclerView>(R.id.rvCategory).scrollBy(0, 10_000) // asks for page two
            view.findViewById<View>(R.id.tvDone).performClick()
            AppDriver.waitFor { category.datalist.takeIf { null !in it } }
            assertEquals(60 to 0, category.datalist.size to category.start)
        } finally {
            ApiServer.start()
        }
    }
}
