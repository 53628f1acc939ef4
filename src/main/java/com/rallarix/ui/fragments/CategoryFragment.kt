/*
 * Shows a paged list of categories that the user can tick one by one or all at once through a
 * switch, then saves the choice to the server and moves on to the home screen. setUpUI wires the
 * listeners and adapter, then getCategoryAPI asks for one page of size limit at offset start; each
 * page is appended to datalist, and bindAdapter shows either the list or an empty message.
 * Scrolling to the end adds a null loading row and asks for the next page, while pull-to-refresh
 * resets start to zero. The select-all switch and the row clicks share the deSelected flag, so the
 * switch can be unchecked in code without clearing every row. Tapping done builds the selected
 * ids, posts them, stores them on the session user and replaces this fragment with HomeFragment.
 */
package com.rallarix.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.rallarix.R
import com.rallarix.models.CategoryModel
import com.rallarix.newtork.NetworkCall
import com.rallarix.newtork.listeners.OnLoadMoreListener
import com.rallarix.newtork.listeners.RetrofitResponseListener
import com.rallarix.ui.BaseFragment
import com.rallarix.ui.activities.MainActivity
import com.rallarix.ui.adapters.CategoryAdapter
import com.rallarix.widgets.CustomTextView
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CategoryFragment : BaseFragment(), View.OnClickListener {

    /**
     * newInstance gives the fragment an empty arguments bundle; no values are read from it here.
     */
    companion object {
        @JvmStatic
        fun newInstance(): Fragment = CategoryFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Assigned in setUpAdapter, which setUpUI calls before the first request, so bindAdapter and
     * setAllSelectedDiSelected can use it from then on.
     */
    lateinit var adapter: CategoryAdapter
    /**
     * Holds only the page parsed by the latest successful response; the rows that accumulate are
     * in datalist.
     */
    lateinit var list: ArrayList<CategoryModel>
    /**
     * Rows on screen across all loaded pages. The same list object is given to the adapter, so
     * changes here show once the adapter is notified. It may end with one null entry that stands
     * for the loading row.
     */
    var datalist = ArrayList<CategoryModel?>()
    /**
     * Starts true and is then taken from is_last in each response; load-more does nothing while it
     * is true.
     */
    var isLast = true
    /**
     * Offset sent as the start parameter. A value of zero marks a first page: the progress dialog
     * shows and the list is replaced. With limit 60, two load-mores give start 120.
     */
    var start = 0
    var limit = 60
    /**
     * One-shot flag: when true, the next checked-change event of the switch only updates its text
     * and leaves the rows alone; that event sets it back to false.
     */
    private var deSelected = false

    /**
     * Filled by getSelectCategoryParams and then read by getCatIds and passed on to HomeFragment.
     */
    private var categoryIds = ArrayList<Int>()

    private var categoryName = ArrayList<String>()

    /**
     * Skipped once the fragment is detached. A list holding only the null loading row still counts
     * as having data here.
     */
    private fun bindAdapter() {
        if (activity != null && isAdded) {
            if (datalist != null && datalist.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.llData).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvCategory).visibility = View.VISIBLE
                requireView().findViewById<CustomTextView>(R.id.tvDone).visibility = View.VISIBLE
                if (requireView().findViewById<CustomTextView>(R.id.tvNoData) != null)
                    requireView().findViewById<CustomTextView>(R.id.tvNoData).visibility =
                        View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.llData).visibility = View.GONE
                if (requireView().findViewById<CustomTextView>(R.id.tvNoData) != null)
                    requireView().findViewById<CustomTextView>(R.id.tvNoData).visibility =
                        View.VISIBLE
                requireView().findViewById<CustomTextView>(R.id.tvNoData).text =
                    "No category found"
                if (requireView().findViewById<SwitchCompat>(R.id.tvSelectAll) != null)
                    requireView().findViewById<SwitchCompat>(R.id.tvSelectAll).visibility =
                        View.GONE
                requireView().findViewById<CustomTextView>(R.id.tvDone).visibility = View.GONE
            }
            adapter.notifyDataSetChanged()
            adapter.setLoaded()
        }
    }

    /*
    * here we will return true, when all category selected.
    * we will return false, if any category not selected
    * */
    private fun checkIsAllSelected(): Boolean {
        // A row counts as unselected only when isSelected is exactly 0; null rows and null flags
        // are skipped, so an empty list gives true. Flags [1, null, 1] give true, [1, 0] give
        // false.
        for (category in datalist) {
            if (category?.isSelected != null && category.isSelected == 0) {
                return false
            }
        }
        return true
    }

    /**
     * Collects the ids of rows whose flag is 1, leaving out id 0; for rows with ids 0, 4 and 9 all
     * checked the result is [4, 9].
     */
    private fun getAllSelectedIds(): ArrayList<Int> {
        val selectedIds = ArrayList<Int>()
        // The loading null, while a page is on its way, is passed over.
        for (category in datalist) {
            if (category?.isSelected != null && category.isSelected == 1) {
                if (category.categoryId != null && category.categoryId == 0) {
                    continue
                } else
                    selectedIds.add(category.categoryId!!)
            }
        }
        return selectedIds
    }

    /**
     * Uses the same filter as getAllSelectedIds, so the names line up by index with the ids.
     */
    private fun getAllSelectedName(): ArrayList<String> {
        val selectedName = ArrayList<String>()
        for (category in datalist) {
            if (category?.isSelected != null && category.isSelected == 1) {
                if (category.categoryId != null && category.categoryId == 0) {
                    continue
                } else
                    selectedName.add(category.categoryName!!)
            }
        }
        return selectedName
    }

    /**
     * Posts start and limit with the session token; the listener treats start == 0 as a first page
     * and anything else as a later page.
     */
    private fun getCategoryAPI() {
        NetworkCall.with(mContext!!)
            .setEndPoint("get-category-list")
            .setRequestParams(getParams())
            .setHeader(session.token)
            .setResponseListener(object : RetrofitResponseListener {
                override fun onPreExecute() {
                    // During pull-to-refresh the swipe spinner already shows activity, so the
                    // dialog is shown only for a first page started some other way.
                    if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
                        if (start == 0)
                            showProgressBar().show()
                    }
                }

                override fun onSuccess(requestCode: Int, jsonResponse: JSONObject, mMessage: String) {
                    list = ArrayList()
                    if (start == 0) {
                        hideProgressBar()
                    }
                    if (view == null) return // the user has left the screen
                    //remove progress item
                    if (datalist.size > 0) {
                        datalist.removeAt(datalist.size - 1)
                        adapter.notifyItemRemoved(datalist.size)
                    }
                    if (start == 0) {
                        datalist.clear()
                    }
                    // A missing is_last reads as 0 through optInt, so isLast becomes false and
                    // load-more stays active.
                    isLast = jsonResponse.optInt("is_last") == 1
                    // The category_list array is turned into CategoryModel objects with Gson, then
                    // appended after any rows already loaded.
                    list = Gson().fromJson(
                        jsonResponse.optJSONArray(
                            "category_list"
                        ).toString(), object : TypeToken<ArrayList<CategoryModel>>() {}.type
                    )
                    requireView().findViewById<SwitchCompat>(R.id.tvSelectAll).visibility = View.VISIBLE
                    datalist.addAll(list)
                    bindAdapter()
                    val user = session.user!!
                    // An empty stored category string means the user has no saved choice yet, so
                    // every loaded row starts checked.
                    if (user.categoryIds == "")
                        setAllSelectedDiSelected(true)
                    // The switch state follows the rows checked in all loaded pages.
                    if (checkIsAllSelected()) {
                        if (requireView().findViewById<SwitchCompat>(R.id.tvSelectAll) != null)
                            requireView().findViewById<SwitchCompat>(R.id.tvSelectAll).text =
                                mActivity!!.getString(R.string.deselect_all)
                        if (requireView().findViewById<SwitchCompat>(R.id.tvSelectAll) != null)
                            requireView().findViewById<SwitchCompat>(R.id.tvSelectAll).isChecked =
                                true
                    } else {
                        if (requireView().findViewById<SwitchCompat>(R.id.tvSelectAll) != null)
                            requireView().findViewById<SwitchCompat>(R.id.tvSelectAll).text =
                                mActivity!!.getString(R.string.select_all)
                        // Only a change event resets deSelected, so it is set only when one comes.
                        deSelected = requireView().findViewById<SwitchCompat>(R.id.tvSelectAll).isChecked
                        if (requireView().findViewById<SwitchCompat>(R.id.tvSelectAll) != null)
                            requireView().findViewById<SwitchCompat>(R.id.tvSelectAll).isChecked =
                                false
                    }
                }

                // The progress dialog is closed on every failure, and bindAdapter then shows the
                // list or the empty message for whatever rows remain.
                override fun onError(requestCode: Int, mMessage: String) {
                    hideProgressBar()
                    // A failed later page takes its loading row off and steps the offset back, so
                    // the next load-more asks for the same page again.
                    if (datalist.remove(null)) start -= limit
                    bindAdapter()
                }
            }).makeCall()
    }

    /**
     * Keys come from string resources; for the third page with limit 60 the values are start "120"
     * and limit "60".
     */
    private fun getParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params[getString(R.string.param_start)] = start.toString()
        params[getString(R.string.param_limit)] = limit.toString()
        return params
    }

    /**
     * Posts the ids gathered by getSelectCategoryParams; the progress dialog always shows because
     * this is a single request, not a page.
     */
    private fun getSelectCategoryApi() {
        NetworkCall.with(mContext!!)
            .setEndPoint("select-category")
            .setRequestParams(getSelectCategoryParams())
            .setHeader(session.token)
            .setResponseListener(object : RetrofitResponseListener {
                override fun onPreExecute() {
                    showProgressBar().show()
                }

                override fun onSuccess(requestCode: Int, jsonResponse: JSONObject, mMessage: String) {
                    hideProgressBar()
                    // getCatIds reads categoryIds, which getSelectCategoryParams set while this
                    // request was being built, so the saved string matches what was sent. The
                    // fragment is then popped and HomeFragment is pushed with those ids.
                    val user = session.user!!
                    user.categoryIds = getCatIds()
                    session.user = user
                    if (categoryIds == null) {
                        setAllSelectedDiSelected(true)
                        if (requireView().findViewById<SwitchCompat>(R.id.tvSelectAll) != null)
                            requireView().findViewById<SwitchCompat>(R.id.tvSelectAll).text =
                                mActivity!!.getString(R.string.deselect_all)
                    } else {
                        (mActivity as MainActivity).popFragments()
                        (mActivity as MainActivity).pushFragments(
                            HomeFragment.newInstance(
                                "",
                                null,
                                0,
                                categoryIds,
                                -1,
                                0,
                                false,
                                "",
                                false
                            )!!, true
                        )
                    }
                }

                override fun onError(requestCode: Int, mMessage: String) {
                    hideProgressBar()
                    bindAdapter()
                }
            }).makeCall()
    }

    /**
     * Joins the ids with commas and no spaces: [3, 7, 12] gives "3,7,12", and an empty list gives
     * an empty string.
     */
    fun getCatIds(): String {
        var catIds = ""
        for (i in categoryIds.indices) {
            if (catIds == "")
                catIds = categoryIds[i].toString()
            else
                catIds = "$catIds,${categoryIds[i]}"
        }
        return catIds
    }

    /**
     * Overwrites both categoryIds and categoryName as a side effect, which the success callback
     * depends on. The ids parameter is left out when nothing is selected, though onClick already
     * stops that case.
     */
    private fun getSelectCategoryParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        categoryIds = getAllSelectedIds()
        categoryName = getAllSelectedName()
        if (categoryIds != null && categoryIds!!.size > 0) {
            params[getString(R.string.param_arr_categoryIds)] = TextUtils.join(",", categoryIds!!)
        }
        // Each time the request is built, a select_content analytics event is logged with the
        // joined selection.
        val bundle = Bundle()
        bundle.putString(
            FirebaseAnalytics.Param.CONTENT_TYPE,
            TextUtils.join(",", categoryIds!!)
        )
        bundle.putString(
            FirebaseAnalytics.Param.CONTENT_TYPE,
            TextUtils.join(",", categoryName!!)
        )
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        return params
    }

    /**
     * Sets the flag to 1 or 0 on every non-null row, so the loading row is left as it is, and the
     * adapter redraws all rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setAllSelectedDiSelected(isSelected: Boolean) {
        // The loading null, while a page is on its way, is passed over.
        for (i in datalist.indices) {
            if (isSelected)
                datalist[i]?.isSelected = 1
            else
                datalist[i]?.isSelected = 0
            adapter.notifyDataSetChanged()
        }
    }

    private fun setListeners() {
        requireView().findViewById<CustomTextView>(R.id.tvDone).setOnClickListener(this)
        // This listener fires on user taps and also when isChecked is set in code. If all five
        // rows are checked and one is unticked, the row click sets deSelected to true and unchecks
        // the switch, and this listener then only changes the text, so the other four rows stay
        // checked.
        requireView().findViewById<SwitchCompat>(R.id.tvSelectAll)
            .setOnCheckedChangeListener { buttonView, isChecked ->

                if (!deSelected)
                    setAllSelectedDiSelected(isChecked)

                if (buttonView.isChecked) {
                    if (requireView().findViewById<SwitchCompat>(R.id.tvSelectAll) != null)
                        requireView().findViewById<SwitchCompat>(R.id.tvSelectAll).text =
                            mActivity!!.getString(R.string.deselect_all)
                } else {
                    if (requireView().findViewById<SwitchCompat>(R.id.tvSelectAll) != null)
                        requireView().findViewById<SwitchCompat>(R.id.tvSelectAll).text =
                            mActivity!!.getString(R.string.select_all)
                }

                // Cleared after every event, so the next toggle by the user applies to all rows
                // again.
                deSelected = false
            }
    }

    private fun setUpAdapter() {
        // Vertical, not reversed list; it must be set on the RecyclerView before the adapter so
        // rows can lay out.
        val layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvCategory).layoutManager = layoutManager
        adapter = CategoryAdapter(
            mContext!!,
            datalist as ArrayList<CategoryModel>,
            requireView().findViewById<RecyclerView>(R.id.rvCategory),
            firebaseAnalytics
        )
        requireView().findViewById<RecyclerView>(R.id.rvCategory).adapter = adapter
        adapter.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // The null row is added and start is moved forward before the request, so
                // getParams sends the new offset: with limit 60, start goes from 0 to 60. A
                // failure undoes both in onError.
                if (!isLast) run {
                    try {
                        datalist.add(null)
                        adapter.notifyItemInserted(datalist.size - 1)
                        start += limit
                        getCategoryAPI()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

        adapter.setOnClickListener(object : CategoryAdapter.OnClickListener {
            // After a row is clicked, the switch and its text are brought in line with whether
            // every loaded row is now checked.
            override fun onClick(position: Int?) {
                if (checkIsAllSelected()) {
                    if (requireView().findViewById<SwitchCompat>(R.id.tvSelectAll) != null)
                        requireView().findViewById<SwitchCompat>(R.id.tvSelectAll).isChecked =
                            true
                    if (requireView().findViewById<SwitchCompat>(R.id.tvSelectAll) != null)
                        requireView().findViewById<SwitchCompat>(R.id.tvSelectAll).text =
                            mActivity!!.getString(R.string.deselect_all)
                } else {
                    if (requireView().findViewById<SwitchCompat>(R.id.tvSelectAll) != null)
                        requireView().findViewById<SwitchCompat>(R.id.tvSelectAll).text =
                            mActivity!!.getString(R.string.select_all)
                    // Set before isChecked changes, because the checked-change listener reads it.
                    // Only a change event resets it, so it is set only when one comes.
                    deSelected = requireView().findViewById<SwitchCompat>(R.id.tvSelectAll).isChecked
                    if (requireView().findViewById<SwitchCompat>(R.id.tvSelectAll) != null)
                        requireView().findViewById<SwitchCompat>(R.id.tvSelectAll).isChecked =
                            false
                }
            }
        })
    }

    /**
     * setListeners and setUpAdapter run before the first request because its callbacks touch the
     * switch and the adapter.
     */
    private fun setUpUI() {
        setupToolBarWithBackArrow(
            requireView().findViewById<View>(R.id.layoutToolbar).findViewById<Toolbar>(R.id.toolbarLayout),
            getString(R.string.category)
        )
        setListeners()
        setUpAdapter()
        // With no connection no request is made; the no-internet message shows and the data area
        // stays hidden until a pull-to-refresh.
        if (verifyAvailableNetwork()) {
            getCategoryAPI()
            requireView().findViewById<LinearLayout>(R.id.llData).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.tvNoInternet).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llData).visibility = View.GONE
            requireView().findViewById<CustomTextView>(R.id.tvNoInternet).visibility = View.VISIBLE
        }

        val user = session.user!!
        // A user with isUserExit 1 gets the toolbar icon opening the main drawer; anyone else
        // leaves the app's task from this screen.
        if (user.isUserExit == 1) {
            requireView().findViewById<View>(R.id.layoutToolbar).findViewById<Toolbar>(R.id.toolbarLayout).setNavigationOnClickListener {
                (mActivity as MainActivity).findViewById<DrawerLayout>(R.id.drawer_layout)
                    .openDrawer(GravityCompat.START)
            }
        } else {
            requireView().findViewById<View>(R.id.layoutToolbar).findViewById<Toolbar>(R.id.toolbarLayout).setNavigationOnClickListener {
                mActivity!!.finishAffinity()
                mActivity!!.finish()
            }
        }

        // The swipe spinner is hidden right after the request is started, not when the response
        // arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // Resetting start makes the next onSuccess treat this as a first page, which replaces
            // the rows.
            start = 0
            getCategoryAPI()
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                false
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Done needs at least one selected id other than 0; otherwise only a short toast shows
            // and nothing is sent.
            R.id.tvDone -> if (getAllSelectedIds().size == 0) showToastShort(getString(R.string.select_category_validation)) else {
                getSelectCategoryApi()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the fragment system adds the view itself.
        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setUpUI runs here, not in onCreateView, because it finds every widget through
        // requireView.
        setUpUI()
    }

    /* Verify any network is available */
    fun verifyAvailableNetwork(): Boolean {
        // Returns true only when an active network exists and reports itself connected; no active
        // network gives false.
        val cm = mActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = cm.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }
}
