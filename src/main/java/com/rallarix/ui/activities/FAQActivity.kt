/*
 * Shows a paged list of FAQs fetched from the faq endpoint in a RecyclerView, with pull-to-refresh
 * and load-more paging. faqList is shared with FAQAdapter. onLoadMore appends a null placeholder
 * row and sets start to the count of real rows, apiGetFAQList sends start and limit, and onSuccess
 * drops the placeholder, appends the page and hands the list back through refreshList. Paging
 * stops once the server reports is_last as 1. A refresh resets start to 0 and clears the list
 * before asking again.
 */
package com.rallarix.ui.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rallarix.R
import com.rallarix.models.FAQs
import com.rallarix.newtork.NetworkCall
import com.rallarix.newtork.listeners.OnLoadMoreListener
import com.rallarix.newtork.listeners.RetrofitResponseListener
import com.rallarix.ui.BaseActivity
import com.rallarix.ui.adapters.FAQAdapter
import com.rallarix.widgets.CustomTextView
import com.google.gson.Gson
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

class FAQActivity : BaseActivity() {
    private var TAG: String = "FAQ's Activity"

    /**
     * Set from each response's is_last, and the value 1 makes onLoadMore do nothing.
     */
    var isLast = 1
    /**
     * Row offset sent as the start parameter. The value 0 marks a first page, which clears faqList
     * in onSuccess.
     */
    var start = 0
    /**
     * Page size sent with every request.
     */
    var limit = 200
    /**
     * Holds FAQ rows and, during a load-more, a trailing null placeholder. The same list object is
     * given to the adapter.
     */
    var faqList = ArrayList<FAQs?>()
    var adapter: FAQAdapter? = null


    /**
     * FAQs DATA
     */
    private fun apiGetFAQList() {
        val requestParams: HashMap<String, String?> = HashMap()
        requestParams["start"] = start.toString()
        requestParams["limit"] = limit.toString()
        NetworkCall
            .with(this)
            .setRequestParams(requestParams)
            .setEndPoint("faq")
            .setResponseListener(object : RetrofitResponseListener {
                override fun onPreExecute() {
                    // Shows the blocking spinner only for an initial load. During a
                    // pull-to-refresh the swipe indicator is already visible, and during a
                    // load-more the list already holds the placeholder row.
                    if (faqList.size == 0
                        && !findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing
                    ) {
                        showProgressBar().show()
                    }
                }

                override fun onSuccess(code: Int, jsonObject: JSONObject, response: String) {
                    hideProgressBar()
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    if (start == 0) {
                        hideProgressBar()
                    }
                    // Removes the last row, which after a load-more is the null placeholder, and
                    // on a first load the list is empty so nothing is removed. For example, 200
                    // rows plus the placeholder give size 201, so index 200 is dropped and that
                    // position is notified.
                    if (faqList.size > 0) {
                        faqList.removeAt(faqList.size - 1)
                        adapter?.notifyItemRemoved(faqList.size)
                    }

                    if (start == 0) {
                        faqList.clear()

                    }
                    // Stored before parsing so that onLoadMore knows whether another page exists.
                    isLast = jsonObject.getInt("is_last")
                    val data: Array<FAQs> = Gson().fromJson(
                        jsonObject.optString("faqs_list"), Array<FAQs>::class.java
                    )

                    val list = data.toList()
                    // The list stays visible if this page is empty but earlier pages loaded, and
                    // only a fully empty result shows the no-data text.
                    if (list.size > 0 || faqList.size > 0) {
                        faqList.addAll(list)
                        findViewById<View>(R.id.rvFAQ).findViewById<RecyclerView>(R.id.recyclerView).visibility =
                            View.VISIBLE
                        refreshList()
                    } else {
                        findViewById<CustomTextView>(R.id.tvNoData).visibility = View.VISIBLE
                        findViewById<View>(R.id.rvFAQ).findViewById<RecyclerView>(R.id.recyclerView).visibility =
                            View.GONE

                    }
                }

                override fun onError(code: Int, message: String) {
                    hideProgressBar()
                    showToastShort(message)
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    // A failed page drops its placeholder row; the next load-more asks for it again.
                    if (faqList.remove(null)) adapter?.notifyItemRemoved(faqList.size)
                    // Re-arms the adapter's load-more trigger so further scrolling can ask again.
                    adapter?.setLoaded()
                }


            })
            .makeCall()
    }

    private fun refreshList() {
        // setLoaded clears the adapter's loading state so it can report load-more again, and
        // setList passes the updated faqList.
        adapter!!.setLoaded()
        adapter!!.setList(faqList)
        if (faqList.size > 0) {
            findViewById<CustomTextView>(R.id.tvNoData).visibility = View.GONE
            findViewById<View>(R.id.rvFAQ).findViewById<RecyclerView>(R.id.recyclerView).visibility =
                View.VISIBLE
        } else {
            findViewById<CustomTextView>(R.id.tvNoData).visibility = View.VISIBLE
            findViewById<View>(R.id.rvFAQ).findViewById<RecyclerView>(R.id.recyclerView).visibility =
                View.GONE
        }
        if (findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }
    }

    private fun setUI() {
        setUpToolbarWithBackArrow(
            findViewById<Toolbar>(R.id.toolbarLayout)!!,
            getString(R.string.faqs),
            autoShowToolbar = false,
            isBackVisible = true
        )

        /**
         * Function For FAQs
         */
        start = 0
        // setUpRecyclerView assigns adapter right after this call returns, and refreshList in the
        // success path needs it to be non-null.
        apiGetFAQList()
        setUpRecyclerView()

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            start = 0
            // Clearing first makes onPreExecute see an empty list, but because the swipe indicator
            // is refreshing it skips the spinner.
            faqList.clear()
            adapter?.notifyDataSetChanged()
            apiGetFAQList()

        }
    }

    private fun setUpRecyclerView() {
        findViewById<View>(R.id.rvFAQ).findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this@FAQActivity)

        adapter = FAQAdapter(
            this,
            faqList,
            findViewById<View>(R.id.rvFAQ).findViewById<RecyclerView>(R.id.recyclerView)
        )
        findViewById<View>(R.id.rvFAQ).findViewById<RecyclerView>(R.id.recyclerView).adapter =
            adapter
        adapter!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (isLast != 1) {
                    // add null as a placeholder row while the next page loads
                    try {
                        // Posting to the main looper runs the insert and the request as a separate
                        // message after the current callback returns.
                        Handler(Looper.getMainLooper()).post {
                            faqList.add(null)
                            adapter!!.notifyItemInserted(faqList.size - 1)
                            // Counts only real rows, so 200 FAQs plus the placeholder give size
                            // 201 and start 200.
                            start = faqList.size - 1
                            apiGetFAQList()

                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        setUI()
    }
}
