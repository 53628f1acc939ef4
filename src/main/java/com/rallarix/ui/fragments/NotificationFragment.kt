/*
 * Shows a paged list of notifications fetched from the server. The user can swipe a row away to
 * delete it, clear all of them from a menu action, or tap one to open the screen its type points
 * to. onViewCreated builds a loading dialog and calls setUpUI, which requests the first page and
 * wires the adapter, swipe, load-more and tap listeners. Paging state lives in the shared fields
 * start, limit and isLast: onLoadMore appends a null loading row and advances start, and
 * getNotificationAPI either replaces or extends datalist from each response. The delete, clear and
 * read calls go to the server first and only then reload, clear or navigate, while
 * setHasOptionsMenu shows the clear action only when there are rows.
 */
package com.rallarix.ui.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rallarix.R
import com.rallarix.dialogs.MessageDialog
import com.rallarix.models.NotificationModel
import com.rallarix.newtork.NetworkCall
import com.rallarix.newtork.listeners.NoInternetListener
import com.rallarix.newtork.listeners.OnLoadMoreListener
import com.rallarix.newtork.listeners.RetrofitResponseListener
import com.rallarix.ui.BaseFragment
import com.rallarix.ui.activities.FAQActivity
import com.rallarix.ui.activities.LoginActivity
import com.rallarix.ui.activities.MainActivity
import com.rallarix.ui.activities.RewardClaimActivity
import com.rallarix.ui.activities.ShareAppActivity
import com.rallarix.ui.adapters.NotificationAdapter
import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator
import com.rallarix.widgets.CustomTextView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class NotificationFragment : BaseFragment(){


    /**
     * Offset of the next page request, sent as the start parameter. A value of 0 means the first
     * page, and it makes a response replace the list rather than extend it.
     */
    var start = 0
    lateinit var adapter: NotificationAdapter
    /**
     * Backing list shared with the adapter. A null entry is the loading row that onLoadMore
     * appends while the next page is being fetched.
     */
    var datalist = ArrayList<NotificationModel?>()
    /**
     * Set from the response's is_last flag. Because it starts true, load-more does nothing until a
     * first page reports that more data exists.
     */
    var isLast = true
    /**
     * Page size sent as the limit parameter. onLoadMore advances start by a literal 10, so paging
     * stays in step only while this is 10.
     */
    var limit = 10
    /**
     * Loading dialog built in onViewCreated; getNotificationAPI shows it for every list request
     * and dismisses it on every outcome.
     */
    private var daisProgressDialog: Dialog? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Row that was tapped last. apiReadNotification reads it after its call returns to choose a
     * destination, so the tap handler sets it before starting that call.
     */
    private var notificationsItem: NotificationModel? = null
    /**
     * Never filled in this class; it is passed as the category list to HomeFragment.newInstance.
     */
    private var categoryIds = java.util.ArrayList<Int>()
    var bookMarklist: ArrayList<Int> = arrayListOf()
    /**
     * This and newsId are passed unchanged to HomeFragment.newInstance for bookmark_queue
     * notifications; nothing in this class changes either one.
     */
    private var isBookarked = 1
    private var newsId: Int=-1


    /**
     * Inflates the clear-all menu and forces its action visible. The menu only appears while
     * setHasOptionsMenu(true) is in effect, and the list-binding code toggles that.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_clear_all, menu)
        super.onCreateOptionsMenu(menu, inflater)
        menu.findItem(R.id.action_clear).isVisible=true
    }

    /**
     * Handles only the clear action; every other item falls through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_clear) {
                clearAllDialog()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Asks for confirmation before clearing. With no rows, "yes" only shows the empty message.
     * Otherwise it hides the menu so the action cannot be repeated while the call runs, then
     * starts apiClearNoti, whose error path shows the menu again.
     */
    private fun clearAllDialog() {
        MessageDialog(mActivity).setMessage(getString(R.string.clear_all_message))
            .setPositiveButton(getString(R.string.yes)) { dialog, which ->
                if (datalist.isEmpty()) {
                    view!!.findViewById<View>(R.id.layoutRv)!!.findViewById<CustomTextView>(R.id.tvNoData).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.layoutRv)!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    setHasOptionsMenu(true)
                } else {
                    view!!.findViewById<View>(R.id.layoutRv)!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.layoutRv)!!.findViewById<CustomTextView>(R.id.tvNoData).visibility = View.GONE
                    setHasOptionsMenu(false)
                    apiClearNoti()
                }
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.no)) { dialog, which ->
                dialog.dismiss()
            }.show()
    }

    /**
     * Deletes one notification on the server after onSwiped has already taken its row out of the
     * adapter. Both outcomes reload from the first page, so the list ends up matching the server
     * whether or not the delete worked. The id is sent both in the endpoint path and in the
     * request body.
     */
    private fun deleteNotificationAPI(notificationId: Int?) {
        NetworkCall.with(mContext!!)
            .setRequestType(1)
            .setEndPoint("notification/remove/$notificationId")
            .setRequestParams(getDeleteNotificationParams(notificationId))
            .setHeader(session!!.token)
            .setNoInternetListener(object :NoInternetListener{
                override fun onNoInternet() {
                    showToastShort("Connect to internet in order to check notification")
                }
            })
            .setResponseListener(object : RetrofitResponseListener {
                override fun onPreExecute() {
                    // Shows the blocking progress bar only when no pull-to-refresh spinner is
                    // running and paging is at the first page. This keeps a delete made during a
                    // refresh, or after load-more, from stacking a second indicator.
                    if (!view!!.findViewById<View>(R.id.layoutRv).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing && start == 0) {
                        showProgressBar().show()
                    }
                }

                override fun onError(error: Int, message: String) {
                    hideProgressBar()
                    if (view == null) return // the user has left the screen
                    // Re-applies the list or empty state at once, because the swiped row is
                    // already gone from datalist before the reload brings it back.
                    bindAdapter()
                    // The server still holds the row that left the screen, so the list is reloaded.
                    start = 0
                    getNotificationAPI()
                }

                override fun onSuccess(responseCode: Int, jsonObject: JSONObject, message: String) {
                    hideProgressBar()
                    if (view == null) return // the user has left the screen
                    // A successful delete reloads from the first page instead of trusting the row
                    // already removed on screen.
                    start = 0
                    getNotificationAPI()
                }
            }).makeCall()
    }

    /**
     * Builds the body for the delete call, a single id entry. A null id becomes the text "null",
     * since toString on a nullable Int gives that.
     */
    private fun getDeleteNotificationParams(notificationId: Int?): java.util.HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            this["id"] = notificationId.toString()
        }
    }

    /**
     * Builds form-encoded request headers that accept JSON and carry the session token as a Bearer
     * credential. It reads session with !!, so it throws if no session is set.
     */
    private fun getHeaders(): HashMap<String, String> {
        val map: HashMap<String, String> = HashMap()
        map["Content-Type"] = "application/x-www-form-urlencoded"
        map["Accept"] = "application/json"
        map["Authorization"] = "Bearer " + session!!.token
        map["x-www-dais-v1-token"] = "YOUR_API_TOKEN"
        return map
    }

    /**
     * Shows either the list or the empty message based on the size of datalist, and shows the
     * clear menu only when rows exist. It then redraws the whole adapter and calls setLoaded so
     * the adapter can fire load-more again. It dereferences view with !!, so callers check that
     * the view still exists first.
     */
    private fun bindAdapter() {
        if (datalist.size > 0) {
            view!!.findViewById<View>(R.id.layoutRv).findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.layoutRv)?.findViewById<CustomTextView>(R.id.tvNoData)?.visibility = View.GONE
            setHasOptionsMenu(true)
        } else {
            view!!.findViewById<View>(R.id.layoutRv).findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            view!!.findViewById<View>(R.id.layoutRv)?.findViewById<CustomTextView>(R.id.tvNoData)?.visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.layoutRv)?.findViewById<CustomTextView>(R.id.tvNoData)?.text=getString(R.string.notification_no_data_found)
            setHasOptionsMenu(false)
        }
        adapter.notifyDataSetChanged()
        adapter.setLoaded()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built once per created view and reused for each request that getNotificationAPI makes.
        daisProgressDialog = Dialog(mActivity)
        daisProgressDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        daisProgressDialog!!.setContentView(R.layout.progress_dailog)
        daisProgressDialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        daisProgressDialog!!.setTitle("Loading")
        // Keeps the menu hidden until a response shows there are rows.
        setHasOptionsMenu(false)
        setUpUI()
    }

    /**
     * Wires up the RecyclerView in one place: a vertical linear layout, the adapter over datalist,
     * a scroll listener that ties pull-to-refresh to the top of the list, swipe-to-delete in both
     * directions, load-more paging and tap routing.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setUpAdapter() {
        val linearLayoutManager = LinearLayoutManager(mActivity)
        view!!.findViewById<View>(R.id.layoutRv)!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        adapter = NotificationAdapter(mActivity, datalist, view!!.findViewById<View>(R.id.layoutRv)!!.findViewById(R.id.recyclerView), glideLoader)
        view!!.findViewById<View>(R.id.layoutRv)!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        view!!.findViewById<View>(R.id.layoutRv)!!.findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        view!!.findViewById<View>(R.id.layoutRv)!!.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }

            // Allows pull-to-refresh only while the first row is the topmost visible one. For
            // example, after scrolling so that row 3 is at the top, findFirstVisibleItemPosition
            // returns 3 and the refresh gesture is disabled, so dragging down inside the list just
            // scrolls.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                view!!.findViewById<View>(R.id.layoutRv).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                    .isEnabled = linearLayoutManager.findFirstVisibleItemPosition() == 0
            }
        })
        // Passes 0 for drag directions and both LEFT and RIGHT for swipes, and both swipe
        // directions lead to the same delete.
        val callback: ItemTouchHelper.SimpleCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // Returns false for every move, so rows can never be reordered.
                return false
            }

            // Removes the row locally first and then sends the delete call; the snackbar only
            // reports it. Any exception in this block, including a null returned by removeItem, is
            // logged, and the row is left however the adapter now holds it.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                try {
                    val position = viewHolder.adapterPosition
                    val removedNotification = adapter.removeItem(position)
                    deleteNotificationAPI(removedNotification!!.notificationId)
                    val snackbar = Snackbar.make(viewHolder.itemView, "Notification deleted",Snackbar.LENGTH_LONG)
                    snackbar.show()
                } catch (e: Exception) {
                    Log.e("MainActivity", e.message.toString())
                }
            }

            // Paints the same background colour, delete icon and white delete label under the row
            // for either swipe direction. It then calls super, which moves the row itself with the
            // finger.
            override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                                     dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                RecyclerViewSwipeDecorator.Builder(
                    c, recyclerView, viewHolder, dX, dY,
                    actionState, isCurrentlyActive
                )
                    .addSwipeLeftBackgroundColor(
                        ContextCompat.getColor(
                            mActivity,
                            R.color.recycler_view_item_swipe_right_background
                        )
                    )
                    .addSwipeLeftActionIcon(R.drawable.ic_delete)
                    .addSwipeRightBackgroundColor(
                        ContextCompat.getColor(
                            mActivity,
                            R.color.recycler_view_item_swipe_right_background
                        )
                    )
                    .addSwipeRightActionIcon(R.drawable.ic_delete)
                    .addSwipeRightLabel(getString(R.string.action_delete))
                    .setSwipeRightLabelColor(Color.WHITE)
                    .addSwipeLeftLabel(getString(R.string.action_delete))
                    .setSwipeLeftLabelColor(Color.WHITE)
                    .create()
                    .decorate()
                super.onChildDraw(
                    c, recyclerView, viewHolder, dX, dY,
                    actionState, isCurrentlyActive
                )
            }
        }
        // Kept in a field and attached to the same RecyclerView the adapter draws into, so the
        // swipe callback above receives that list's gestures.
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper!!.attachToRecyclerView(view!!.findViewById<View>(R.id.layoutRv)!!.findViewById(R.id.recyclerView))
        // When the server reported more pages, appends a null loading row, advances start by 10
        // and fetches. For example, after the first page start is 0, the first load-more asks for
        // 10 and the next for 20. If a request fails, getNotificationAPI removes the null row and
        // steps start back by 10.
        adapter.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (!isLast) {
                  try {
                      datalist.add(null)
                      adapter.notifyItemInserted(datalist.size - 1)
                      start += 10
                      getNotificationAPI()
                  }catch (e:Exception){
                      e.printStackTrace()
                  }

                }
            }
        })

        adapter.setOnClickListener(object : NotificationAdapter.OnClickListener {
            // Routes a tapped row. A type containing "news_publish" always pushes HomeFragment at
            // the row's redirectionId first. After that, an unread row (isRead 0) is marked read
            // on the server and routed once that call succeeds, while an already-read row is
            // routed right away through the same chain of checks.
            override fun onClick(notificationsItem: NotificationModel, pos: Int) {
                this@NotificationFragment.notificationsItem = notificationsItem
                if (this@NotificationFragment.notificationsItem!!.notificationType.contains("news_publish"))
                    (mActivity as MainActivity).pushFragments(HomeFragment.newInstance("", null, 0, categoryIds, this@NotificationFragment.notificationsItem!!.redirectionId!!, 0, false, "", false)!!, true)
                if (this@NotificationFragment.notificationsItem!!.isRead != null && this@NotificationFragment.notificationsItem!!.isRead!!.toInt() == 0) {
                    apiReadNotification(notificationsItem?.notificationId.toString(), pos)
                } else {
                    // The checks are substring matches tried in order, and the first match wins.
                    // For example, "points_claim_history" matches this branch and opens
                    // RewardClaimActivity with redeem true, never the later "points" branch with
                    // redeem false.
                    if (this@NotificationFragment.notificationsItem!!.notificationType.contains("voucher_redeem") ||
                        this@NotificationFragment.notificationsItem!!.notificationType.contains("points_claim_history")
                    ) {
                        startActivity(Intent(mActivity, RewardClaimActivity::class.java).putExtra("redeem", true).putExtra("is_from_url",0))
                    } else if (this@NotificationFragment.notificationsItem!!.notificationType.contains("short_url_eligibility")) {
                        (mActivity as MainActivity).pushFragments(HomeFragment())
                    } else if (this@NotificationFragment.notificationsItem!!.notificationType.contains("tier") || this@NotificationFragment.notificationsItem!!.notificationType.contains("points")) {
                        startActivity(Intent(mActivity, RewardClaimActivity::class.java).putExtra("redeem", false).putExtra("is_from_url",0))
                    }else if (this@NotificationFragment.notificationsItem!!.notificationType.contains("url_insights")){
                        // This route passes is_from_url 3, while the other RewardClaimActivity
                        // routes in this chain pass 0.
                        startActivity(Intent(mActivity, RewardClaimActivity::class.java).putExtra("redeem", false).putExtra("is_from_url",3))
                    }else if (this@NotificationFragment.notificationsItem!!.notificationType.contains("app_usages")){
                        (mActivity as MainActivity).pushFragments(HomeFragment())
                    }  else  if (this@NotificationFragment.notificationsItem!!.notificationType.contains("faq")) {
                        startActivity(Intent(mActivity, FAQActivity::class.java))
                    }
                    else if (this@NotificationFragment.notificationsItem!!.notificationType.contains("news_Publish")) {
                        (mActivity as MainActivity).pushFragments(HomeFragment())
                    } else if (this@NotificationFragment.notificationsItem!!.notificationType.contains("share_app")) {
                        startActivity(Intent(mActivity, ShareAppActivity::class.java))
                    } else  if (this@NotificationFragment.notificationsItem!!.notificationType.contains("bookmark_queue")) {
                        (mActivity as MainActivity).pushFragments(HomeFragment.Companion.newInstance("", null, 0, categoryIds, newsId, isBookarked, false, "", false)!!, true)
                    } else   if (this@NotificationFragment.notificationsItem!!.notificationType.contains("registration")) {
                        startActivity(Intent(mActivity, LoginActivity::class.java))
                    } else   if (this@NotificationFragment.notificationsItem!!.notificationType.contains("category")) {
                        (mActivity as MainActivity).pushFragments(CategoryFragment())
                    } else   if (this@NotificationFragment.notificationsItem!!.notificationType.contains("side_bar")) {
                        (mActivity as MainActivity).findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
                    }else   if (this@NotificationFragment.notificationsItem!!.notificationType.contains("url_insights")){
                        startActivity(Intent(mActivity, RewardClaimActivity::class.java).putExtra("url_insights",false))
                    }
                }
            }
        })
    }

    /**
     * Marks one notification as read. It sends no auth header and shows no progress indicator of
     * its own. On success it routes by the type of notificationsItem through the same ordered
     * chain as the tap handler; on error nothing is routed.
     */
    private fun apiReadNotification(notificationId: String, pos: Int) {
        NetworkCall.with(mActivity).setEndPoint("read-notification")
            .setRequestParams(getNotificationReadParams(notificationId))
            .setResponseListener(object : RetrofitResponseListener {
                override fun onPreExecute() {

                }

                override fun onError(error: Int, message: String) {
                    hideProgressBar()
                }

                override fun onSuccess(responseCode: Int, jsonObject: JSONObject, message: String) {
                    hideProgressBar()
                    if (view == null) return // the user has left the screen
                    if (notificationsItem!!.notificationType.contains("voucher_redeem") ||
                        notificationsItem!!.notificationType.contains("points_claim_history")) {
                        startActivity(Intent(mActivity, RewardClaimActivity::class.java).putExtra("redeem", true).putExtra("is_from_url",0))
                    } else if (notificationsItem!!.notificationType.contains("short_url_eligibility")) {
                        (mActivity as MainActivity).pushFragments(HomeFragment())
                    } else if (notificationsItem!!.notificationType.contains("tier") || notificationsItem!!.notificationType.contains("points")) {
                        startActivity(Intent(mActivity, RewardClaimActivity::class.java).putExtra("redeem", false).putExtra("is_from_url",0))
                    }else if (notificationsItem!!.notificationType.contains("url_insights")){
                        startActivity(Intent(mActivity, RewardClaimActivity::class.java).putExtra("redeem", false).putExtra("is_from_url",3))
                    }else if (notificationsItem!!.notificationType.contains("app_usages")){
                        (mActivity as MainActivity).pushFragments(HomeFragment())
                    } else  if (notificationsItem!!.notificationType.contains("faq")) {
                        startActivity(Intent(mActivity, FAQActivity::class.java))
                    } else if (notificationsItem!!.notificationType.contains("news_Publish")) {
                        (mActivity as MainActivity).pushFragments(HomeFragment())
                    } else if (notificationsItem!!.notificationType.contains("share_app")) {
                        startActivity(Intent(mActivity, ShareAppActivity::class.java))
                    } else  if (notificationsItem!!.notificationType.contains("bookmark_queue")) {
                        (mActivity as MainActivity).pushFragments(HomeFragment.Companion.newInstance("", null, 0, categoryIds, newsId, isBookarked, false, "", false)!!, true)
                    } else   if (notificationsItem!!.notificationType.contains("registration")) {
                        startActivity(Intent(mActivity, LoginActivity::class.java))
                    } else   if (notificationsItem!!.notificationType.contains("category")) {
                        (mActivity as MainActivity).pushFragments(CategoryFragment())
                    } else   if (notificationsItem!!.notificationType.contains("side_bar")) {
                        (mActivity as MainActivity).findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
                    }else   if (notificationsItem!!.notificationType.contains("url_insights")){
                        startActivity(Intent(mActivity, RewardClaimActivity::class.java).putExtra("url_insights",false))
                    } else if (!notificationsItem!!.notificationType.contains("news_publish")) {
                        // No matching destination: reload the list so the read state is refreshed
                        start = 0
                        // Types containing news_publish are left out of this reload because the
                        // tap handler has already pushed HomeFragment for them.
                        getNotificationAPI()
                    }
                }
            }).makeCall()
    }

    /**
     * Builds the body for the read call, with the id under notification_id. The tap handler turns
     * a null id into the text "null" before passing it here.
     */
    private fun getNotificationReadParams(notificationId: String): java.util.HashMap<String, String> {
        val params = hashMapOf<String, String>()
        params["notification_id"] = notificationId
        return params
    }


    /**
     * Fetches one page of limit rows beginning at start. Both outcomes stop the refresh spinner
     * and dismiss the loading dialog, and when the view is already gone they only dismiss the
     * dialog.
     */
    private fun getNotificationAPI() {
        NetworkCall.with(mContext!!).setEndPoint("get-notification").setRequestParams(getParams()).setHeader(session?.token)
            .setNoInternetListener(object : NoInternetListener{
                override fun onNoInternet() {
                    showToastShort("Connect to internet in order to check notification")
                }

            }).setResponseListener(object : RetrofitResponseListener {
            override fun onPreExecute() {
                // Shown for every request, including load-more pages, pull-to-refresh and reloads
                // after a delete or read.
                daisProgressDialog!!.show()
            }

            override fun onError(error: Int, message: String) {
                hideProgressBar()
                if (view == null) { // the user has left the screen
                    daisProgressDialog!!.dismiss()
                    return
                }
                view!!.findViewById<View>(R.id.layoutRv).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                // A failed later page takes its loading row off and steps the offset back, so the
                // next load-more asks for the same page again.
                if (datalist.remove(null)) start -= 10
                bindAdapter()
                if (daisProgressDialog != null)
                    daisProgressDialog!!.dismiss()
            }

            override fun onSuccess(responseCode: Int, jsonObject: JSONObject, message: String) {
                hideProgressBar()
                if (view == null) { // the user has left the screen
                    daisProgressDialog!!.dismiss()
                    return
                }
                view!!.findViewById<View>(R.id.layoutRv).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                // Drops the trailing row. On a later page that row is the null loading row that
                // onLoadMore added. On the first page it is a real row, but the clear on the next
                // line discards the whole list anyway.
                if (datalist.size > 0) {
                    datalist.removeAt(datalist.size - 1)
                    adapter.notifyItemRemoved(datalist.size)
                }
                // With start 0 (first load, refresh, or a reload after a delete or read) the
                // response replaces the list; with any other start it appends. For example, at
                // start 10 the first ten rows stay and the new ones follow them.
                if (start == 0) datalist.clear()
                // Any value other than 1 counts as "more pages exist", which lets onLoadMore fetch
                // again.
                isLast = jsonObject.getInt("is_last") == 1
                val dataResponse = jsonObject.optJSONArray("notifications").toString()
                // Gson parses the notifications array into model objects, and the TypeToken keeps
                // the element type that the generic list would otherwise lose at runtime.
                val list = Gson().fromJson<java.util.ArrayList<NotificationModel?>>(dataResponse, object : TypeToken<java.util.ArrayList<NotificationModel?>?>() {}.type)
                if (list.size > 0) {
                    datalist.addAll(list)
                    view!!.findViewById<View>(R.id.layoutRv).findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.layoutRv).findViewById<CustomTextView>(R.id.tvNoData).visibility = View.GONE
                    setHasOptionsMenu(true)
                } else {
                    view!!.findViewById<View>(R.id.layoutRv).findViewById<CustomTextView>(R.id.tvNoData).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.layoutRv)?.findViewById<CustomTextView>(R.id.tvNoData)?.text=getString(R.string.notification_no_data_found)
                    view!!.findViewById<View>(R.id.layoutRv).findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    setHasOptionsMenu(false)
                }
                // bindAdapter recomputes visibility from the whole datalist, so an empty later
                // page still leaves the earlier rows on screen.
                bindAdapter()
                if (daisProgressDialog != null)
                    daisProgressDialog!!.dismiss()
            }
        }).makeCall()
    }


    /**
     * Builds the paging parameters. The keys come from string resources and the values are the
     * current limit and start, for example limit 10 and start 20 for the third page.
     */
    private fun getParams(): HashMap<String, String> {
        val map: HashMap<String, String> = HashMap()
        map[getString(R.string.param_limit)] = limit.toString()
        map[getString(R.string.param_start)] = start.toString()
        return map
    }

    /**
     * Clears every notification on the server with a call that has no request body. On success it
     * empties datalist and shows the empty message, and the menu stays hidden from clearAllDialog.
     */
    private fun apiClearNoti() {
        NetworkCall.with(mActivity).setEndPoint("clear-notification").setHeader(session?.token)
            .setResponseListener(object : RetrofitResponseListener {

                override fun onPreExecute() {
                    showProgressBar().show()
                }

                override fun onError(error: Int, message: String) {
                    hideProgressBar()
                    // The rows stay, so the clear action is offered again.
                    setHasOptionsMenu(true)
                }

                override fun onSuccess(responseCode: Int, jsonObject: JSONObject, message: String) {
                    hideProgressBar()
                    if (view == null) return // the user has left the screen
                    datalist.clear()
                    view!!.findViewById<View>(R.id.layoutRv).findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
                    view!!.findViewById<View>(R.id.layoutRv)!!.findViewById<CustomTextView>(R.id.tvNoData).visibility = View.VISIBLE
                }
            }).makeCall()
    }

    /**
     * Sets up the toolbar with a back arrow, requests the first page and then sets up the adapter.
     * The request starts before setUpAdapter assigns the lateinit adapter that the response
     * handlers use. Pull-to-refresh resets start to 0, so its response replaces the list instead
     * of appending.
     */
    private fun setUpUI() {
        val toolbar = view!!.findViewById<View>(R.id.layoutToolbar).findViewById<Toolbar>(R.id.toolbarLayout)
        setupToolBarWithBackArrow(toolbar, getString(R.string.notifications))
        start = 0
        getNotificationAPI()
        setUpAdapter()
        view!!.findViewById<View>(R.id.layoutRv).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            start = 0
            getNotificationAPI()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            // Creates the fragment with an empty argument bundle; nothing in this class reads its
            // arguments.
            val fragment: Fragment = NotificationFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }
}
