/*
 * Runs a rewards screen with three tabs: vouchers (shown as a list or a two-column grid),
 * transaction history, and URL insights. Each tab pages its data from a NetworkCall endpoint into
 * an ArrayList that its adapter holds directly, so the response handlers change that list and then
 * rebind the view. All tabs share one set of paging state: start, limit and isLast. Load-more adds
 * a null loading row and advances start. The response removes that row, clears the list on the
 * first page, appends the new page and shows an empty-state message when nothing is left. Tapping
 * a voucher asks for confirmation, redeems it, shows the returned code and then switches to the
 * history tab.
 */
package com.rallarix.ui.activities

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rallarix.R
import com.rallarix.dialogs.MessageDialog
import com.rallarix.models.RewardClaimModel
import com.rallarix.models.TransactionHistoryModel
import com.rallarix.models.UrlInsightModel
import com.rallarix.models.VoucherList
import com.rallarix.newtork.NetworkCall
import com.rallarix.newtork.listeners.OnLoadMoreListener
import com.rallarix.newtork.listeners.RetrofitResponseListener
import com.rallarix.ui.BaseActivity
import com.rallarix.ui.adapters.GridViewAdapter
import com.rallarix.ui.adapters.ListViewAdapter
import com.rallarix.ui.adapters.TransactionHistoryAdapter
import com.rallarix.ui.adapters.UrlInsightshAdapter
import com.rallarix.widgets.CustomTextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * Registered as the click listener for the back button, the layout toggle and the three tab
 * labels, so every header tap goes through onClick.
 */
class RewardClaimActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds the whole last successful reward-claim response, parsed by Gson into RewardClaimModel.
     */
    private var rewardClaimModel: RewardClaimModel? = null
    /**
     * Read from the "is_from_url" extra, 0 when absent. The value 3 makes setUI open the URL
     * insights tab, and tapping that tab also sets it to 3.
     */
    private var isFromUrl = 0
    /**
     * Read from the "redeem" extra. When true, and isFromUrl is not 3, setUI opens the history tab
     * instead of the voucher tab.
     */
    private var isRedeem = false
    /**
     * The total_points of the latest reward-claim or history response as text. optInt gives 0 when
     * the key is missing, which shows as "0 Points".
     */
    private var strTotalPts = ""
    /**
     * Set from the tapped voucher each time redeem params are built, then logged to analytics and
     * sent as the points param.
     */
    private var strVoucherPts = ""
    private var strVoucherName = ""
    /**
     * The "code" value from the redeem response, placed into the confirmation dialog's message. It
     * stays empty if the response has no such key.
     */
    private var strCode = ""
    internal var gridViewAdapter: GridViewAdapter? = null
    internal var listViewAdapter: ListViewAdapter? = null
    internal var transactionHistoryAdapter: TransactionHistoryAdapter? = null
    internal var urlInsightshAdapter: UrlInsightshAdapter? = null
    var datalist = ArrayList<RewardClaimModel>()
    /**
     * Backing list for both the grid and list adapters, so switching layout keeps loaded items. A
     * null entry is the loading row added by load-more.
     */
    var voucherList = ArrayList<VoucherList?>()
    /**
     * Backing list for the history adapter. Null entries are loading rows, as in voucherList.
     */
    var transactionHistoryModel = ArrayList<TransactionHistoryModel?>()
    /**
     * Backing list for the URL insights adapter, paged the same way as the other two.
     */
    var urlInsightModel = ArrayList<UrlInsightModel?>()
    /**
     * Set from the is_last of whichever tab answered last, and read by all three load-more
     * listeners. It starts true, so no load-more runs before a first response says more pages
     * exist.
     */
    var isLast = true
    /**
     * limit is the page size. start is the offset sent with each request: each load-more advances it
     * by limit, and every tab, layout switch or swipe refresh resets it to 0.
     */
    var limit = 10
    var start = 0
    /**
     * The level_name from the latest reward or history response. "Newbie" hides the badge and
     * picks the wait message as the empty-state text for the voucher tab.
     */
    var strLevel = ""

    /**
     * Inflates the layout, builds the adapter for the saved layout, reads the extras, then builds
     * the UI. The extras must be read before setUI because setUI chooses the starting tab from
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward_claim)

        // When the session's getIsGrid is true, the list layout is built and the toggle is marked
        // selected. Every later check in this activity treats a selected toggle as list and an
        // unselected one as grid.
        if (session!!.getIsGrid()) {
            findViewById<ImageView>(R.id.ivListOrGrid).isSelected = true
            setListviewAdapter()
        } else {
            findViewById<ImageView>(R.id.ivListOrGrid).isSelected = false
            setGridviewAdapter()
        }
        getIntentThings()
        setUI()
    }

    /**
     * Sets the title and click listeners, shows either the reward area or the no-internet text,
     * then opens one tab. URL insights wins when isFromUrl is 3, then history when isRedeem is
     * set, otherwise vouchers.
     */
    private fun setUI() {
        findViewById<CustomTextView>(R.id.toolbarTitle).setText(R.string.rewards_claim)
        setListeners()
        // Connectivity is checked once, when the screen is built. The fetch of the chosen tab runs
        // either way.
        if (verifyAvailableNetwork()) {
            findViewById<View>(R.id.llRewardData).visibility = View.VISIBLE
            findViewById<View>(R.id.tvNoInternet).visibility = View.GONE
        } else {
            findViewById<View>(R.id.llRewardData).visibility = View.GONE
            findViewById<View>(R.id.tvNoInternet).visibility = View.VISIBLE
        }
        if (isFromUrl == 3) {
            setUrlInsights()
            findViewById<View>(R.id.rvUrlInsghts).findViewById<View>(R.id.recyclerView).visibility = View.VISIBLE
            findViewById<View>(R.id.rvListView).findViewById<View>(R.id.recyclerView).visibility = View.GONE
            findViewById<View>(R.id.rvHistory).findViewById<View>(R.id.recyclerView).visibility = View.GONE
        } else if (isRedeem) {
            setTransactionHistory()
            findViewById<View>(R.id.rvUrlInsghts).findViewById<View>(R.id.recyclerView).visibility = View.GONE
            findViewById<View>(R.id.rvListView).findViewById<View>(R.id.recyclerView).visibility = View.GONE
            findViewById<View>(R.id.rvHistory).findViewById<View>(R.id.recyclerView).visibility = View.VISIBLE
        } else {
            setConvertPoints()
            findViewById<View>(R.id.rvUrlInsghts).findViewById<View>(R.id.recyclerView).visibility = View.GONE
            findViewById<View>(R.id.rvListView).findViewById<View>(R.id.recyclerView).visibility = View.VISIBLE
            findViewById<View>(R.id.rvHistory).findViewById<View>(R.id.recyclerView).visibility = View.GONE
        }

        findViewById<View>(R.id.rvGridView).findViewById<View>(R.id.recyclerView).visibility = View.GONE
        findViewById<View>(R.id.rvUrlInsghts).findViewById<View>(R.id.recyclerView).visibility = View.GONE

    }

    /**
     * Without extras the flags keep their defaults (0 and false), which opens the voucher tab.
     */
    private fun getIntentThings() {
        if (intent != null) {
            isRedeem = intent.getBooleanExtra("redeem", false)
            isFromUrl = intent.getIntExtra("is_from_url", 0)
        }
    }

    private fun setListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivListOrGrid).setOnClickListener(this)
        findViewById<CustomTextView>(R.id.tvConvertPoints).setOnClickListener(this)
        findViewById<CustomTextView>(R.id.tvHistory).setOnClickListener(this)
        findViewById<CustomTextView>(R.id.tvUrlInsights).setOnClickListener(this)
    }

    /**
     * A null view, or an id not listed here, does nothing.
     */
    override fun onClick(view: View?) {
        val viewId = view?.id
        if (viewId != null) {
            when (viewId) {
                R.id.ivBack -> this@RewardClaimActivity.finish()
                R.id.ivListOrGrid -> {
                    // Flips the layout and rebuilds the matching adapter over the same
                    // voucherList, so loaded items stay. It then saves the choice in the session
                    // and shows the voucher tab again, which fetches the first page and arms that
                    // layout's pull-to-refresh.
                    findViewById<ImageView>(R.id.ivListOrGrid).isSelected = !findViewById<ImageView>(R.id.ivListOrGrid).isSelected
                    // After the flip, unselected means grid. The session flag is saved as false
                    // for grid and true for list, which matches how onCreate reads it back.
                    if (!findViewById<ImageView>(R.id.ivListOrGrid).isSelected) {
                        setGridviewAdapter()
                        session?.setIsGrid(false)
                    } else {
                        setListviewAdapter()
                        session?.setIsGrid(true)
                    }
                    setConvertPoints()
                }
                // Each tap on the voucher tab reloads from the first page, replacing what was
                // loaded before.
                R.id.tvConvertPoints -> setConvertPoints()
                R.id.tvHistory -> setTransactionHistory()
                R.id.tvUrlInsights -> {
                    // Setting isFromUrl here has no effect on the current screen; setUI reads it
                    // only once at start.
                    isFromUrl = 3
                    setUrlInsights()
                }
            }
        }
    }

    /**
     * Logs the tab tap, shows the layout toggle, hides all four containers, highlights this tab,
     * then fetches the first page. After that it rebuilds the adapter for the current layout over
     * the same voucherList, so the response binds through whichever adapter is current. The list
     * container becomes visible in setListviewAdapter. The grid container becomes visible in
     * bindGridviewAdapter once vouchers arrive.
     */
    private fun setConvertPoints() {

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Convert your points Click")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

        findViewById<ImageView>(R.id.ivListOrGrid).isClickable = true
        findViewById<ImageView>(R.id.ivListOrGrid).visibility = View.VISIBLE
        findViewById<View>(R.id.rvListView).visibility = View.GONE
        findViewById<View>(R.id.rvGridView).visibility = View.GONE
        findViewById<View>(R.id.rvHistory).visibility = View.GONE
        findViewById<View>(R.id.rvUrlInsghts).visibility = View.GONE
        findViewById<CustomTextView>(R.id.tvConvertPoints).setBackgroundDrawable(ContextCompat.getDrawable(this@RewardClaimActivity, R.drawable.bg_red_rectangle))
        findViewById<CustomTextView>(R.id.tvHistory).setBackgroundDrawable(ContextCompat.getDrawable(this@RewardClaimActivity, R.drawable.shape_rectangle_corner_gray))
        findViewById<CustomTextView>(R.id.tvUrlInsights).setBackgroundDrawable(ContextCompat.getDrawable(this@RewardClaimActivity, R.drawable.shape_rectangle_corner_gray))
        findViewById<CustomTextView>(R.id.tvConvertPoints).setTextColor(ContextCompat.getColor(this@RewardClaimActivity, R.color.color_white))
        findViewById<CustomTextView>(R.id.tvHistory).setTextColor(ContextCompat.getColor(this@RewardClaimActivity, R.color.color_gray_text))
        findViewById<CustomTextView>(R.id.tvUrlInsights).setTextColor(ContextCompat.getColor(this@RewardClaimActivity, R.color.color_gray_text))
        // With start at 0, onSuccess clears voucherList before adding the page, and onPreExecute
        // may show the full-screen progress dialog.
        start = 0
        getRewardClaimApi()
        if (!findViewById<ImageView>(R.id.ivListOrGrid).isSelected) {
            setGridviewAdapter()
            // Only the current layout's refresh listener is set here. Its spinner is turned off in
            // getRewardClaimApi's onSuccess, which clears both layouts' spinners.
            findViewById<View>(R.id.rvGridView).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
                start = 0
                getRewardClaimApi()
            }

        } else {
            setListviewAdapter()
            findViewById<View>(R.id.rvListView).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
                start = 0
                getRewardClaimApi()
            }

        }
    }

    /**
     * Logs the tab tap, hides and disables the layout toggle because history has only a list,
     * shows the history container and highlights this tab. It then builds the adapter before
     * fetching the first page.
     */
    private fun setTransactionHistory() {

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Transaction History Click")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        findViewById<ImageView>(R.id.ivListOrGrid).isClickable = false
        findViewById<ImageView>(R.id.ivListOrGrid).visibility = View.GONE
        findViewById<View>(R.id.rvListView).visibility = View.GONE
        findViewById<View>(R.id.rvGridView).visibility = View.GONE
        findViewById<View>(R.id.rvHistory).visibility = View.VISIBLE
        findViewById<View>(R.id.rvUrlInsghts).visibility = View.GONE
        findViewById<CustomTextView>(R.id.tvConvertPoints).setBackgroundDrawable(ContextCompat.getDrawable(this@RewardClaimActivity, R.drawable.shape_rectangle_corner_gray))
        findViewById<CustomTextView>(R.id.tvHistory).setBackgroundDrawable(ContextCompat.getDrawable(this@RewardClaimActivity, R.drawable.bg_red_rectangle))
        findViewById<CustomTextView>(R.id.tvUrlInsights).setBackgroundDrawable(ContextCompat.getDrawable(this@RewardClaimActivity, R.drawable.shape_rectangle_corner_gray))
        findViewById<CustomTextView>(R.id.tvConvertPoints).setTextColor(ContextCompat.getColor(this@RewardClaimActivity, R.color.color_gray_text))
        findViewById<CustomTextView>(R.id.tvHistory).setTextColor(ContextCompat.getColor(this@RewardClaimActivity, R.color.color_white))
        findViewById<CustomTextView>(R.id.tvUrlInsights).setTextColor(ContextCompat.getColor(this@RewardClaimActivity, R.color.color_gray_text))
        setTransactionHistoryAdapter()


        start = 0
        getHistoryApi()


        // This refresh clears datalist, not transactionHistoryModel. The first-page response does
        // the clearing through start == 0. The spinner is switched off right after the call is
        // issued, and history's onSuccess does not touch it.
        findViewById<View>(R.id.rvHistory).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            start = 0
            datalist.clear()
            getHistoryApi()
            findViewById<View>(R.id.rvHistory).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }


    }

    /**
     * Shows the grid's RecyclerView with two vertical columns and hides the other containers. It
     * removes every scroll listener already on the RecyclerView before creating a new adapter that
     * is handed the RecyclerView itself. It then wires load-more and item clicks.
     */
    private fun setGridviewAdapter() {
        findViewById<View>(R.id.rvListView).visibility = View.GONE
        findViewById<View>(R.id.rvGridView).findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        findViewById<View>(R.id.rvHistory).visibility = View.GONE
        findViewById<View>(R.id.rvUrlInsghts).visibility = View.GONE
        val mLayoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        findViewById<View>(R.id.rvGridView).findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
        findViewById<View>(R.id.rvGridView).findViewById<RecyclerView>(R.id.recyclerView).clearOnScrollListeners()
        gridViewAdapter = GridViewAdapter(this, voucherList,
                findViewById<View>(R.id.rvGridView).findViewById<RecyclerView>(R.id.recyclerView)!!, glideLoader)

        findViewById<View>(R.id.rvGridView).findViewById<RecyclerView>(R.id.recyclerView).adapter = gridViewAdapter
        // Does nothing while isLast is true. Otherwise, with 10 vouchers loaded, a null goes in at
        // index 10, row 10 is announced, start goes from 0 to 10 and the next page is requested.
        gridViewAdapter!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (!isLast) {
                    try {
                        // null entry shows the loading row until the next page arrives
                        voucherList.add(null)
                        gridViewAdapter!!.notifyItemInserted(voucherList.size - 1)
                        start += limit
                        getRewardClaimApi()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })
        // The position is used as an index into voucherList when the redeem params are built.
        gridViewAdapter!!.setOnClickListener(object : GridViewAdapter.OnClickListener {
            override fun onClick(position: Int) {
                redeemPermissionDialog(position)
            }
        })
    }

    /**
     * Single-column list over transactionHistoryModel with the same load-more scheme as the
     * voucher adapters. Its click listener does nothing.
     */
    private fun setTransactionHistoryAdapter() {
        findViewById<View>(R.id.rvHistory).findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this@RewardClaimActivity)
        findViewById<View>(R.id.rvHistory).findViewById<RecyclerView>(R.id.recyclerView).clearOnScrollListeners()
        transactionHistoryAdapter = TransactionHistoryAdapter(this@RewardClaimActivity, transactionHistoryModel,
                findViewById<View>(R.id.rvHistory).findViewById<RecyclerView>(R.id.recyclerView))
        findViewById<View>(R.id.rvHistory).findViewById<RecyclerView>(R.id.recyclerView).adapter = transactionHistoryAdapter
        transactionHistoryAdapter!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (!isLast) {
                    try {
                        transactionHistoryModel.add(null)
                        transactionHistoryAdapter!!.notifyItemInserted(transactionHistoryModel.size - 1)
                        // Pages advance by limit: 0, then 10, then 20. A failed page is handed
                        // back in getHistoryApi's onError.
                        start += limit
                        getHistoryApi()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })
        transactionHistoryAdapter!!.setOnClickListener(object : TransactionHistoryAdapter.OnClickListener {
            override fun onClick(position: Int) {

            }
        })
    }

    /**
     * Shows the list container, hides the others and attaches a fresh single-column adapter over
     * voucherList. Load-more and click wiring match setGridviewAdapter.
     */
    private fun setListviewAdapter() {
        findViewById<View>(R.id.rvListView).visibility = View.VISIBLE
        findViewById<View>(R.id.rvGridView).visibility = View.GONE
        findViewById<View>(R.id.rvHistory).visibility = View.GONE
        findViewById<View>(R.id.rvUrlInsghts).visibility = View.GONE
        findViewById<View>(R.id.rvListView).findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<View>(R.id.rvListView).findViewById<RecyclerView>(R.id.recyclerView).clearOnScrollListeners()
        listViewAdapter = ListViewAdapter(this, voucherList,
                findViewById<View>(R.id.rvListView).findViewById<RecyclerView>(R.id.recyclerView), glideLoader)

        findViewById<View>(R.id.rvListView).findViewById<RecyclerView>(R.id.recyclerView).adapter = listViewAdapter
        listViewAdapter!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (!isLast) {
                    try {
                        voucherList.add(null)
                        listViewAdapter!!.notifyItemInserted(voucherList.size - 1)
                        start += limit
                        getRewardClaimApi()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })

        listViewAdapter!!.setOnClickListener(object : ListViewAdapter.OnClickListener {
            override fun onClick(position: Int) {
                redeemPermissionDialog(position)
            }
        })
    }

    /**
     * Builds the request from limit and start as they are at call time, so callers change start
     * first. Resource strings give the keys. For the third page, limit is "10" and start is "20".
     */
    fun getRewardParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params[getString(R.string.param_limit)] = limit.toString()
        params[getString(R.string.param_start)] = start.toString()
        return params
    }

    /**
     * Yes starts the redeem call for the voucher at this position and then dismisses. Later only
     * dismisses.
     */
    private fun redeemPermissionDialog(position: Int) {
        MessageDialog(this)
                .setTitle(getString(R.string.redeem_voucher))
                .setMessage(getString(R.string.do_you_want_to_redeem_voucher))
                .setPositiveButton(getString(R.string.yes)) { dialog, which ->
                    getRedeemVoucherApi(position)
                    dialog.dismiss()
                }.setNegativeButton(getString(R.string.strLater)) { dialog,
                                                                    which -> dialog.dismiss() }.show()
    }

    /**
     * Only called from the redeem success handler, after strCode is set, so the message carries
     * that response's code.
     */
    private fun redeemDialog() {
        MessageDialog(this).setMessage("Voucher code :" + " " + strCode + " " + "will be sent on your registered Email id").setPositiveButton(getString(R.string.ok)) { dialog, which ->
            setTransactionHistory()

            findViewById<View>(R.id.rvListView).findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            findViewById<View>(R.id.rvGridView).findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            findViewById<View>(R.id.rvHistory).findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            dialog.dismiss()
        }.show()
    }

    /**
     * Same two params as the reward request. It also reads the shared start, so URL insights pages
     * from wherever the last tab change or load-more left it.
     */
    private fun getUrlInsighParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params[getString(R.string.param_limit)] = limit.toString()
        params[getString(R.string.param_start)] = start.toString()
        return params
    }

    private fun getHistoryParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params[getString(R.string.param_limit)] = limit.toString()
        params[getString(R.string.param_start)] = start.toString()
        return params
    }

    /**
     * Reads the voucher at this position and stores its points and name in strVoucherPts and
     * strVoucherName as a side effect. The voucherName!! throws if that entry, or its name, is
     * null.
     */
    private fun getRedeemVoucherParams(position: Int): HashMap<String, String> {
        val params = HashMap<String, String>()
        strVoucherPts = voucherList[position]?.points.toString()
        strVoucherName = voucherList[position]?.voucherName!!
        params[getString(R.string.param_voucher_id)] = voucherList[position]?.voucherId.toString()
        params[getString(R.string.param_voucher_type)] = "2"
        params[getString(R.string.param_points)] = strVoucherPts
        // Logs the redeem choice to analytics before the request is sent.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, strVoucherPts)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, strVoucherName)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

        return params
    }

    // Grid on server response
    private fun bindGridviewAdapter() {
        // Called after both success and error. With vouchers present, the grid container and its
        // RecyclerView are shown and the activity-level empty text is hidden. With none, that text
        // shows one of two messages, chosen by strLevel.
        if (voucherList.size > 0) {
            findViewById<View>(R.id.rvGridView).visibility = View.VISIBLE
            findViewById<View>(R.id.rvGridView).findViewById<View>(R.id.recyclerView).visibility = View.VISIBLE
            findViewById<View>(R.id.tvNoDatafound)?.visibility = View.GONE

        } else {
            findViewById<View>(R.id.rvGridView).findViewById<View>(R.id.recyclerView).visibility = View.GONE
            findViewById<View>(R.id.tvNoDatafound)?.visibility = View.VISIBLE
            if (strLevel.equals("Newbie")) {
                findViewById<CustomTextView>(R.id.tvNoDatafound).setText("Wait for New Rewards to appear")
            } else {
                findViewById<CustomTextView>(R.id.tvNoDatafound).setText("No rewards found")
            }
        }
        // The notify happens in both branches, so the adapter always reflects voucherList,
        // including after a clear.
        gridViewAdapter?.notifyDataSetChanged()
        gridViewAdapter?.setLoaded()
    }

    // transaction history on server response
    private fun bindHistoryAdapter() {
        // An empty history hides the RecyclerView and shows the history container's own tvNoData
        // text. The level does not change this message.
        if (transactionHistoryModel.size > 0) {
            findViewById<View>(R.id.rvHistory).visibility = View.VISIBLE
            findViewById<View>(R.id.rvHistory).findViewById<View>(R.id.recyclerView).visibility = View.VISIBLE
            (findViewById<View>(R.id.rvHistory)?.findViewById<View>(R.id.tvNoData) as? CustomTextView)?.visibility = View.GONE

        } else {
            findViewById<View>(R.id.rvHistory).findViewById<View>(R.id.recyclerView).visibility = View.GONE
            (findViewById<View>(R.id.rvHistory)?.findViewById<View>(R.id.tvNoData) as? CustomTextView)?.visibility = View.VISIBLE
            findViewById<View>(R.id.rvHistory).findViewById<CustomTextView>(R.id.tvNoData).setText("Transactions not done")
        }
        transactionHistoryAdapter?.notifyDataSetChanged()
        transactionHistoryAdapter?.setLoaded()
    }

    // Listview on server response
    private fun bindListviewAdapter() {
        // Unlike the grid, an empty list hides the activity-level tvNoDatafound. It shows the
        // tvNoData inside the list container instead, with the same two messages picked by
        // strLevel.
        if (voucherList.size > 0) {
            findViewById<View>(R.id.rvListView).visibility = View.VISIBLE
            findViewById<View>(R.id.rvListView).findViewById<View>(R.id.recyclerView).visibility = View.VISIBLE
            findViewById<View>(R.id.tvNoDatafound)?.visibility = View.GONE
            (findViewById<View>(R.id.rvListView)?.findViewById<View>(R.id.tvNoData) as? CustomTextView)?.visibility = View.GONE
        } else {
            findViewById<View>(R.id.rvListView).findViewById<View>(R.id.recyclerView).visibility = View.GONE
            if (findViewById<View>(R.id.tvNoDatafound) != null) {
                findViewById<CustomTextView>(R.id.tvNoDatafound).visibility = View.GONE
            }
            (findViewById<View>(R.id.rvListView)?.findViewById<View>(R.id.tvNoData) as? CustomTextView)?.visibility = View.VISIBLE
            if (strLevel.equals("Newbie")) {
                findViewById<View>(R.id.rvListView).findViewById<CustomTextView>(R.id.tvNoData).setText("Wait for New Rewards to appear")
            } else {
                findViewById<View>(R.id.rvListView).findViewById<CustomTextView>(R.id.tvNoData).setText("No rewards found")
            }

        }
        listViewAdapter?.notifyDataSetChanged()
        listViewAdapter?.setLoaded()
    }

    // Url on server response
    private fun bindUrlInsightsAdapter() {
        // An empty insights list shows a fixed message in the insights container's tvNoData.
        if (urlInsightModel.size > 0) {
            findViewById<View>(R.id.rvUrlInsghts).visibility = View.VISIBLE
            findViewById<View>(R.id.rvUrlInsghts).findViewById<View>(R.id.recyclerView).visibility = View.VISIBLE
            (findViewById<View>(R.id.rvUrlInsghts)?.findViewById<View>(R.id.tvNoData) as? CustomTextView)?.visibility = View.GONE

        } else {
            findViewById<View>(R.id.rvUrlInsghts).findViewById<View>(R.id.recyclerView).visibility = View.GONE
            (findViewById<View>(R.id.rvUrlInsghts)?.findViewById<View>(R.id.tvNoData) as? CustomTextView)?.visibility = View.VISIBLE
            findViewById<View>(R.id.rvUrlInsghts).findViewById<CustomTextView>(R.id.tvNoData).setText("You have not used power Url yet")

        }
        urlInsightshAdapter?.notifyDataSetChanged()
        urlInsightshAdapter?.setLoaded()
    }

    // Api call
    private fun getRewardClaimApi() {
        // Sends limit and start, as read by getRewardParams, together with the session token as
        // header. The three callbacks below handle the progress dialog, the paging rollback and
        // the rebind.
        NetworkCall.with(this).setEndPoint("reward-claim?").setRequestParams(getRewardParams()).setHeader(session?.token)
                .setResponseListener(object : RetrofitResponseListener {
                    // On failure a load-more drops its loading row and gives its page back to the
                    // next load-more; the voucherList is rebound, so the empty-state text shows if
                    // nothing was loaded.
                    override fun onError(code: Int, message: String) {
                        hideProgressBar()
                        // remove(null) is true only when a loading row was present, which means
                        // the failed call was a load-more. start then steps back, for example from
                        // 20 to 10, so the next load-more asks for the same page again.
                        if (voucherList.remove(null)) start -= limit
                        // Rebinds through the adapter of the current layout, so an empty
                        // voucherList shows its empty-state text.
                        if (!findViewById<ImageView>(R.id.ivListOrGrid).isSelected) {
                            bindGridviewAdapter()
                        } else {
                            bindListviewAdapter()

                        }

                    }

                    // The full-screen progress shows only for a first page that was not started by
                    // pull-to-refresh. Refresh has its own spinner, and load-more has the loading
                    // row.
                    override fun onPreExecute() {

                        if (!findViewById<ImageView>(R.id.ivListOrGrid).isSelected) {
                            if ((!findViewById<View>(R.id.rvGridView).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) && start == 0) {
                                showProgressBar().show()
                            }

                        } else if ((findViewById<ImageView>(R.id.ivListOrGrid).isSelected)) {
                            if ((!findViewById<View>(R.id.rvListView).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) && start == 0) {
                                showProgressBar().show()
                            }
                        }
                    }

                    override fun onSuccess(code: Int, jsonObject: JSONObject, response: String) {
                        hideProgressBar()

                        // Both spinners are cleared whichever layout is shown, since only one of
                        // them can be refreshing.
                        findViewById<View>(R.id.rvListView).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                        findViewById<View>(R.id.rvGridView).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                        // A failure anywhere in this block is only printed. voucherList is then
                        // left as it is at that point, without a rebind.
                        try {
                            // On a load-more the last entry is the null loading row. With 10
                            // vouchers plus that row at index 10, index 10 is removed and
                            // announced. On a first page the clear just below empties the rest
                            // anyway.
                            if (voucherList.size > 0) {
                                voucherList.removeAt(voucherList.size - 1)
                                if (!findViewById<ImageView>(R.id.ivListOrGrid).isSelected) {
                                    gridViewAdapter?.notifyItemRemoved(voucherList.size)
                                } else if ((findViewById<ImageView>(R.id.ivListOrGrid).isSelected)) {
                                    listViewAdapter?.notifyItemRemoved(voucherList.size)
                                }
                            }
                            if (start == 0) {
                                voucherList.clear()
                            }
                            // Only the value 1 marks the final page. A missing key reads as 0 and
                            // leaves load-more enabled.
                            isLast = jsonObject.optInt("is_last") == 1
                            strTotalPts = jsonObject.optInt("total_points").toString()
                            strLevel = jsonObject.optString("level_name")
                            findViewById<CustomTextView>(R.id.tvTotalPoints).setText(strTotalPts + " Points")
                            // "Newbie" shows the bare level name without the badge. Any other
                            // level shows the badge and has " Level" added.
                            if (strLevel.equals("Newbie")) {
                                findViewById<ImageView>(R.id.ivBadge).visibility = View.GONE
                                findViewById<CustomTextView>(R.id.tvLevel).setText(strLevel)

                            } else {
                                findViewById<ImageView>(R.id.ivBadge).visibility = View.VISIBLE
                                findViewById<CustomTextView>(R.id.tvLevel).setText(strLevel + " " + "Level")
                            }
                            rewardClaimModel = Gson().fromJson(jsonObject.toString(), RewardClaimModel::class.java)
                            // The voucher_list array is parsed into VoucherList items and added
                            // after the existing ones, or into the cleared list on a first page.
                            val type = object : TypeToken<ArrayList<VoucherList?>?>() {}.type
                            val list: ArrayList<VoucherList> = Gson().fromJson(jsonObject.optJSONArray("voucher_list").toString(), type)
                            voucherList.addAll(list)
                            // Binds to the layout that is current when the response arrives, not
                            // the one that made the request.
                            if (!findViewById<ImageView>(R.id.ivListOrGrid).isSelected) {
                                bindGridviewAdapter()
                            } else {
                                bindListviewAdapter()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }


                    }
                }).makeCall()
    }

    private fun getUrlInsightApi() {
        // Pages the URL insights list with the shared limit, start and isLast. It follows the same
        // order as the reward call: remove the loading row, clear on the first page, append,
        // rebind.
        NetworkCall.with(this).setEndPoint("url-insight")
                .setRequestParams(getUrlInsighParams())
                .setResponseListener(object : RetrofitResponseListener {
                    override fun onError(code: Int, message: String) {
                        hideProgressBar()
                        // A failed load-more drops its loading row and gives back its page, as in
                        // getRewardClaimApi.
                        if (urlInsightModel.remove(null)) start -= limit
                        bindUrlInsightsAdapter()
                    }

                    override fun onPreExecute() {
                        if ((!findViewById<View>(R.id.rvUrlInsghts).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) && start == 0) {
                            showProgressBar().show()
                        }
                    }

                    override fun onSuccess(code: Int, jsonObject: JSONObject, response: String) {
                        hideProgressBar()
                        // Ends pull-to-refresh here, since the insights refresh listener leaves
                        // the spinner running.
                        findViewById<View>(R.id.rvUrlInsghts).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

                        // This removes the trailing loading row of a load-more. On a first page
                        // the clear below then empties the list.
                        if (urlInsightModel.size > 0) {
                            urlInsightModel.removeAt(urlInsightModel.size - 1)
                            urlInsightshAdapter?.notifyItemRemoved(urlInsightModel.size)
                        }
                        if (start == 0) {
                            urlInsightModel.clear()
                        }
                        // This overwrites the shared isLast, which the other tabs' load-more
                        // listeners also read.
                        isLast = jsonObject.optInt("is_last") == 1
                        val listType = object : TypeToken<ArrayList<UrlInsightModel?>?>() {}.type
                        // The url_insights array is parsed into UrlInsightModel items.
                        val list: ArrayList<UrlInsightModel> = Gson().fromJson(jsonObject.optJSONArray("url_insights").toString(), listType)
                        urlInsightModel.addAll(list)
                        bindUrlInsightsAdapter()

                    }

                }).makeCall()
    }

    private fun getHistoryApi() {
        // Pages the transaction history with the shared paging state. It also refreshes the points
        // and level header from the same response.
        NetworkCall.with(this).setEndPoint("transaction-history")
                .setRequestParams(getHistoryParams())
                .setResponseListener(object : RetrofitResponseListener {
                    override fun onError(code: Int, message: String) {
                        hideProgressBar()
                        // A failed load-more removes its loading row and moves start back by
                        // limit. For example, a failure at start 10 returns it to 0.
                        if (transactionHistoryModel.remove(null)) start -= limit
                        bindHistoryAdapter()
                    }

                    override fun onPreExecute() {
                        if ((!findViewById<View>(R.id.rvHistory).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) && start == 0) {
                            showProgressBar().show()
                        }
                    }

                    // It does not parse inside a try, so an exception here reaches the caller of
                    // this callback.
                    override fun onSuccess(code: Int, jsonObject: JSONObject, response: String) {
                        hideProgressBar()
                        if (start == 0) {
                            hideProgressBar()
                        }

                        // On a load-more the trailing entry is the null loading row. It is removed
                        // and announced before the new page is added.
                        if (transactionHistoryModel.size > 0) {
                            transactionHistoryModel.removeAt(transactionHistoryModel.size - 1)
                            transactionHistoryAdapter?.notifyItemRemoved(transactionHistoryModel.size)
                        }
                        if (start == 0) {
                            transactionHistoryModel.clear()
                        }
                        // Only the value 1 ends paging. A missing key reads as 0.
                        isLast = jsonObject.optInt("is_last") == 1
                        val type = object : TypeToken<ArrayList<TransactionHistoryModel?>?>() {}.type
                        // The transaction_history array is parsed into TransactionHistoryModel
                        // items.
                        val list: ArrayList<TransactionHistoryModel> = Gson().fromJson(jsonObject.optJSONArray("transaction_history").toString(), type)
                        transactionHistoryModel.addAll(list)
                        // Same header rules as the reward response: points text, plus a level
                        // shown with or without the badge depending on "Newbie".
                        strTotalPts = jsonObject.optInt("total_points").toString()
                        strLevel = jsonObject.optString("level_name")
                        findViewById<CustomTextView>(R.id.tvTotalPoints).setText(strTotalPts + " Points")
                        if (strLevel.equals("Newbie")) {
                            findViewById<ImageView>(R.id.ivBadge).visibility = View.GONE
                            findViewById<CustomTextView>(R.id.tvLevel).setText(strLevel)

                        } else {
                            findViewById<ImageView>(R.id.ivBadge).visibility = View.VISIBLE
                            findViewById<CustomTextView>(R.id.tvLevel).setText(strLevel + " " + "Level")
                        }

                        bindHistoryAdapter()

                    }
                }).makeCall()

    }

    /**
     * Shows progress, posts the voucher id, type and points with the session token, and on error
     * shows the server message as a short toast. On success it keeps the returned code and opens
     * the code dialog.
     */
    private fun getRedeemVoucherApi(position: Int) {
        NetworkCall.with(this).setEndPoint("redeem-voucher").setRequestParams(getRedeemVoucherParams(position)).setHeader(session?.token).setResponseListener(object : RetrofitResponseListener {
            override fun onError(code: Int, message: String) {
                hideProgressBar()
                showToastShort(message)
            }

            override fun onPreExecute() {
                showProgressBar().show()
            }

            override fun onSuccess(code: Int, jsonObject: JSONObject, response: String) {
                hideProgressBar()
                strCode = jsonObject.optString("code")
                redeemDialog()
            }
        }).makeCall()
    }

    /**
     * Logs the tab tap, hides and disables the layout toggle, shows the insights container and
     * highlights this tab. It then builds the adapter before fetching the first page.
     */
    private fun setUrlInsights() {

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Url Insights Click")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        findViewById<ImageView>(R.id.ivListOrGrid).isClickable = false
        findViewById<ImageView>(R.id.ivListOrGrid).visibility = View.GONE
        findViewById<View>(R.id.rvListView).visibility = View.GONE
        findViewById<View>(R.id.rvGridView).visibility = View.GONE
        findViewById<View>(R.id.rvHistory).visibility = View.GONE
        findViewById<View>(R.id.rvUrlInsghts).visibility = View.VISIBLE
        findViewById<CustomTextView>(R.id.tvConvertPoints).setBackgroundDrawable(ContextCompat.getDrawable(this@RewardClaimActivity, R.drawable.shape_rectangle_corner_gray))
        findViewById<CustomTextView>(R.id.tvHistory).setBackgroundDrawable(ContextCompat.getDrawable(this@RewardClaimActivity, R.drawable.shape_rectangle_corner_gray))
        findViewById<CustomTextView>(R.id.tvUrlInsights).setBackgroundDrawable(ContextCompat.getDrawable(this@RewardClaimActivity, R.drawable.bg_red_rectangle))
        findViewById<CustomTextView>(R.id.tvConvertPoints).setTextColor(ContextCompat.getColor(this@RewardClaimActivity, R.color.color_gray_text))
        findViewById<CustomTextView>(R.id.tvHistory).setTextColor(ContextCompat.getColor(this@RewardClaimActivity, R.color.color_gray_text))
        findViewById<CustomTextView>(R.id.tvUrlInsights).setTextColor(ContextCompat.getColor(this@RewardClaimActivity, R.color.color_white))
        setUrlInsightsAdapter()


        // With start reset to 0, the response replaces urlInsightModel instead of appending to it.
        start = 0
        getUrlInsightApi()

        // This refresh only resets start and refetches. getUrlInsightApi's onSuccess clears the
        // spinner, while onError does not.
        findViewById<View>(R.id.rvUrlInsghts).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            start = 0
            getUrlInsightApi()
        }
    }

    /**
     * Single-column list over urlInsightModel with load-more wired like the other adapters. No
     * item click listener is set.
     */
    private fun setUrlInsightsAdapter() {
        findViewById<View>(R.id.rvUrlInsghts).findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this@RewardClaimActivity)
        findViewById<View>(R.id.rvUrlInsghts).findViewById<RecyclerView>(R.id.recyclerView).clearOnScrollListeners()
        urlInsightshAdapter = UrlInsightshAdapter(this, urlInsightModel, findViewById<View>(R.id.rvUrlInsghts).findViewById(R.id.recyclerView)
                as RecyclerView)
        findViewById<View>(R.id.rvUrlInsghts).findViewById<RecyclerView>(R.id.recyclerView).adapter = urlInsightshAdapter
        urlInsightshAdapter!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (!isLast) {
                    try {
                        urlInsightModel.add(null)
                        urlInsightshAdapter!!.notifyItemInserted(urlInsightModel.size - 1)
                        start += limit
                        getUrlInsightApi()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })
    }


    /**
     * True only when there is an active network and it reports as connected. Its result is checked
     * once, in setUI.
     */
    fun verifyAvailableNetwork(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

}
