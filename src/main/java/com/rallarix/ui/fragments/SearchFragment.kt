/*
 * Shows a searchable, paged list of results from the "search-list" endpoint and opens a tapped
 * result in HomeFragment. Setting up the view wires the clear icon, the adapter, the first fetch
 * and the keyboard search action. The initial load, pull-to-refresh, a search, a clear and
 * scrolling to the end all end in getSearchListAPI, which sends limit, the offset _start, the
 * keyword and the user's category ids. datalist is shared with the adapter: a null entry is a
 * loading row added by load-more, and a reply for offset 0 replaces the list rather than extending
 * it. The server's is_last value gates further pages, and bindAdapter then switches between the
 * list and the no-data text.
 */
package com.rallarix.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rallarix.R
import com.rallarix.models.SearchListModel
import com.rallarix.newtork.NetworkCall
import com.rallarix.newtork.listeners.NoInternetListener
import com.rallarix.newtork.listeners.OnLoadMoreListener
import com.rallarix.newtork.listeners.RetrofitResponseListener
import com.rallarix.ui.BaseFragment
import com.rallarix.ui.activities.MainActivity
import com.rallarix.ui.adapters.SearchAdapter
import com.rallarix.widgets.CustomEditText
import com.rallarix.widgets.CustomTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class SearchFragment : BaseFragment(), View.OnClickListener {

    lateinit var adapter: SearchAdapter
    /**
     * The same list object is handed to SearchAdapter, so every add, remove or clear here changes
     * what the adapter shows; a null element stands for the loading row.
     */
    var datalist = ArrayList<SearchListModel?>()

    /**
     * Sent as the page size, while _start moves by a fixed 10 per page.
     */
    var limit: Int = 10
    var _start: Int = 0
    /**
     * Starts at 1 so load-more does nothing until the first reply sets it; any other value,
     * including the 0 that optInt gives for a missing key, allows another page.
     */
    var isLast: Int = 1
    var searchKeyword: String = ""

    private var categoryIds = ArrayList<Int>()
    var searchListModel: SearchListModel? = null

    private var newsId = -1


    companion object {

        @JvmStatic
        fun newInstance(): Fragment {
            // The arguments Bundle is empty, so the fragment needs no arguments.
            return SearchFragment().apply {
                arguments = Bundle().apply {
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpUI()
    }

    private fun setUpUI() {
        setListeners()
        setUpAdapter()
        getSearchListAPI()
        // The fetch starts before the search action is wired, so the first load uses an empty
        // keyword.
        setSearchActionListener()

        requireView().findViewById<View>(R.id.layoutRv)
            .findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener {
                // Resetting the offset makes onSuccess clear the list and load the first page
                // again.
                _start = 0
                getSearchListAPI()
            }
    }

    private fun setListeners() {
        requireView().findViewById<ImageView>(R.id.ivClear).setOnClickListener(this)
    }

    private fun setUpAdapter() {
        requireView().findViewById<View>(R.id.layoutRv)
            .findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        adapter = SearchAdapter(
            mActivity,
            datalist,
            requireView().findViewById<View>(R.id.layoutRv).findViewById(R.id.recyclerView)
        )

        requireView().findViewById<View>(R.id.layoutRv)
            .findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Fires when the adapter reaches the end; with isLast != 1 it appends a null row, which
        // the adapter can draw as a loader, and asks for the next 10.
        adapter.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (isLast != 1) {
                    try {
                        datalist.add(null)
                        adapter.notifyItemInserted(datalist.size - 1)

                        // Example: after the first page (_start 0) this requests start 10, then
                        // 20; onError steps it back on failure.
                        _start += 10
                        getSearchListAPI()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })


        adapter.setOnClickListener(object : SearchAdapter.OnClickListener {
            override fun onClick(position: Int) {

                // A one-element list holding only the tapped row's category, handed to
                // HomeFragment.
                val categoryIds = ArrayList<Int>()
                // pass the clicked item's category id to Home fragment
                categoryIds.add(datalist[position]?.categoryId!!)

                // The news id goes into the session before the push; each !! here throws if the
                // tapped row lacks that field.
                session.setNewsId(datalist[position]?.newsId!!)
                (mActivity as MainActivity).pushFragmentsFromSearch(
                    HomeFragment.newInstance(
                        requireView().findViewById<CustomEditText>(R.id.etSearch).text.toString(),
                        categoryIds,
                        1,
                        null,
                        datalist[position]?.newsId!!,
                        0,
                        false,
                        datalist[position]?.categoryName!!,
                        true
                    )!!

                    , false
                )

            }
        })
    }

    private fun bindAdapter() {
        // View toggling runs only while the fragment is attached, but the adapter is notified in
        // either case.
        if ((isAdded) && (activity != null)) {
            // An empty datalist shows the no-data text with a retry message instead of the list.
            if (requireView().findViewById<View>(R.id.layoutRv) == null || !(datalist.size > 0)) {
                requireView().findViewById<View>(R.id.layoutRv)
                    .findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                requireView().findViewById<View>(R.id.layoutRv)
                    .findViewById<CustomTextView>(R.id.tvNoData)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.layoutRv)
                    ?.findViewById<CustomTextView>(R.id.tvNoData)
                    ?.setText("Try again, things often get better with time !")

            } else {
                requireView().findViewById<View>(R.id.layoutRv)
                    .findViewById<CustomTextView>(R.id.tvNoData)?.visibility = View.GONE
                requireView().findViewById<View>(R.id.layoutRv)
                    .findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            }
        }
        try {

            adapter.notifyDataSetChanged()
            // Clears the adapter's loading state so the next scroll to the end can fire load-more
            // again.
            adapter.setLoaded()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // getting all selected category ids
    private fun getAllSelectedIds(): ArrayList<Int> {
        val arr = ArrayList<Int>()

        for (model in datalist) {
            if (model!!.isSelected == 1) {
                if (model.categoryId != 0)
                    arr.add(model.categoryId!!)
            }
        }
        return arr
    }

    private fun getParams(): HashMap<String, String?> {
        val map = HashMap<String, String?>()
        map[getString(R.string.param_limit)] = limit.toString()
        map[getString(R.string.param_start)] = _start.toString()
        // The keyword is only added when it is not blank after trimming, but the untrimmed text is
        // what gets sent.
        if (searchKeyword.trim().isNotEmpty()) {
            map[getString(R.string.param_keyword)] =
                searchKeyword
        }

        // Category ids are sent as the stored string only when it is not empty; getUser()!! throws
        // when the session has no user.
        if (session.getUser()!!.categoryIds != "") {
            map[getString(R.string.param_arr_categoryIds)] = session.getUser()!!.categoryIds
        }
        return map
    }

    // get Search list api
    private fun getSearchListAPI() {

        // Each call reads the current limit, _start and keyword at the moment of building, so
        // callers must set _start before calling.
        NetworkCall.with(mContext!!)
            .setEndPoint("search-list")
            .setRequestParams(getParams())
            .setHeader(session.getToken())
            .setNoInternetListener(object : NoInternetListener {
                override fun onNoInternet() {
                    showToastShort(getString(R.string.strNoInternetSearch))
                }
            })
            .setResponseListener(object : RetrofitResponseListener {
                override fun onPreExecute() {
                    // The full-screen progress bar is shown only for a first page that is not a
                    // pull-to-refresh, since the swipe layout already shows its own spinner and
                    // later pages show the loading row.
                    if (!requireView().findViewById<View>(R.id.layoutRv)
                            .findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing && _start == 0) {
                        showProgressBar().show()
                    }
                }

                override fun onError(code: Int, message: String) {
                    hideProgressBar()
                    view?.findViewById<View>(R.id.layoutRv)?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                    // A failed later page takes its placeholder row off and steps the offset back,
                    // so the next load-more asks for the same page again.
                    if (datalist.remove(null)) _start -= 10
                    bindAdapter()
                }

                override fun onSuccess(code: Int, jsonObject: JSONObject, response: String) {
                    hideProgressBar()

                    try {
                        // stop the refresh indicator
                        requireView().findViewById<View>(R.id.layoutRv)
                            .findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                            .setRefreshing(false)

                        // removed loader from adapter
                        if ((datalist.size > 0)) {
                            // Drops the last row, which after load-more is the null loading row;
                            // when _start is 0 the list is cleared next anyway.
                            datalist.removeAt(datalist.size - 1)
                            adapter.notifyItemRemoved(datalist.size)
                        }


                        // Offset 0 means a fresh search, refresh or clear, so older results are
                        // discarded before the new page is added.
                        if (_start == 0)
                            datalist.clear()

                        isLast = jsonObject.optInt("is_last")

                        // Gson turns the search_list array into models through a TypeToken so the
                        // generic element type survives erasure.
                        val list = Gson().fromJson<ArrayList<SearchListModel>>(
                            jsonObject.optJSONArray("search_list").toString(),
                            object : TypeToken<ArrayList<SearchListModel>>() {}.type

                        )

                        // An empty page shows the no-data text here, but bindAdapter re-checks
                        // datalist afterwards; for example, an empty page 3 after 20 rows leaves
                        // the list visible.
                        if (list.size > 0) {
                            datalist.addAll(list)
                            requireView().findViewById<View>(R.id.layoutRv)
                                .findViewById<RecyclerView>(R.id.recyclerView).visibility =
                                View.VISIBLE

                        } else {
                            requireView().findViewById<View>(R.id.layoutRv)
                                .findViewById<CustomTextView>(R.id.tvNoData).visibility =
                                View.VISIBLE
                            requireView().findViewById<View>(R.id.layoutRv)
                                .findViewById<RecyclerView>(R.id.recyclerView).visibility =
                                View.GONE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Runs after both a parsed and a failed reply so views and the adapter's
                    // loading flag always reset.
                    bindAdapter()
                }

            })
            .makeCall()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Clearing empties the field and keyword, closes the keyboard and reloads the first
            // page without a filter.
            R.id.ivClear -> {
                requireView().findViewById<CustomEditText>(R.id.etSearch).setText("")
                searchKeyword = ""
                hideSoftKeyboard()
                _start = 0
                getSearchListAPI()
            }
        }
    }

    private fun setSearchActionListener() {
        requireView().findViewById<CustomEditText>(R.id.etSearch)
            .setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch()
                    true
                } else
                    false

            }
    }

    private fun performSearch() {
        // The offset is reset before the keyword is read, so the fetch always starts from the
        // first page of the new search.
        _start = 0
        searchKeyword = requireView().findViewById<CustomEditText>(R.id.etSearch).text.toString()
        getSearchListAPI()

        // The clear icon is shown only when the submitted text is not empty.
        if (searchKeyword.isEmpty()) requireView().findViewById<ImageView>(R.id.ivClear).visibility =
            View.GONE
        else requireView().findViewById<ImageView>(R.id.ivClear).visibility = View.VISIBLE
    }

}
