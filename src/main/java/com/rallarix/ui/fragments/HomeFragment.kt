/*
 * Shows a paged feed of news stories and ads in a ViewPager2 and handles the toolbar actions
 * around it: share, bookmark, search, refresh, notifications, points and a first-run tutorial.
 * Loading starts when DroidNet reports connectivity: onInternetConnectivityChanged calls netIsOn
 * or netIsOff, and both run setUI to build the adapter, the share dialog and the listeners.
 * netIsOn then fetches the news-list endpoint, while netIsOff reads the last saved feed from
 * DaisViewModel. getNewsDetailApi merges each page into newsList with admin and Google ad slots
 * inserted, while newsListWithoutAd keeps only stories and is saved for offline reading by
 * bindAdapter. Page changes drive CountDownTimers that report views and reads to the server after
 * a few seconds on one story, and that keep a daily usage list in the session.
 */
package com.rallarix.ui.fragments

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2

import com.rallarix.R
import com.rallarix.models.AdConfigModel
import com.rallarix.models.NewsList
import com.rallarix.models.PageSwipeCustomModel
import com.rallarix.newtork.NetworkCall
import com.rallarix.newtork.listeners.NoInternetListener
import com.rallarix.newtork.listeners.OnClickListener
import com.rallarix.newtork.listeners.OnLoadMoreListener
import com.rallarix.newtork.listeners.RetrofitResponseListener
import com.rallarix.roomDataBase.Dais
import com.rallarix.roomDataBase.DaisViewModel
import com.rallarix.ui.BaseFragment
import com.rallarix.ui.activities.MainActivity
import com.rallarix.ui.activities.RewardClaimActivity
import com.rallarix.ui.adapters.AdImageViewAdapter
import com.rallarix.ui.adapters.HomeAdapter
import com.rallarix.utility.CircularTextView
import com.rallarix.utility.Logger
import com.rallarix.utility.utlils
import com.rallarix.widgets.CustomButton
import com.rallarix.widgets.CustomTextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import java.io.File
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

import org.json.JSONObject


import com.droidnet.DroidListener
import com.droidnet.DroidNet

/**
 * Acts as View.OnClickListener for its own toolbar views, as the app's OnClickListener for taps
 * passed in with a position, and as DroidListener for connectivity changes. The fragment's
 * arguments are read in onAttach, before any view exists.
 */
class HomeFragment : BaseFragment(), View.OnClickListener, OnClickListener, DroidListener {
    /**
     * Recreated by setUI on every connectivity change, so code outside setUI treats it as
     * nullable. It also supplies the screenshot bitmap and the media players used by sharing and
     * page changes.
     */
    var homeAdapter: HomeAdapter? = null
    private var adPosition = 0
    /**
     * Category ids from the ARG_CATEGORY_IDS argument. getParams sends them only when the session
     * user has no stored category ids and no single story is requested.
     */
    private var categoryIds: ArrayList<Int>? = null
    /**
     * Category ids from ARG_SEARCH_CATEGORY_IDS. getParams uses them only while fromSearch is 1
     * and the searched keyword is empty.
     */
    private var categoryIdsFromSearch: ArrayList<Int>? = null
    /**
     * Set from ARG_NEWS_ID. Refresh, back and swipe actions reset it to -1, so the next request
     * returns to the general feed.
     */
    private var newsId = -1
    /**
     * A value of 1 switches the screen into bookmark mode: the request asks for bookmarked items,
     * the empty message changes and a back icon replaces the home icon. The same reset paths as
     * newsId set it back to 0.
     */
    private var isBookarked = 0
    /**
     * A value of 1 makes getParams send the search keyword and the search category ids. It is set
     * from ARG_FROM_SEARCH and cleared by refresh and back.
     */
    private var fromSearch = 0

    /**
     * File written by utlils.saveBitmap in the permission callbacks. The share methods read it
     * with !!, so they must run only after a save has stored it.
     */
    private var imagePath: File? = null
    /**
     * Assigned in setUI. bindAdapter and the offline reader use it, so they must not run before
     * the first setUI call.
     */
    private lateinit var daisViewModel: DaisViewModel
    /**
     * Holds the LiveData observed by getOfflineNews, so a later call can remove the old observers
     * before observing again.
     */
    private var offlineNews: LiveData<String>? = null
    private var model: NewsList? = null
    /**
     * The share dialog and its child views are inflated once per setUI call. shareDialog and the
     * personalise-link code fill them and show the dialog.
     */
    var dialogView: View? = null
    var dialogBuilder: AlertDialog? = null
    var tvLink: TextView? = null
    var tvShortenLink: TextView? = null
    var tvRedeem: TextView? = null
    var etShortenLink: EditText? = null
    var tvPersonaliseLink: TextView? = null
    var tvShareNow: TextView? = null
    /**
     * Timer started by openTimer to record the current story in the usage list. Unlike cTimer,
     * cancelTimer does not cancel it.
     */
    var timer: CountDownTimer? = null
    private var startPersonalise = 0
    /**
     * Cursor into interstitialAd for the next admin ad slot. It is reset to 0 whenever the feed
     * reloads from the start.
     */
    var indexAd = 0

    /**
     * Compared with HomeAdapter.getItemViewType in startTimer to decide whether a finished timer
     * reports a news view or an ad view.
     */
    private val TYPE_ITEM = 1
    private val TYPE_AD = 2

    /**
     * Short invitation link produced by the dynamic link request in the share click. Every share
     * text ends with it.
     */
    private var shortInvitationLink: String = ""
    /**
     * What the pager shows: stories with admin ads and Google ad placeholders interleaved. Pager
     * positions index this list, not newsListWithoutAd.
     */
    var newsList = java.util.ArrayList<NewsList?>()
    /**
     * Scratch copy of the page just received, walked once to build the interleaved list.
     */
    var newsListNew = java.util.ArrayList<NewsList?>()
    /**
     * Stories only, in server order across all loaded pages. bindAdapter saves it as JSON so the
     * offline reader can rebuild the feed without ads.
     */
    var newsListWithoutAd = java.util.ArrayList<NewsList?>()
    /**
     * In-memory usage records, one per story id, mirrored to session.usage as JSON. A successful
     * news-read call clears it.
     */
    var customModel = java.util.ArrayList<PageSwipeCustomModel?>()
    /**
     * Admin ads from ad_config, appended on every page response. Only the refresh and back paths
     * clear it, so it can grow across load-more pages.
     */
    var interstitialAd = java.util.ArrayList<NewsList?>()

    private var strSearchedKeyWord: String? = ""
    /**
     * Paging window sent to news-list. Load more adds 10 to start, which matches limit, so pages
     * follow each other at 0, 10, 20 and so on.
     */
    var start = 0
    var limit = 10
    private var strAdFrequency = 5
    var strShortLink = ""
    private var strLink = ""
    private var posViewPager = 0
    private lateinit var mDroidNet: DroidNet
    private var isConnected = false
    private var isFromSearch = false
    private var isFromRefresh = false
    /**
     * Three-second delay with one-second ticks. The timer after each feed load and openTimer both
     * use it.
     */
    val millisInFuture: Long = 3000
    val countDownInterval: Long = 1000
    /**
     * Today's date as dd-MM-yyyy, captured in setUI and written into each usage record so
     * openTimer can detect a new day.
     */
    private var date = ""
    private var strPersonaliseUrl = ""
    private var isNewsNoti = 0
    private var isFromGoogle: Boolean = false
    private var currentNewsPosition = 0
    private var fullscreenAdShowing = false
    private var redirectId = 0

    /*
    Google Ad Params
     */
    private var adLoader: AdLoader? = null
    private var mNativeAd: UnifiedNativeAd? = null
    lateinit var adRequest: AdRequest
    private var mInterstitialAd: InterstitialAd? = null

    /*
    Ad Admin Settings
     */
    private var strAdminAd = 0
    /**
     * Ad settings from ad_config on each page. strAdminAd and strGoogleAd switch admin and Google
     * slots on when 1, and the frequencies give the story count between slots. They reach
     * HomeAdapter only when setUI builds it.
     */
    private var strGoogleAd = 0
    private var strAdminAdFrequency = 0
    private var strGooglAdFrequency = 0
    private var adminAdPagerAdapter: AdImageViewAdapter? = null

    /**
     * The server's is_last from the latest page. Load more continues only while it is 0, and -1
     * marks that no page has arrived since a reset.
     */
    var isLast = -1
    /**
     * Current step of the first-run tutorial, advanced by each tap on btnIntroNext from 0 up to 7.
     */
    private var isStartFrom = 0

    /**
     * Points from get_points. The share dialog is offered only when strCurrentPts reaches
     * strEligibilityPts and strIsPersonalised is 1, and the dialog shows strRedeemPts.
     */
    var strCurrentPts = 0
    var strEligibilityPts = 0
    var strReferralPts = 0
    var strRedeemPts = 0
    var strIsPersonalised = 0
    private var strAdType = 0
    private var categoryName = ""
    private var isPlaying = false
    private var handler: Handler? = null
    /**
     * The single view timer. startTimer and getNewsDetailApi cancel it before replacing it, so
     * only the latest timer can fire.
     */
    private var cTimer: CountDownTimer? = null
    /**
     * Loading dialog built in onViewCreated. The network callbacks show and dismiss it around feed
     * loads and link creation.
     */
    private var daisProgressDialog: Dialog? = null
    private var limitPersonalise = 10

    var t1: Long = 0
    var t2: Long = 0
    var x1 = 0f
    var x2 = 0f
    var y1 = 0f
    var y2 = 0f

    /**
     * Handles taps on the views wired in setListeners. Each tapped view is first disabled for half
     * a second, so a quick second tap is ignored.
     */
    override fun onClick(v: View?) {
        preventDoubleClicks(v!!)
        when (v.id) {
            // Closing the ad area swaps it for the story detail layout.
            R.id.ivCloseAd -> {
                view?.findViewById<LinearLayout>(R.id.llAd)!!.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.llNewsDetail)!!.visibility = View.VISIBLE
            }
            R.id.ivShare -> {
                // Pager swiping stays off until the dynamic link task completes, on either branch,
                // so the current item cannot change while the share target is chosen.
                view?.findViewById<ViewPager2>(R.id.viewPager)!!.isUserInputEnabled = false
                daisProgressDialog!!.show()
                val bundle = Bundle()
                bundle.putString("content_type", "Share Click")
                // The invitation link carries the user's referral code as the invitedby query
                // parameter. referralCode must be non-null, or the !! throws before any link is
                // requested.
                val builder = Uri.parse("https://portal.example").buildUpon()
                val uri = builder.appendQueryParameter("invitedby", session.user?.referralCode!!).build()
                // Firebase builds the short dynamic link asynchronously and the completion
                // listener runs later, so the analytics event below is logged before the link is
                // ready.
                FirebaseDynamicLinks.getInstance()
                    .createDynamicLink()
                    .setLink(uri)
                    .setDomainUriPrefix("https://invite.example")
                    .setAndroidParameters(DynamicLink.AndroidParameters.Builder().build())
                    .buildShortDynamicLink()
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            shortInvitationLink = task.result!!.shortLink.toString()
                            if (newsList != null && newsList.size > 0) {
                                // Users with enough points and a personalised feed get the share dialog
                                if (strCurrentPts >= strEligibilityPts && strIsPersonalised == 1) {
                                    // The slug box is emptied before shareDialog refills it, so a
                                    // slug typed for an earlier story does not carry over.
                                    etShortenLink!!.setText("")
                                    shareDialog()
                                } else {
                                    isFromGoogle = true
                                    // Otherwise the current story is shared as a screenshot after
                                    // the storage permission check, passing its id and
                                    // HomeAdapter's current view.
                                    val currentNewsId = newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.newsId
                                    val layout = LinearLayout(mContext)
                                    layout.layoutParams = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT
                                    )
                                    layout.orientation = LinearLayout.VERTICAL
                                    val tempView = homeAdapter?.view
                                    checkImagePermission(currentNewsId!!, tempView!!)
                                }
                            }
                            view?.findViewById<ViewPager2>(R.id.viewPager)!!.isUserInputEnabled = true
                            daisProgressDialog!!.dismiss()
                        } else {
                            // A link failure shows a toast and still unlocks the pager and closes
                            // the loading dialog.
                            showToastShort("Link Error")
                            view?.findViewById<ViewPager2>(R.id.viewPager)?.isUserInputEnabled = true
                            daisProgressDialog!!.dismiss()
                        }
                    }
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
            }
            R.id.ivBookmark -> {
                val bundle = Bundle()
                bundle.putString("content_type", "Bookmark Click")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                // Three outcomes: online with stories toggles the current story's bookmark, online
                // with an empty list shows the no-bookmark message, and offline shows the
                // no-internet message.
                if (isConnected && newsList != null && newsList.size > 0) {
                    getBookmarkApi()
                } else if (newsList.isEmpty() && isConnected) {
                    showToastShort(getString(R.string.strNoBookmarkMsg))
                } else {
                    showToastShort(getString(R.string.strNoInternetBookmark))
                }
            }
            // Opens the activity's navigation drawer from the start side.
            R.id.ivHome -> {
                (mActivity as MainActivity).findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
            }
            R.id.ivSearch -> {
                val bundle = Bundle()
                bundle.putString("content_type", "Search Click")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                // Search and notifications open as new fragments that MainActivity pushes with an
                // animation.
                val activity = activity as MainActivity
                activity.pushFragmentsWithAnimation(SearchFragment.newInstance(), true)
            }
            R.id.btnIntroNext -> {
                val animation1: Animation = AlphaAnimation(0.3f, 1.0f)
                animation1.duration = 500
                animation1.startOffset = 1000
                val slide = AnimationUtils.loadAnimation(context, R.anim.slide)
                // Tutorial steps: each tap stops the blinking icon of the current step, hides it,
                // shows the next one and swaps the middle picture and caption. Step 2 starts the
                // slide animation on the swipe hand, step 6 relabels the button, and the tap at
                // step 7 hides the whole overlay without advancing further.
                if (isStartFrom == 0) {
                    isStartFrom++
                    view?.findViewById<ImageView>(R.id.ivIntroMenu)!!.clearAnimation()
                    view?.findViewById<ImageView>(R.id.ivIntroMenu)!!.visibility = View.GONE
                    view?.findViewById<ImageView>(R.id.ivIntroSearch)!!.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(R.id.ivMiddleIntroImage)!!.setImageResource(R.drawable.ic_intro_search)
                    view?.findViewById<CustomTextView>(R.id.tvIntroDescMiddle)!!.text = "Search Within App"
                } else if (isStartFrom == 1) {
                    isStartFrom++
                    view?.findViewById<ImageView>(R.id.ivIntroSearch)!!.clearAnimation()
                    view?.findViewById<ImageView>(R.id.ivIntroSearch)!!.visibility = View.GONE
                    view?.findViewById<ImageView>(R.id.ivIntroRefresh)!!.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(R.id.ivMiddleIntroImage)!!.setImageResource(R.drawable.ic_intro_refresh)
                    view?.findViewById<CustomTextView>(R.id.tvIntroDescMiddle)!!.text = "Tap to Refresh Feed"
                } else if (isStartFrom == 2) {
                    isStartFrom++
                    view?.findViewById<ImageView>(R.id.ivIntroRefresh)!!.clearAnimation()
                    view?.findViewById<ImageView>(R.id.ivIntroRefresh)!!.visibility = View.GONE
                    view?.findViewById<ImageView>(R.id.ivMiddleIntroImage)!!.setImageResource(R.drawable.ic_intro_swipe_hand)
                    view?.findViewById<ImageView>(R.id.ivMiddleIntroImage)!!.startAnimation(slide)
                    view?.findViewById<CustomTextView>(R.id.tvIntroDescMiddle)!!.text = "Swipe Side Wise to Read"
                } else if (isStartFrom == 3) {
                    isStartFrom++
                    view?.findViewById<ImageView>(R.id.ivMiddleIntroImage)!!.clearAnimation()
                    view?.findViewById<LinearLayout>(R.id.ivIntroPoints)!!.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(R.id.ivMiddleIntroImage)!!.setImageResource(R.drawable.ic_intro_points_symbol)
                    view?.findViewById<CustomTextView>(R.id.tvIntroDescMiddle)!!.text = "Tap Here to Visit Your Rewards Table"
                } else if (isStartFrom == 4) {
                    isStartFrom++
                    view?.findViewById<LinearLayout>(R.id.ivIntroPoints)!!.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.ivIntroPoints)!!.clearAnimation()
                    view?.findViewById<ImageView>(R.id.ivMiddleIntroImage)!!.clearAnimation()
                    view?.findViewById<ImageView>(R.id.ivIntroBookmark)!!.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(R.id.ivMiddleIntroImage)!!.setImageResource(R.drawable.favoritewhitebg)
                    view?.findViewById<CustomTextView>(R.id.tvIntroDescMiddle)!!.text = "Tap to Favourite"
                } else if (isStartFrom == 5) {
                    isStartFrom++
                    view?.findViewById<ImageView>(R.id.ivIntroBookmark)!!.visibility = View.GONE
                    view?.findViewById<ImageView>(R.id.ivIntroBookmark)!!.clearAnimation()
                    view?.findViewById<ImageView>(R.id.ivIntroNotificationBadge)!!.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(R.id.ivMiddleIntroImage)!!.setImageResource(R.drawable.ic_intro_notification)
                    view?.findViewById<CustomTextView>(R.id.tvIntroDescMiddle)!!.text = "Find Announcements"
                } else if (isStartFrom == 6) {
                    isStartFrom++
                    view?.findViewById<ImageView>(R.id.ivIntroNotificationBadge)!!.clearAnimation()
                    view?.findViewById<ImageView>(R.id.ivIntroNotificationBadge)!!.visibility = View.GONE
                    view?.findViewById<ImageView>(R.id.ivIntroShare)!!.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(R.id.ivMiddleIntroImage)!!.setImageResource(R.drawable.ic_intro_share)
                    view?.findViewById<CustomTextView>(R.id.tvIntroDescMiddle)!!.text = "Sharing Options"
                    view?.findViewById<CustomButton>(R.id.btnIntroNext)!!.text = "Got IT"
                } else if (isStartFrom == 7) {
                    view?.findViewById<LinearLayout>(R.id.linFirstTime)!!.visibility = View.GONE
                }
            }
            R.id.ivNotification -> {
                val bundle = Bundle()
                bundle.putString("content_type", "Notification Click")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                val activity = activity as MainActivity
                activity.pushFragmentsWithAnimation(NotificationFragment.newInstance(), true)
            }
            R.id.llPoints -> {
                val bundle = Bundle()
                bundle.putString("content_type", "Reward Claim Screen")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                // Opens the reward claim screen with the redeem extra set to false. Guests see
                // llPointsGray instead, which sends them to login.
                startActivity(Intent(mActivity, RewardClaimActivity::class.java).putExtra("redeem", false))
            }
            R.id.llPointsGray -> {
                val activity = activity as MainActivity
                activity.goToLogin()
            }
            R.id.ivRefresh -> {
                if (isConnected) {
                    val bundle = Bundle()
                    bundle.putString("content_type", "Refresh Click")
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                    // A refresh drops the deep-link flag and resets paging, the ad cursor and all
                    // lists. The empty list goes to the adapter before the new request, so old
                    // pages vanish at once.
                    session.storeDataByKey("from_deep_link", false)
                    start = 0
                    indexAd = 0
                    isLast = -1
                    interstitialAd.clear()
                    newsList.clear()
                    newsListWithoutAd.clear()
                    homeAdapter?.setItem(newsList)
                    Log.d("mytag", "From Refresh :::::::::")
                    getNewsDetailApi()
                } else {
                    showToastShort(getString(R.string.strNoInternetRefresh))
                }
            }
        }
    }

    /**
     * Fills and shows the share dialog for the pager's current item. An item with an empty
     * shortenUrl gets an editable slug box and an active personalise button. An item that already
     * has a short URL shows the slug with its fixed prefix removed, and the button is greyed and
     * disabled.
     */
    private fun shareDialog() {
        tvRedeem!!.text = "*$strRedeemPts points will be redeemed"
        strLink = newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.sourceUrl.toString()
        tvLink!!.text = strLink
        if (newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.shortenUrl.equals("")) {
            tvPersonaliseLink!!.isClickable = true
            tvPersonaliseLink!!.isEnabled = true
            getPersonaliseUrl()
        } else {
            // Only the part after the fixed prefix goes into the box, so a stored short URL of
            // that prefix plus abc shows as abc.
            etShortenLink!!.setText(newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]!!.shortenUrl!!.replace("https://cutt.ly/", ""))
            tvPersonaliseLink!!.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.shape_rectangle_corner_gray))
            tvPersonaliseLink!!.setTextColor(ContextCompat.getColor(mActivity, R.color.color_gray_border))
            tvPersonaliseLink!!.isClickable = false
            etShortenLink!!.isEnabled = false
        }

        // Share Now: a story with a short URL shares that link; otherwise the share text uses
        // tvLink, the source URL set above. The dialog is dismissed right after the permission
        // check is started.
        tvShareNow!!.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("content_type", "Share Url Click")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
            val layout = LinearLayout(mContext)
            layout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            layout.orientation = LinearLayout.VERTICAL
            val logoView = ImageView(mContext)
            logoView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            logoView.setImageResource(R.drawable.ic_logo)
            val tempView: View = homeAdapter!!.view!!
            if (newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]!!.shortenUrl != "") {
                strShortLink = newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]!!.shortenUrl.toString()
                checkShortenPermission(strShortLink, tempView)
            } else {
                checkShareNewsPermission(strShortLink, tempView)
            }
            dialogBuilder?.dismiss()
        }

        // The same dialogView is reused for every share, and setView is applied on each call.
        dialogBuilder?.setView(dialogView)
        dialogBuilder?.show()
    }

    /**
     * Turns the personalise button on (red background, white text, editable slug box) and sets its
     * click handler. A click needs a connection and a non-blank slug, then posts create-short-url
     * with the current story id and the slug. On success the dialog closes and the feed reloads
     * through getNewsDetailApiAfterPersonal, so the story's new shortenUrl is shown.
     */
    private fun getPersonaliseUrl() {
        tvPersonaliseLink?.isClickable = true
        etShortenLink!!.isEnabled = true
        tvPersonaliseLink?.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.shape_rectangle_corner_red))
        tvPersonaliseLink?.setTextColor(ContextCompat.getColor(mActivity, R.color.color_white))
        tvPersonaliseLink?.setOnClickListener {
            if (!isConnected) {
                showToastShort(getString(R.string.strNoInternetShortenUrl))
            } else {
                val bundle = Bundle()
                bundle.putString("content_type", "Personalised Url Click")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                if (etShortenLink!!.text.toString().trim().isEmpty()) {
                    showToastShort("But fill the box first")
                } else {
                    etShortenLink!!.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                        }
                    })
                    val map = HashMap<String, String>()
                    // limit and start go along with the story id and the slug, which is sent
                    // exactly as typed, without trimming.
                    map[getString(R.string.param_limit)] = limit.toString()
                    map[getString(R.string.param_start)] = start.toString()
                    map[getString(R.string.param_newsId)] = newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.newsId.toString()
                    map[getString(R.string.param_slashtag)] = etShortenLink?.text.toString()
                    NetworkCall
                        .with(mActivity)
                        .setEndPoint("create-short-url")
                        .setRequestParams(map)
                        .setNoInternetListener(object : NoInternetListener {
                            override fun onNoInternet() {
                                showToastShort(getString(R.string.strNoInternetShortenUrl))
                            }
                        })
                        .setResponseListener(object : RetrofitResponseListener {
                            override fun onPreExecute() {
                                showProgressBar().show()
                            }

                            override fun onSuccess(responseCode: Int, jsonObject: JSONObject, response: String) {
                                hideProgressBar()
                                dialogBuilder?.dismiss()
                                getNewsDetailApiAfterPersonal()
                            }

                            override fun onError(responseCode: Int, message: String) {
                                hideProgressBar()
                                showToastShort(message)
                            }
                        }).makeCall()
                }
            }
        }
    }

    /**
     * Reports one hit for the item at Position. A type of n means a news story and any other value
     * an ad; a viewType of c means a click and any other value a view. The four cases differ only
     * in the analytics content type text, and the same values then go to the ad-hits-count
     * endpoint.
     */
    private fun getInterstitialAdHitsCountApi(Position: Int, type: String, viewType: String) {
        // Firebase tracking event for news and interstitial ad clicks/views
        val bundle = Bundle()
        if (type == "n") {
            if (viewType == "c") {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Click to read full article For " + newsList[Position]?.newsId)
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, session.user?.userId.toString())
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, session.user?.fullName)
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
            } else {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "View full article For " + newsList[Position]?.newsId)
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, session.user?.userId.toString())
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, session.user?.fullName)
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
            }
        } else {
            if (viewType == "c") {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Interstitial Ad Click For " + newsList[Position]?.adId)
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, session.user?.userId.toString())
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, session.user?.fullName)
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
            } else {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Interstitial Ad View For " + newsList[Position]?.adId)
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, session.user?.userId.toString())
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, session.user?.fullName)
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
            }
        }
        // Flattens the bundle for the debug log in the form {key=value, key=value}.
        val bundleToString = bundle.keySet().joinToString(", ", "{", "}") { key ->
            "$key=${bundle.get(key)}"
        }
        Log.d("BundleData", bundleToString)

        NetworkCall
            .with(mActivity)
            .setRequestParams(getInterstitialAdHitsCountParams(Position, type, viewType, "android"))
            .setEndPoint("ad-hits-count")
            .setNoInternetListener(object : NoInternetListener {
                override fun onNoInternet() {
                    showToastShort(getString(R.string.strNoInternetNews))
                }
            })
            .setNoInternetListener(object : NoInternetListener {
                override fun onNoInternet() {
                    showToastShort(getString(R.string.strNoInternetNews))
                }
            })
            .setResponseListener(object : RetrofitResponseListener {
                override fun onPreExecute() {
                }

                override fun onSuccess(responseCode: Int, jsonObject: JSONObject, response: String) {
                    Logger.e("Ad Hits Count::::::::")
                    // A successful click hit whose item has an adClickUrl opens that URL.
                    val adClickUrl = newsList[Position]!!.adClickUrl
                    if (adClickUrl != null && viewType == "c") {
                        if (!adClickUrl.startsWith("https://") && !adClickUrl.startsWith("http://")) {
                            openCustomTabs(Uri.parse("http://" + adClickUrl))
                        } else {
                            openCustomTabs(Uri.parse(adClickUrl))
                        }
                    }
                }

                override fun onError(responseCode: Int, message: String) {
                    hideProgressBar()
                }
            }).makeCall()
    }

    /**
     * ad_id is taken from the item even for news hits, and a null adId is sent as the text null.
     * app_type receives the caller's device_type, which is android at the call in this class.
     */
    private fun getInterstitialAdHitsCountParams(Position: Int, type: String, viewType: String, device_type: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["ad_id"] = newsList[Position]?.adId.toString()
        map["type"] = type
        map["view_type"] = viewType
        map["app_type"] = device_type
        return map
    }

    /**
     * Headers for news-read: a form-encoded body, a JSON response, the session token as a Bearer
     * credential and a fixed app token header.
     */
    private fun getNewsReadHeaders(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["Content-Type"] = "application/x-www-form-urlencoded"
        map["Accept"] = "application/json"
        map["Authorization"] = "Bearer" + " " + session.token
        map["x-www-dais-v1-token"] = "YOUR_API_TOKEN"
        return map
    }

    private fun getUsageApi() {

    }

    private fun getUsageParams(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map[getString(R.string.param_counter_enable)] = "1"
        return map
    }

    /**
     * Returns true only when strDate is today. A parsed dd-MM-yyyy date is midnight, which is
     * before now for both today and past days, and the formatted comparison then tells today from
     * the past. A future date fails before() and returns false. Text that SimpleDateFormat cannot
     * parse makes parse throw.
     */
    fun checkDate(strDate: String): Boolean {
        val dateFormat = SimpleDateFormat("dd-MM-yyyy")
        val strDateNew = dateFormat.parse(strDate)
        var isPresent = false
        if (strDateNew.before(Date())) {
            isPresent = dateFormat.format(Date()) == strDate

            //If isPresent is true, its Today's date else its past date
        }
        return isPresent
    }

    /**
     * Adds the story at the pager's current position to the usage list when it is a news item,
     * meaning not a Google ad and with no imageUrl. Records already stored in session.usage are
     * merged into customModel first, skipping ids already present. Each loop pass tests the same
     * current item and checkValueContainsorNot stops repeats, so a call adds at most one record.
     * When the list reaches exactly 10 records, getUsageApi is called.
     */
    fun addData() {
        if (view?.findViewById<ViewPager2>(R.id.viewPager) != null) {
            val model = PageSwipeCustomModel()
            var customModel1 = java.util.ArrayList<PageSwipeCustomModel>()
            // Stored usage is parsed only when it is a quoted JSON array: the outer quotes are cut
            // off and backslashes removed, so a stored value like "[{\"newsId\":1}]" becomes
            // [{"newsId":1}].
            if (session.usage.toString().startsWith("\"[")) {
                if (session.usage != null && !session.usage.equals("")) {
                    val gson = Gson()
                    val listType: Type =
                        object : TypeToken<java.util.ArrayList<PageSwipeCustomModel>?>() {}.type
                    customModel1 = gson.fromJson<Any>(
                        session.usage!!.substring(1, session.usage!!.length - 1).replace("\\", ""),
                        listType
                    ) as java.util.ArrayList<PageSwipeCustomModel>
                }
            }

            if (customModel1.size > 0) {
                for (i in customModel1.indices) {
                    if (!checkValueContainsorNot(customModel1[i].newsId!!)) {
                        customModel.add(customModel1[i])
                    }
                }
            }

            // The cap of 10 applies to the merged list, so no record is added once ten stories are
            // stored.
            if (customModel.size < 10) {
                for (i in newsList.indices) {
                    if (newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.isGoogleAd == false &&
                        newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.imageUrl.isNullOrEmpty()
                    ) {
                        model.newsId = newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.newsId!!
                        model.currentDate = date
                        if (!checkValueContainsorNot(model.newsId!!)) {
                            customModel.add(model)
                            val jsonCart = Gson().toJson(customModel)
                            session.usage = jsonCart
                        }
                    }
                }

                if (customModel.size == 10) {
                    getUsageApi()
                }
            }
        }
    }

    /**
     * Runs only when online with offline reading on and a stored usage string. It parses that
     * string the same way as addData and calls getUsageApi when it holds exactly 10 records.
     */
    private fun checkConnectionForCount() {
        if (isConnected && session.readOfflineOnOff == 1 && session.usage.toString().contains("") && !session.usage.equals("")) {
            var customModel1 = java.util.ArrayList<PageSwipeCustomModel>()
            val gson = Gson()
            val listType: Type =
                object : TypeToken<java.util.ArrayList<PageSwipeCustomModel?>?>() {}.type
            customModel1 = gson.fromJson<Any>(
                session.usage!!.substring(1, session.usage!!.length - 1).replace("\\", ""),
                listType
            ) as java.util.ArrayList<PageSwipeCustomModel>
            if (customModel1.size > 0) {
                if (customModel1.size == 10) {
                    getUsageApi()
                }
            }
        }
    }

    /**
     * Linear scan of customModel for a record with the given story id. Every record must have a
     * non-null newsId.
     */
    private fun checkValueContainsorNot(usedNewsId: Int): Boolean {
        var isContain = false
        if (customModel.size > 0) {
            for (model in customModel) {
                if (model?.newsId!! == usedNewsId) {
                    isContain = true
                }
            }
        }
        return isContain
    }

    /**
     * Called from the pager's scroll state, so pull-to-refresh works only while the pager is idle.
     * Does nothing once the view is gone.
     */
    private fun enableDisableSwipeRefresh(enable: Boolean) {
        if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.isEnabled = enable
        }
    }

    /**
     * Pushes newsList into the adapter and sets the visible state after any load. With items, the
     * pager is shown, and a current index past the end is reset to 0 (for example index 12 after a
     * reload returned 8 items). Without items, tvNoData explains why: a category hint when a
     * single story of an unselected category was requested, an empty-bookmarks message, or a retry
     * message.
     */
    private fun bindAdapter() {
        if (newsList.size > 0) {
            if ((newsList.size > 0) && newsList.size <= view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem) {
                view?.findViewById<ViewPager2>(R.id.viewPager)!!.setCurrentItem(0)
            }
            view?.findViewById<ViewPager2>(R.id.viewPager)!!.visibility = View.VISIBLE
            view?.findViewById<CustomTextView>(R.id.tvNoData)?.visibility = View.GONE
        } else {
            when {
                newsId != -1 && categoryName != "" -> {
                    val text1String = "Oops! Seems like you are interested in $categoryName. Please tap here ( Modify my feed ) to select $categoryName."
                    view?.findViewById<CustomTextView>(R.id.tvNoData)!!
                        .setTextColor(ContextCompat.getColor(mActivity, R.color.color_gray_dark))
                    // Colours the "( Modify my feed )" part of the message red. A tap opens the
                    // category picker so the user can add categoryName to the feed.
                    setColor(
                        view?.findViewById<CustomTextView>(R.id.tvNoData)!!,
                        text1String,
                        "( Modify my feed )", ContextCompat.getColor(mActivity, R.color.color_red_background)
                    )
                    view?.findViewById<CustomTextView>(R.id.tvNoData)!!.setOnClickListener {
                        val activity = activity as MainActivity
                        activity.pushFragments(CategoryFragment.newInstance())
                    }
                }
                isBookarked == 1 -> {
                    view?.findViewById<CustomTextView>(R.id.tvNoData)!!.text = getString(R.string.strBookmarkEmpty)
                }
                else -> {
                    view?.findViewById<CustomTextView>(R.id.tvNoData)!!.text = "Try again, many things get better just with another try !"
                }
            }
            view?.findViewById<ViewPager2>(R.id.viewPager)!!.visibility = View.GONE
            view?.findViewById<CustomTextView>(R.id.tvNoData)?.visibility = View.VISIBLE
        }
        homeAdapter?.setItem(newsList)
        homeAdapter?.setLoaded()
        // setIsBookMarked also turns pager input back on, which ends the lock set by
        // getNewsDetailApi. With an empty list the lock stays, but the pager is hidden then.
        if (newsList.size > 0) {
            val iBookMark = newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.isBookmarked == 1
            if (iBookMark) {
                setIsBookMarked(true)
            } else {
                setIsBookMarked(false)
            }
        }
        // Keep the ad-free list for offline reading
        val dais = Dais(mActivity.getString(R.string.newsListOfflineData), Gson().toJson(newsListWithoutAd))
        // The story-only list is stored under the same offline key after every bind, and
        // exceptions from the insert are swallowed.
        try {
            daisViewModel.insert(dais)
        } catch (ex: Exception) {

        }
    }

    /**
     * Loads one page of news-list with getParams and merges it into the feed. The pager stays
     * locked until bindAdapter re-enables it through setIsBookMarked. When start is 0 both lists
     * are cleared first, so refreshes replace the feed while load-more appends to it. Missing
     * get_points or ad_config objects make getJSONObject throw, and non-integer values in them
     * make the Int casts throw.
     */
    fun getNewsDetailApi() {
        cancelTimer()
        view?.findViewById<ViewPager2>(R.id.viewPager)!!.isUserInputEnabled = false
        view?.findViewById<ViewPager2>(R.id.viewPager)!!.isEnabled = false
        // The notification badge is styled before the call: white stroke of width 1 on a red fill.
        view?.findViewById<CircularTextView>(R.id.tvCount)?.setStrokeWidth(1)
        view?.findViewById<CircularTextView>(R.id.tvCount)?.setStrokeColor("#ffffff")
        view?.findViewById<CircularTextView>(R.id.tvCount)?.setSolidColor("#FF0000")
        view?.findViewById<CircularTextView>(R.id.tvCount)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white))
        NetworkCall
            .with(mContext!!)
            .setRequestParams(getParams())
            .setEndPoint("news-list")
            .setNoInternetListener(object : NoInternetListener {
                override fun onNoInternet() {
                    showToastShort(getString(R.string.strNoInternetNews))
                }
            })
            .setResponseListener(object : RetrofitResponseListener {
                override fun onPreExecute() {
                    daisProgressDialog!!.show()
                }

                override fun onSuccess(responseCode: Int, jsonObject: JSONObject, response: String) {
                    hideProgressBar()
                    if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null) {
                        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.isRefreshing = false
                    }
                    if (start == 0) {
                        newsListWithoutAd.clear()
                        newsList.clear()
                    }
                    // optInt yields 0 when is_last is absent, which lets load more continue.
                    isLast = jsonObject.optInt("is_last")
                    if (view?.findViewById<ViewPager2>(R.id.viewPager) != null) {
                        val data = Gson().fromJson(jsonObject.optString("news_list").toString(), Array<NewsList>::class.java)
                        newsListWithoutAd.addAll(data)

                        val get_points: JSONObject = jsonObject.getJSONObject("get_points")
                        strCurrentPts = get_points["current_points"] as Int
                        strEligibilityPts = get_points["eligibility_points"] as Int
                        strRedeemPts = get_points["redeemed_points_share"] as Int
                        strReferralPts = get_points["referral_points_share"] as Int
                        strIsPersonalised = get_points["is_personalised"] as Int

                        // session.userPoints keeps the latest count for the offline screens.
                        view?.findViewById<CustomTextView>(R.id.tvPoints)!!.text = strCurrentPts.toString()
                        session.userPoints = strCurrentPts
                        //Ads Setting
                        val adConfigJson: JSONObject = jsonObject.getJSONObject("ad_config")

                        strAdminAd = adConfigJson["interestial_is_admin_ad"] as Int
                        strGoogleAd = adConfigJson["interestial_is_google_ad"] as Int
                        strAdminAdFrequency = adConfigJson["admin_ad_frequency"] as Int
                        strGooglAdFrequency = adConfigJson["google_ad_frequency"] as Int

                        val adConfig = GsonBuilder().create().fromJson(
                            jsonObject.getJSONObject("ad_config").toString(), AdConfigModel::class.java
                        )
                        // interstitialAd keeps ads from earlier pages too, so indexAd can keep
                        // advancing across pages.
                        interstitialAd.addAll(ArrayList(adConfig.interstialAds))
                        val list = ArrayList<NewsList?>()

                        newsListNew.clear()
                        newsListNew.addAll(data)
                        // Insert admin and Google ads after every configured number of news
                        newsListNew.mapIndexed { index, _ ->
                            list.add(newsListNew[index])

                            // Slots are counted over the whole feed, not the page. With start 10
                            // and frequency 5, the admin ad follows index 4 because 10 + 5 is a
                            // multiple of 5, i.e. after the 15th story. If indexAd has run past
                            // the end of interstitialAd it steps back by one, so the last admin ad
                            // repeats: with two ads, indexAd 2 becomes 1, ad 1 is used and indexAd
                            // returns to 2.
                            if (interstitialAd.size > 0 && strAdminAd == 1 && strAdminAdFrequency != 0 && (start + (index + 1)) % strAdminAdFrequency == 0) {
                                if (interstitialAd.size <= indexAd) {
                                    indexAd -= 1
                                }
                                val adModel: NewsList? = interstitialAd[indexAd]
                                list.add(adModel!!)
                                indexAd++
                            }
                            // A Google slot is an empty NewsList flagged isGoogleAd. With
                            // frequency 3, one follows the 3rd, 6th and 9th story. When both
                            // frequencies hit the same story, the admin ad comes first.
                            if (strGooglAdFrequency != 0 && strGoogleAd == 1 && (start + (index + 1)) % strGooglAdFrequency == 0) {
                                val googleAdPlaceholder = NewsList()
                                googleAdPlaceholder.isGoogleAd = true
                                list.add(googleAdPlaceholder)
                            }
                        }
                        newsList.addAll(
                            list
                        )

                        val getNotificationCount = jsonObject.getInt("notification_count")
                        if (jsonObject.getInt("notification_count") > 0) {
                            view?.findViewById<CircularTextView>(R.id.tvCount)?.visibility = View.VISIBLE
                            view?.findViewById<CircularTextView>(R.id.tvCount)?.text = getNotificationCount.toString()
                        } else {
                            view?.findViewById<CircularTextView>(R.id.tvCount)?.visibility = View.GONE
                        }

                        // After a load, this three-second timer starts startTimer, which waits
                        // another three seconds. If no page change comes in between, the first
                        // story's view is reported about six seconds after the page arrives.
                        val timer1: CountDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
                            override fun onTick(millisUntilFinished: Long) {
                            }

                            override fun onFinish() {
                                startTimer()
                            }
                        }
                        cancelTimer()
                        cTimer = timer1.start()

                        // Prepares the share dialog for the first item. An empty shortenUrl turns
                        // the personalise button on, inside a try block; otherwise the slug is
                        // shown and the button disabled.
                        if (newsList != null && newsList.size > 0) {
                            if (newsList[0]?.shortenUrl.equals("")) {
                                try {
                                    tvPersonaliseLink!!.isEnabled = true
                                    tvPersonaliseLink!!.isClickable = true
                                    getPersonaliseUrl()
                                } catch (e: Exception) {

                                }
                            } else {
                                if (etShortenLink != null) {
                                    etShortenLink!!.setText(newsList[0]?.shortenUrl!!.replace("https://cutt.ly/", ""))
                                    tvPersonaliseLink?.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.shape_rectangle_corner_gray))
                                    tvPersonaliseLink?.setTextColor(ContextCompat.getColor(mActivity, R.color.color_gray_border))
                                    tvPersonaliseLink!!.isClickable = false
                                    etShortenLink!!.isEnabled = false
                                }
                            }
                        }
                        bindAdapter()
                        if (daisProgressDialog != null) {
                            daisProgressDialog!!.dismiss()
                        }
                    }
                }

                // On failure the existing lists are bound again, so the screen keeps what it had
                // or shows the empty message.
                override fun onError(responseCode: Int, message: String) {
                    hideProgressBar()
                    bindAdapter()
                    if (daisProgressDialog != null) {
                        daisProgressDialog!!.dismiss()
                    }
                }
            }).makeCall()
    }

    private fun getTrendingPostApi() {
        NetworkCall
            .with(mActivity)
            .setRequestParams(getTrendingPostParams())
            .setEndPoint("trending-post")
            .setNoInternetListener(object : NoInternetListener {
                override fun onNoInternet() {
                    showToastShort("Ooops! You are Offline")
                }
            })
            .setResponseListener(object : RetrofitResponseListener {
                override fun onPreExecute() {
                }

                override fun onSuccess(responseCode: Int, jsonObject: JSONObject, response: String) {
                    if (newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.articleSourceLink != null) {
                        if (!newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.articleSourceLink!!.startsWith("https://") && !newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.articleSourceLink!!.startsWith("http://")) {
                            openCustomTabs(Uri.parse("http://" + newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.articleSourceLink))
                        } else {
                            openCustomTabs(Uri.parse(newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.articleSourceLink.toString()))
                        }
                    } else {
                        showToastShort("Full Article is not present")
                    }
                }

                override fun onError(responseCode: Int, message: String) {
                    hideProgressBar()
                }
            }).makeCall()
    }

    /**
     * Redraws the adapter's pages and refreshes the points and notification count each time the
     * fragment returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        homeAdapter?.notifyDataSetChanged()
        apiGetCount()
    }

    /**
     * Fetches user-points with the session token and updates the points label, session.userPoints
     * and the notification badge, which is hidden at 0. current_points must be an Int. The label
     * update sits in a try block, so a missing view does not stop the badge update.
     */
    fun apiGetCount() {
        NetworkCall
            .with(mActivity)
            .setEndPoint("user-points")
            .setHeader(session.token)
            .setNoInternetListener(object : NoInternetListener {
                override fun onNoInternet() {
                    showToastShort(getString(R.string.strNoInternetNews))
                }
            })
            .setResponseListener(object : RetrofitResponseListener {
                override fun onPreExecute() {
                }

                override fun onSuccess(responseCode: Int, jsonObject: JSONObject, response: String) {
                    strCurrentPts = jsonObject["current_points"] as Int

                    try {
                        view?.findViewById<CustomTextView>(R.id.tvPoints)!!.text = strCurrentPts.toString()
                        session.userPoints = strCurrentPts
                    } catch (e: Exception) {

                    }

                    val getNotificationCount = jsonObject.getInt("notification_count")
                    if (jsonObject.getInt("notification_count") == 0) {
                        view?.findViewById<CircularTextView>(R.id.tvCount)?.visibility = View.GONE
                    } else {
                        view?.findViewById<CircularTextView>(R.id.tvCount)?.visibility = View.VISIBLE
                        view?.findViewById<CircularTextView>(R.id.tvCount)?.text = getNotificationCount.toString()
                    }
                }

                override fun onError(responseCode: Int, message: String) {
                }
            }).makeCall()
    }

    private fun getTrendingPostParams(): HashMap<String, String> {
        val trendingPostParams = HashMap<String, String>()
        trendingPostParams["news_id"] = newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.newsId.toString()
        return trendingPostParams
    }

    /**
     * Stops the view timer, releases both adapter players, and undoes the DroidNet registration
     * from onCreateView and the receiver registration from setUI.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
        homeAdapter?.playerRelease()
        homeAdapter?.playerReleaseNews()
        mDroidNet.removeInternetConnectivityChangeListener(this)
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mMessageNotificationComes)
    }

    /**
     * setUI runs only from here, through netIsOn or netIsOff. The adapter, the share dialog and
     * the listeners therefore exist only after the first connectivity callback, and they are
     * rebuilt on every later one.
     */
    override fun onInternetConnectivityChanged(isConnected: Boolean) {
        this.isConnected = isConnected
        if (isConnected) {
            netIsOn()
        } else {
            netIsOff()
        }
    }

    /**
     * With offline reading on, the saved feed is shown through getOfflineNews. Otherwise the pager
     * is hidden and a message suggests the offline option.
     */
    private fun netIsOff() {
        (activity as MainActivity).netIsOff()
        setUI()
        if (session.readOfflineOnOff == 1) {
            getOfflineNews()
            view?.findViewById<CustomTextView>(R.id.tvNoData)!!.visibility = View.GONE
            view?.findViewById<ViewPager2>(R.id.viewPager)!!.visibility = View.VISIBLE
        } else {
            view?.findViewById<CustomTextView>(R.id.tvNoData)!!.text = "You have no Internet\nTry the Read Offline option"
            view?.findViewById<CustomTextView>(R.id.tvNoData)!!.visibility = View.VISIBLE
            view?.findViewById<ViewPager2>(R.id.viewPager)!!.visibility = View.GONE
        }
    }

    /**
     * Colours the first occurrence of text2String inside text1String. text2String must occur in
     * text1String; otherwise indexOf gives -1 and the span range is invalid.
     */
    private fun setColor(tv: TextView, text1String: String, text2String: String, color: Int) {
        tv.setText(text1String, TextView.BufferType.SPANNABLE)
        val str = tv.text as Spannable
        val i = text1String.indexOf(text2String)
        str.setSpan(ForegroundColorSpan(color), i, i + text2String.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Guests (isSocial 0) load only the feed. Signed-in users also fetch the notification count.
     */
    private fun netIsOn() {
        (activity as MainActivity).netIsOn()
        // When readOfflineOnOff is not 1, only isSocial 1 loads anything; any other non-zero value
        // loads neither the feed nor the count.
        setUI()
        if (session.user!!.isSocial == 0) {
            getNewsDetailApi()
        } else {
            if (session.readOfflineOnOff != 1) {
                if (session.user!!.isSocial == 1) {
                    getNewsDetailApi()
                    getNotificationCountApi()
                }
            } else {
                getNewsDetailApi()
                getNotificationCountApi()
            }
        }
        // In bookmark mode the back icon returns to the general feed. It clears the deep-link
        // flag, all lists and the mode flags, reloads from start 0 and restores the home icon;
        // offline it only shows a toast.
        if (isBookarked == 1) {
            view?.findViewById<ImageView>(R.id.ivHome)!!.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.ivBack)!!.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener {
                if (isConnected) {
                    session.storeDataByKey("from_deep_link", false)
                    indexAd = 0
                    interstitialAd.clear()
                    newsList.clear()
                    newsListWithoutAd.clear()
                    newsId = -1
                    start = 0
                    isBookarked = 0
                    fromSearch = 0
                    getNewsDetailApi()
                    view?.findViewById<ImageView>(R.id.ivHome)!!.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(R.id.ivBack)!!.visibility = View.GONE
                } else {
                    showToastShort("No internet")
                }
            }
        }
    }

    /**
     * Registers with DroidNet before inflating the layout; onDestroy removes the listener again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mDroidNet = DroidNet.getInstance()
        mDroidNet.addInternetConnectivityListener(this)
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Builds the transparent, title-less loading dialog, starts the icon blinking and applies the
     * guest visibility rules.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)
        daisProgressDialog = Dialog(mActivity)
        daisProgressDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        daisProgressDialog!!.setContentView(R.layout.progress_dailog)
        daisProgressDialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        daisProgressDialog!!.setTitle("Loading")
        // A false firstTime means the tutorial has not been shown yet. Setting the flag here makes
        // this its only showing.
        if (!session.firstTime) {
            view.findViewById<LinearLayout>(R.id.linFirstTime).visibility = View.VISIBLE
            session.setIsFirstTime(true)
        } else {
            view.findViewById<LinearLayout>(R.id.linFirstTime).visibility = View.GONE
        }

        applyAnimationTOIcons()
        setIsGuestValidation()
    }

    /**
     * Builds the news-list request. A deep link sends the stored news_id. A search sends the
     * keyword with the user's categories when a keyword is given, or with the search categories
     * when it is empty. Otherwise the user's stored categories win over categoryIds. newsId, start
     * and limit are added afterwards, and a newsId other than -1 overrides the deep-link id.
     */
    private fun getParams(): HashMap<String, String?> {
        val map = HashMap<String, String?>()
        if (isBookarked == 1) {
            map[getString(R.string.param_isBookmarked)] = "1"
        } else {
            map[getString(R.string.param_isBookmarked)] = "0"
        }
        // While the session flag from_deep_link is true, the request targets the stored news_id.
        // Refresh and back actions clear the flag.
        if (session.getDataByKey("from_deep_link", false)!!) {
            map[getString(R.string.param_newsId)] = session.getDataByKey("news_id", "")
        } else if (fromSearch == 1 && categoryIdsFromSearch != null) {
            if (!strSearchedKeyWord.equals("")) {
                map[getString(R.string.param_arr_categoryIds)] = session.user!!.categoryIds
            } else {
                map[getString(R.string.param_arr_categoryIds)] = TextUtils.join(",", categoryIdsFromSearch!!)
            }
            map[getString(R.string.param_keyword)] = strSearchedKeyWord
        } else {
            if (session.user!!.categoryIds != "") {
                map[getString(R.string.param_arr_categoryIds)] = session.user!!.categoryIds
            } else if (newsId == -1 && categoryIds != null) {
                map[getString(R.string.param_arr_categoryIds)] = TextUtils.join(",", categoryIds!!)
            }
        }
        // Callers pass -1 for "no single story", as does a fragment made without arguments. Any
        // other value is sent as the news id.
        if (newsId != -1) {
            map[getString(R.string.param_newsId)] = newsId.toString()
        }
        map[getString(R.string.param_start)] = start.toString()
        map[getString(R.string.param_limit)] = limit.toString()
        // last_id is the datetime of the second-to-last item, which is index 10 when newsList
        // holds 12 items. It is left out when fewer than two items are loaded.
        if (newsList.size > 1) {
            map[getString(R.string.param_last_id)] = newsList[newsList.size - 2]?.datetime.toString()
        }
        return map
    }

    /**
     * Toggles the bookmark of the current story. getBookmarkParams asks for the opposite state,
     * and on success the local flag and icon flip without reading the response message.
     */
    private fun getBookmarkApi() {
        NetworkCall
            .with(mContext!!)
            .setEndPoint("makebookmark")
            .setRequestParams(getBookmarkParams())
            .setHeader(session.token)
            .setNoInternetListener(object : NoInternetListener {
                override fun onNoInternet() {
                    showToastShort(getString(R.string.strNoInternetBookmark))
                }
            })
            .setResponseListener(object : RetrofitResponseListener {
                override fun onPreExecute() {
                    showProgressBar().show()
                }

                override fun onSuccess(responseCode: Int, jsonObject: JSONObject, response: String) {
                    hideProgressBar()
                    if (view?.findViewById<ViewPager2>(R.id.viewPager) != null) {
                        jsonObject.optString("message")
                        // The current item is read again on success, so the flip applies to
                        // whatever story is current at that moment.
                        val iSBookMark = newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.isBookmarked == 1
                        if (iSBookMark) {
                            view?.findViewById<ImageView>(R.id.ivBookmark)!!.isSelected = false
                            newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.isBookmarked = 0
                            setIsBookMarked(false)
                        } else {
                            view?.findViewById<ImageView>(R.id.ivBookmark)!!.isSelected = true
                            newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.isBookmarked = 1
                            setIsBookMarked(true)
                        }
                    }
                }

                override fun onError(responseCode: Int, message: String) {
                    hideProgressBar()
                }
            }).makeCall()
    }

    /**
     * Calls news-list with an empty parameter map and the session token, but reads only
     * notification_count and hides the badge at 0.
     */
    private fun getNotificationCountApi() {
        NetworkCall
            .with(mActivity)
            .setEndPoint("news-list")
            .setRequestParams(getNotiParams())
            .setHeader(session.token)
            .setNoInternetListener(object : NoInternetListener {
                override fun onNoInternet() {
                    showToastShort(getString(R.string.strNoInternetNews))
                }
            })
            .setResponseListener(object : RetrofitResponseListener {
                override fun onPreExecute() {
                }

                override fun onSuccess(responseCode: Int, jsonObject: JSONObject, response: String) {
                    val getNotificationCount = jsonObject.getInt("notification_count")
                    if (jsonObject.getInt("notification_count") == 0) {
                        view?.findViewById<CircularTextView>(R.id.tvCount)?.visibility = View.GONE
                    } else {
                        view?.findViewById<CircularTextView>(R.id.tvCount)?.visibility = View.VISIBLE
                        view?.findViewById<CircularTextView>(R.id.tvCount)?.text = getNotificationCount.toString()
                    }
                }

                override fun onError(responseCode: Int, message: String) {
                    hideProgressBar()
                }
            }).makeCall()
    }

    private fun getNotiParams(): HashMap<String, String> {
        val map = HashMap<String, String>()
        return map
    }

    /**
     * Sends the inverse of the current flag: a story with isBookmarked 1 sends 0, and any other
     * value sends 1.
     */
    private fun getBookmarkParams(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map[getString(R.string.param_newsId)] = newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.newsId.toString()
        val iSBookMark = newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.isBookmarked == 1
        if (iSBookMark) {
            map[getString(R.string.param_isBookmarked)] = "0"
        } else {
            map[getString(R.string.param_isBookmarked)] = "1"
        }
        return map
    }

    /**
     * Disables the view for 500 ms. The Handler binds to the calling thread's looper, so this must
     * run on a thread with one, as click callbacks on the main thread do.
     */
    fun preventDoubleClicks(v: View) {
        v.isEnabled = false
        Handler().postDelayed({ v.isEnabled = true }, 500)
    }

    private fun getShortenUrl(position: Int) {
        if (newsList[position]?.shortenUrl.equals("")) {
            tvPersonaliseLink!!.isEnabled = true
            tvPersonaliseLink!!.isClickable = true
            getPersonaliseUrl()
        } else {
            if (etShortenLink != null) {
                etShortenLink!!.setText(newsList[position]?.shortenUrl!!.replace("https://cutt.ly/", ""))
                tvPersonaliseLink?.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.shape_rectangle_corner_gray))
                tvPersonaliseLink?.setTextColor(ContextCompat.getColor(mActivity, R.color.color_gray_border))
                tvPersonaliseLink!!.isClickable = false
                etShortenLink!!.isEnabled = false
            }
        }
    }

    /**
     * Marks offline reading as on and observes the saved feed JSON. Old observers are removed
     * first, so repeated calls do not stack handlers. Each emission is used only while offline and
     * non-empty: the stories replace newsListWithoutAd and go to the adapter. The bookmark icon
     * follows the item at the pager's current index, or stays off if that index is out of range.
     */
    private fun getOfflineNews() {
        session.readOfflineOnOff = 1
        offlineNews?.removeObservers(this)
        offlineNews = daisViewModel.getJsonData(mActivity.getString(R.string.newsListOfflineData))
        offlineNews!!.observe(this, Observer { s ->
            if (!isConnected && s != null && !s.equals("", ignoreCase = true)) {
                val listType: Type = object : TypeToken<ArrayList<NewsList>>() {}.type
                val offlineList = Gson().fromJson<Any>(s, listType) as ArrayList<NewsList?>
                Logger.e("ROOM DATABASE:::::::::::::$offlineList")
                newsListWithoutAd.clear()
                newsListWithoutAd.addAll(offlineList)
                homeAdapter?.setItem(newsListWithoutAd)
                view?.findViewById<ImageView>(R.id.ivBookmark)!!.isSelected = false
                for (item in newsListWithoutAd) {
                    Logger.e("Bookmark offline id===>", item?.isBookmarked.toString())
                }
                view?.findViewById<ImageView>(R.id.ivBookmark)!!.isSelected = newsListWithoutAd.getOrNull(view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem)?.isBookmarked == 1
                // Offline bookmark screen shows only the bookmarked stories
                if (isBookarked == 1) {
                    view?.findViewById<ImageView>(R.id.ivHome)!!.visibility = View.GONE
                    view?.findViewById<ImageView>(R.id.ivBack)!!.visibility = View.VISIBLE
                    // Each bookmarked story found shows the pager again. If none is found, the
                    // empty-bookmark message replaces the pager.
                    val bookmarkedList = ArrayList<NewsList?>()
                    for (item in newsListWithoutAd) {
                        if (item!!.isBookmarked != 1) {
                            continue
                        }
                        bookmarkedList.add(item)
                        view?.findViewById<ImageView>(R.id.ivBookmark)!!.isSelected = true
                        view?.findViewById<CustomTextView>(R.id.tvNoData)!!.visibility = View.GONE
                        view?.findViewById<ViewPager2>(R.id.viewPager)!!.visibility = View.VISIBLE
                    }
                    if (bookmarkedList.isEmpty()) {
                        view?.findViewById<CustomTextView>(R.id.tvNoData)!!.text = getString(R.string.strBookmarkEmpty)
                        view?.findViewById<CustomTextView>(R.id.tvNoData)!!.visibility = View.VISIBLE
                        view?.findViewById<ViewPager2>(R.id.viewPager)!!.visibility = View.GONE
                    }
                    homeAdapter?.setItem(bookmarkedList)
                    // Back in offline bookmark mode restores the full saved list without a network
                    // call. isBookarked itself stays 1.
                    view?.findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener {
                        newsListWithoutAd.clear()
                        newsListWithoutAd.addAll(offlineList)
                        homeAdapter?.setItem(newsListWithoutAd)
                        view?.findViewById<ImageView>(R.id.ivHome)!!.visibility = View.VISIBLE
                        view?.findViewById<ImageView>(R.id.ivBack)!!.visibility = View.GONE
                        view?.findViewById<CustomTextView>(R.id.tvNoData)!!.visibility = View.GONE
                        view?.findViewById<ViewPager2>(R.id.viewPager)!!.visibility = View.VISIBLE
                        view?.findViewById<ImageView>(R.id.ivBookmark)!!.isSelected = false
                        for (item in newsListWithoutAd) {
                            Logger.e("Bookmark offline id===>", item?.isBookmarked.toString())
                        }
                        view?.findViewById<ImageView>(R.id.ivBookmark)!!.isSelected = newsListWithoutAd.getOrNull(view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem)?.isBookmarked == 1
                    }
                }
                // Offline, the points come from session.userPoints, which apiGetCount or a feed
                // load last wrote.
                view?.findViewById<CustomTextView>(R.id.tvPoints)!!.text = session.userPoints.toString()
            }
        })
    }

    private fun getOfflineBookmarkData() {
        session.readOfflineOnOff = 0
        daisViewModel.getJsonData(mActivity.getString(R.string.newsListOfflineData)).observe(this, Observer { s ->
            if (!isConnected && s != null && !s.equals("", ignoreCase = true)) {
                val listType: Type = object : TypeToken<ArrayList<NewsList>>() {}.type
                val offlineList = Gson().fromJson<Any>(s, listType) as ArrayList<NewsList?>
                Logger.e("ROOM DATABASE:::::::::::::$offlineList")
                val bookmarkedList = ArrayList<NewsList?>()
                for (item in newsListWithoutAd) {
                    if (item!!.isBookmarked != 1) {
                        if (item.isBookmarked != 0) {
                            continue
                        }
                        showToastShort(getString(R.string.strBookmarkEmpty))
                        continue
                    }
                    bookmarkedList.add(item)
                }
                homeAdapter?.setItem(bookmarkedList)
                for (item in bookmarkedList) {
                    Logger.e("Bookmark offline id===>", item?.isBookmarked.toString())
                    view?.findViewById<ImageView>(R.id.ivBookmark)!!.isSelected = item?.isBookmarked == 1
                }
                view?.findViewById<CustomTextView>(R.id.tvPoints)!!.text = session.userPoints.toString()
            }
        })
    }

    /**
     * Argument keys shared by newInstance and getArgumentsData; the two must use the same keys for
     * the values to round-trip.
     */
    companion object {
        private const val ARG_CATEGORY_IDS = "param1"
        private const val ARG_KEYWORD = "param10"
        private const val ARG_NEWS_ID = "param2"
        private const val ARG_IS_BOOKMARK = "param3"
        private const val ARG_IS_DEEP_LINK = "isDeepLink"
        private const val ARG_CATEGORY_NAME = "param5"
        private const val ARG_IS_FROM_SEARCH = "isFromSearch"
        private const val ARG_FROM_SEARCH = "fromSearch"
        private const val ARG_SEARCH_CATEGORY_IDS = "param9"
        const val AD_MANAGER_AD_UNIT_ID = "/6499/example/native"

        /**
         * categoryIds is stored under ARG_SEARCH_CATEGORY_IDS and read back as categoryIdsFromSearch. param1 is
         * stored under ARG_CATEGORY_IDS and becomes categoryIds.
         */
        @JvmStatic
        fun newInstance(searchKeyword: String, categoryIds: java.util.ArrayList<Int>?, fromOpt: Int, param1: java.util.ArrayList<Int>?, newsId: Int, isBookmark: Int, isFromDeepLink: Boolean, categoryName: String, isFromSearch: Boolean): Fragment =
            HomeFragment().apply {
                // Either id list may be null. Bundle stores the null and getIntegerArrayList
                // returns null for it.
                arguments = Bundle().apply {
                    putString(ARG_KEYWORD, searchKeyword)
                    putInt(ARG_FROM_SEARCH, fromOpt)
                    putIntegerArrayList(ARG_CATEGORY_IDS, param1)
                    putIntegerArrayList(ARG_SEARCH_CATEGORY_IDS, categoryIds)
                    putInt(ARG_NEWS_ID, newsId)
                    putInt(ARG_IS_BOOKMARK, isBookmark)
                    putBoolean(ARG_IS_DEEP_LINK, isFromDeepLink)
                    putString(ARG_CATEGORY_NAME, categoryName)
                    putBoolean(ARG_IS_FROM_SEARCH, isFromSearch)
                }
            }
    }

    fun getAdLoader(): AdLoader? {
        return adLoader
    }

    fun setAdLoader(adLoader: AdLoader?) {
        this.adLoader = adLoader
    }

    fun getCTimer(): CountDownTimer? {
        return cTimer
    }

    fun setCTimer(cTimer: CountDownTimer?) {
        this.cTimer = cTimer
    }

    /**
     * Receives taps passed in with a position through the app's OnClickListener. Online, it
     * reports a click hit for the pager's last selected position and then opens the full article
     * through getTrendingPostApi.
     */
    override fun onClick(position: Int) {
        if (isConnected) {
            getInterstitialAdHitsCountApi(posViewPager, "n", "c")
            getTrendingPostApi()
        } else {
            showToastShort("Ooops! You are Offline")
        }
    }

    fun getAdminAdPagerAdapter(): AdImageViewAdapter? {
        return adminAdPagerAdapter
    }

    fun setAdminAdPagerAdapter(mAdminAdPagerAdapter: AdImageViewAdapter?) {
        this.adminAdPagerAdapter = mAdminAdPagerAdapter
    }

    /**
     * Forwards a key event to the adapter. homeAdapter must already exist, which means setUI must
     * have run.
     */
    fun callAdapter(e: KeyEvent) {
        homeAdapter!!.dispatchKeyEvent(e)
    }

    /**
     * Reloads news-list with no request parameters after a short link is created. Unlike
     * getNewsDetailApi, it clears both lists unconditionally and adds stories without ad slots. It
     * does not read ad_config or the notification count, does not write session.userPoints, and
     * does not restart the view timer after cancelling it.
     */
    fun getNewsDetailApiAfterPersonal() {
        cancelTimer()
        view?.findViewById<ViewPager2>(R.id.viewPager)!!.isUserInputEnabled = false
        view?.findViewById<ViewPager2>(R.id.viewPager)!!.isEnabled = false
        NetworkCall
            .with(mContext!!)
            .setEndPoint("news-list")
            .setNoInternetListener(object : NoInternetListener {
                override fun onNoInternet() {
                    showToastShort(getString(R.string.strNoInternetNews))
                }
            })
            .setResponseListener(object : RetrofitResponseListener {
                override fun onPreExecute() {
                    if (daisProgressDialog != null) {
                        daisProgressDialog!!.show()
                    }
                }

                override fun onSuccess(responseCode: Int, jsonObject: JSONObject, response: String) {
                    hideProgressBar()

                    newsList.clear()
                    newsListWithoutAd.clear()
                    if (view?.findViewById<ViewPager2>(R.id.viewPager) != null) {
                        val data = Gson().fromJson(jsonObject.optString("news_list").toString(), Array<NewsList>::class.java)
                        newsList.addAll(data.toList())
                        newsListWithoutAd.addAll(data)

                        val get_points: JSONObject = jsonObject.getJSONObject("get_points")
                        strCurrentPts = get_points["current_points"] as Int
                        strEligibilityPts = get_points["eligibility_points"] as Int
                        strRedeemPts = get_points["redeemed_points_share"] as Int
                        strReferralPts = get_points["referral_points_share"] as Int
                        strIsPersonalised = get_points["is_personalised"] as Int

                        view?.findViewById<CustomTextView>(R.id.tvPoints)!!.text = strCurrentPts.toString()

                        if (newsList != null && newsList.size > 0) {
                            // The share dialog is prepared for the current item, so a newly
                            // created short URL shows at once as a disabled slug.
                            if (newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.shortenUrl.equals("")) {
                                tvPersonaliseLink!!.isEnabled = true
                                tvPersonaliseLink!!.isClickable = true
                                getPersonaliseUrl()
                            } else {
                                if (etShortenLink != null) {
                                    etShortenLink!!.setText(newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.shortenUrl!!.replace("https://cutt.ly/", ""))
                                    tvPersonaliseLink?.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.shape_rectangle_corner_gray))
                                    tvPersonaliseLink?.setTextColor(ContextCompat.getColor(mActivity, R.color.color_gray_border))
                                    tvPersonaliseLink!!.isClickable = false
                                    etShortenLink!!.isEnabled = false
                                }
                            }
                        }
                        bindAdapter()
                        if (daisProgressDialog != null) {
                            daisProgressDialog!!.dismiss()
                        }
                    }
                }

                override fun onError(responseCode: Int, message: String) {
                    hideProgressBar()
                    bindAdapter()
                    if (daisProgressDialog != null) {
                        daisProgressDialog!!.dismiss()
                    }
                }
            }).makeCall()
    }

    // Counts a view after the story stays on screen for three seconds
    fun startTimer() {
        if (newsList.size > 0) {
            // The story is captured when the timer starts. After three seconds a read is sent only
            // if the item now at the current index has the same id.
            val startedNews: NewsList = newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]!!
            val timer1 = object : CountDownTimer(3000, 1000) {
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    // The view type is read at posViewPager, the last selected page. The news view
                    // hit is sent even when the read check fails.
                    if (homeAdapter!!.getItemViewType(posViewPager) == TYPE_ITEM) {            // news
                        if (startedNews.newsId == newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]!!.newsId) {
                            newsRead(startedNews)
                        }
                        getInterstitialAdHitsCountApi(posViewPager, "n", "v")
                    } else if (homeAdapter!!.getItemViewType(posViewPager) == TYPE_AD) {       // ad
                        getInterstitialAdHitsCountApi(posViewPager, "a", "v")
                    }
                }
            }
            cancelTimer()
            cTimer = timer1
            cTimer!!.start()
        }
    }

    /**
     * Cancelling a finished or already cancelled CountDownTimer has no effect, so callers can call
     * this before any restart.
     */
    fun cancelTimer() {
        if (cTimer != null) {
            cTimer!!.cancel()
        }
    }

    /**
     * Runs from onAttach, before any view exists. Without an arguments bundle every field keeps
     * its default, newsId -1 included. With a bundle, getInt returns 0 for an absent key, and
     * categoryName must be present or the !! throws.
     */
    private fun getArgumentsData() {
        arguments?.let {
            categoryIds = it.getIntegerArrayList(ARG_CATEGORY_IDS)
            categoryIdsFromSearch = it.getIntegerArrayList(ARG_SEARCH_CATEGORY_IDS)
            newsId = it.getInt(ARG_NEWS_ID)
            strSearchedKeyWord = it.getString(ARG_KEYWORD)
            isBookarked = it.getInt(ARG_IS_BOOKMARK)
            categoryName = it.getString(ARG_CATEGORY_NAME)!!
            isFromSearch = it.getBoolean(ARG_IS_FROM_SEARCH)
            fromSearch = it.getInt(ARG_FROM_SEARCH)
        }
    }

    /**
     * Asks for storage read and write access, then screenshots the current story through the
     * adapter: scroll to the bottom, take the bitmap, hide the scroll view. It saves the image and
     * shares it with the title, the tvLink text and the invitation link. A permanent denial opens
     * the settings prompt, and a rationale request simply continues.
     */
    private fun checkShareNewsPermission(shortenLink: String, tempView: View) {
        Dexter.withActivity(mActivity)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {

                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        homeAdapter!!.smoothScrollBottom()
                        val viewToOpenInBitmap = homeAdapter!!.bitmap
                        homeAdapter!!.hideScrollView()

                        imagePath = utlils.saveBitmap(mContext!!, viewToOpenInBitmap)

                        if (newsList != null) {
                            val photoURI: Uri = FileProvider.getUriForFile(mActivity, "com.rallarix.fileprovider", imagePath!!)
                            val shortLink: String = shortInvitationLink
                            // Share text layout: title, blank line, link, blank line, install
                            // prompt, blank line, invitation link.
                            val newsShareTitle = newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.title + "\n\n" +
                                    ("" + tvLink!!.text) +
                                    "\n\nTo step up on Newsverse - Install from here \n\n" + shortLink

                            val share = Intent()
                            share.action = Intent.ACTION_SEND
                            share.type = "text/plain"
                            share.putExtra(Intent.EXTRA_STREAM, photoURI)
                            share.type = "image/*"
                            share.putExtra(Intent.EXTRA_TEXT, newsShareTitle)
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            mActivity.startActivity(Intent.createChooser(share, "Share using"))
                            Logger.e("Share url without shorten:::::::::::$newsShareTitle")
                        }
                    }

                    if (report.isAnyPermissionPermanentlyDenied) {
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            })
            .withErrorListener(object : PermissionRequestErrorListener {
                override fun onError(error: DexterError) {
                    Toast.makeText(mContext, "Error occurred! ", Toast.LENGTH_SHORT).show()
                }
            }).onSameThread().check()
    }

    /**
     * Same storage check and screenshot as checkShareNewsPermission, then shares through
     * shareShortenUrl, so the text carries the story's short link instead of the source link.
     */
    private fun checkShortenPermission(shortenUrl: String, tempView: View) {
        Dexter.withActivity(mActivity)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {

                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        homeAdapter!!.smoothScrollBottom()
                        val viewToOpenInBitmap = homeAdapter!!.bitmap
                        homeAdapter!!.hideScrollView()

                        imagePath = utlils.saveBitmap(mContext!!, viewToOpenInBitmap)

                        if (newsList != null) {
                            shareShortenUrl(shortenUrl, tempView)
                        }
                    }

                    if (report.isAnyPermissionPermanentlyDenied) {
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            })
            .withErrorListener(object : PermissionRequestErrorListener {
                override fun onError(error: DexterError) {
                    Toast.makeText(mContext, "Error occurred! ", Toast.LENGTH_SHORT).show()
                }
            }).onSameThread().check()
    }

    /**
     * Used by the plain share path. It takes the screenshot behind a please-wait progress bar,
     * then shareNews sends it with the source URL. onSameThread has Dexter deliver these callbacks
     * on the thread that started the check.
     */
    private fun checkImagePermission(newsIdNews: Int, tempView: View) {
        Dexter.withActivity(mActivity)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    /* check if all permissions are granted */
                    if (report.areAllPermissionsGranted()) {
                        showProgressBar(getString(R.string.please_wait)).show()
                        homeAdapter!!.smoothScrollBottom()
                        val viewToOpenInBitmap = homeAdapter!!.bitmap
                        homeAdapter!!.hideScrollView()

                        imagePath = utlils.saveBitmap(mContext!!, viewToOpenInBitmap)
                        hideProgressBar()
                        shareNews(newsIdNews, tempView)
                    }

                    /* check for permanent denial of any permission */
                    if (report.isAnyPermissionPermanentlyDenied) { /* open device settings when the permission is denied permanently */
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            })
            .withErrorListener(object : PermissionRequestErrorListener {
                override fun onError(error: DexterError) {
                    Toast.makeText(mContext, "Error occurred! ", Toast.LENGTH_SHORT).show()
                }
            })
            .onSameThread()
            .check()
    }

    /**
     * Offered when a storage permission is permanently denied; the positive button leads to
     * openSettings.
     */
    fun showSettingsDialog() {
        val builder = AlertDialog.Builder(mContext!!)
        builder.setTitle("Need Permission")
        builder.setMessage("Turn on storage access to generate news screenshot.")
        builder.setPositiveButton("GO TO SETTINGS") { dialog, which ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }
        builder.show()
    }

    /**
     * Opens this app's details page in system settings, where storage access can be granted by
     * hand.
     */
    fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", mContext!!.packageName, null)
        intent.data = uri
        startActivityForResult(intent, 101)
    }

    /**
     * Guests (isSocial 0) lose the bookmark button, which keeps its space because it is INVISIBLE,
     * and see the grey points block. The empty click listener set here is replaced once
     * setListeners points llPointsGray at onClick, which sends guests to login.
     */
    private fun setIsGuestValidation() {
        if (session.user!!.isSocial == 0) {
            view?.findViewById<ImageView>(R.id.ivBookmark)!!.visibility = View.INVISIBLE
            view?.findViewById<LinearLayout>(R.id.llPoints)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.llPointsGray)!!.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.llPointsGray)!!.setOnClickListener {
            }
        } else {
            view?.findViewById<ImageView>(R.id.ivBookmark)!!.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.llPoints)!!.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.llPointsGray)!!.visibility = View.GONE
        }
    }

    /**
     * Routes all toolbar and tutorial views to onClick. Called from setUI, so it runs again on
     * each connectivity change.
     */
    private fun setListeners() {
        view?.findViewById<CustomButton>(R.id.btnIntroNext)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivNotification)!!.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.llPoints)!!.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.llPointsGray)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivShare)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivSearch)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivBookmark)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivHome)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivCloseAd)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivRefresh)!!.setOnClickListener(this)
    }

    /**
     * All icons share one blink animation instance, and the tutorial clears it icon by icon as the
     * steps advance.
     */
    private fun applyAnimationTOIcons() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.anim_blink)
        view?.findViewById<ImageView>(R.id.ivIntroMenu)!!.startAnimation(animation)
        view?.findViewById<ImageView>(R.id.ivIntroSearch)!!.startAnimation(animation)
        view?.findViewById<ImageView>(R.id.ivIntroBookmark)!!.startAnimation(animation)
        view?.findViewById<ImageView>(R.id.ivIntroRefresh)!!.startAnimation(animation)
        view?.findViewById<ImageView>(R.id.ivIntroNotificationBadge)!!.startAnimation(animation)
        view?.findViewById<LinearLayout>(R.id.ivIntroPoints)!!.startAnimation(animation)
        view?.findViewById<ImageView>(R.id.ivIntroShare)!!.startAnimation(animation)
    }

    /**
     * Rebuilds the feed screen. It refreshes points, sets up pull-to-refresh, creates a new
     * HomeAdapter with the current lists and ad settings, and wires the touch, ad-click and page
     * callbacks. It also gets the view model, inflates the share dialog, records today's date and
     * registers the notification receiver. It runs on each connectivity change, so the adapter and
     * dialog are replaced each time.
     */
    private fun setUI() {
        apiGetCount()

        indexAd = 0
        if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null) {
            // Pull-to-refresh resets to the general feed: paging, ad cursor, search, single-story
            // and bookmark flags. getNewsDetailApi clears newsListWithoutAd because start is 0.
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.setOnRefreshListener {
                start = 0
                indexAd = 0
                interstitialAd.clear()
                newsList.clear()
                fromSearch = 0
                newsId = -1
                isBookarked = 0
                Log.d("mytag", "From Swipe Refresh :::::::::")
                cancelTimer()
                getNewsDetailApi()
            }
        }
        if (view?.findViewById<ViewPager2>(R.id.viewPager) != null) {
            // Ad frequencies and flags are copied into the adapter now, so values from later page
            // responses reach it only when setUI runs again.
            homeAdapter = HomeAdapter(
                newsList,
                interstitialAd,
                glideLoader,
                requireContext(),
                session,
                firebaseAnalytics,
                view?.findViewById(R.id.viewPager)!!,
                this,
                strAdminAdFrequency,
                strGooglAdFrequency,
                strAdminAd,
                strGoogleAd,
                childFragmentManager,
                isConnected
            )
            view?.findViewById<ViewPager2>(R.id.viewPager)!!.adapter = homeAdapter
            setViewPager()

            // Touches on the pager turn pull-to-refresh off during moves and on again at release.
            // The scroll-state callback turns it back on once the pager is idle.
            view?.findViewById<ViewPager2>(R.id.viewPager)!!.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_MOVE -> {
                            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.setEnabled(false)
                            return false
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.setEnabled(true)
                            return false
                        }
                        else -> return false
                    }
                }
            })

            // A tap on an ad inside a page records an ad click, and that click opens the ad's
            // click URL once the hit succeeds.
            homeAdapter!!.setOnAdClickListener(object : HomeAdapter.OnAdClickListener {
                override fun onAdClick(position: Int) {
                    getInterstitialAdHitsCountApi(position, "a", "c")
                }

            })
        }
        // ViewModelProviders.of(this) returns the same DaisViewModel for this fragment on every
        // call, so repeated setUI runs share one instance.
        daisViewModel = ViewModelProviders.of(this).get(DaisViewModel::class.java)

        // The AlertDialog is created empty; shareDialog sets dialogView as its content on each
        // show.
        dialogBuilder = AlertDialog.Builder(mActivity, R.style.DialogWithAnimation).create()
        val inflater: LayoutInflater = layoutInflater
        dialogView = inflater.inflate(R.layout.dialog_share, null)
        tvLink = dialogView?.findViewById(R.id.tvLink) as TextView
        tvPersonaliseLink = dialogView?.findViewById(R.id.tvPersonaliseLink) as TextView
        etShortenLink = dialogView?.findViewById(R.id.etShortenLink) as EditText
        tvShortenLink = dialogView!!.findViewById<View>(R.id.tvShortenLink) as TextView
        tvShareNow = dialogView?.findViewById(R.id.tvShareNow) as TextView
        tvRedeem = dialogView?.findViewById(R.id.tvRedeem) as TextView

        // The same dd-MM-yyyy pattern that checkDate parses, so usage records written today
        // compare equal to today.
        val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        date = dateFormat.format(Date())
        setListeners()
        // Search results show a back icon that returns to the general feed when online.
        if (isFromSearch) {
            view?.findViewById<ImageView>(R.id.ivHome)!!.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.ivBack)!!.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener {
                session.storeDataByKey("from_deep_link", false)
                if (isConnected) {
                    newsList.clear()
                    start = 0
                    fromSearch = 0
                    newsId = -1
                    isBookarked = 0
                    Log.d("mytag", "From IS BACK :::::::::")
                    getNewsDetailApi()
                    view?.findViewById<ImageView>(R.id.ivHome)!!.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(R.id.ivBack)!!.visibility = View.GONE
                } else {
                    showToastShort("Ooops! You are Offline")
                }
            }
        }
        pageChangeListener()
        // Every "notification_comes" local broadcast refreshes the bell count. The receiver is
        // registered once, however often setUI runs, and released in onDestroy.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mMessageNotificationComes)
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(
            mMessageNotificationComes, IntentFilter("notification_comes")
        )
    }

    /**
     * Created with the fragment, so setUI and onDestroy always register and unregister the same
     * receiver object.
     */
    private val mMessageNotificationComes: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            getNotificationCountApi()     // Updates the notification bell count
        }
    }

    /**
     * On each selection (online, with a non-empty list) it stops the previous view timer, manages
     * the media players and shows or hides the bars. It then updates the bookmark icon, prepares
     * the share dialog for stories and starts a new view timer.
     */
    private fun pageChangeListener() {
        view?.findViewById<ViewPager2>(R.id.viewPager)!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                posViewPager = position
                cancelTimer()
                if (isConnected && newsList.size > 0) {
                    // mediaType 3 keeps both players and readies audio for the page. mediaType 2
                    // releases both players, then readies the video ad. Any other value, a null
                    // mediaType or a null item releases both, because a null counts as 0.
                    val isAudio = newsList[position]?.mediaType ?: 0 == 3
                    if (!isAudio) {
                        homeAdapter?.playerRelease()
                    }
                    val keepVideoPlayer = newsList[position]?.mediaType ?: 0 == 3
                    if (!keepVideoPlayer) {
                        homeAdapter?.playerReleaseNews()
                    }

                    val isAudioAd = newsList[position]?.mediaType ?: 0 == 3
                    if (isAudioAd) {
                        Logger.e("Media is ad audio")
                        homeAdapter?.readyPlayerForAudio(position)
                    }

                    val isVideoAd = newsList[position]?.mediaType ?: 0 == 2
                    if (isVideoAd) {
                        Logger.e("Media is ad video")
                        homeAdapter?.readyVideoAd(position)
                    }

                    checkConnectionForCount()

                    val slide = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up)
                    val slideDown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down)
                    val isGoogleAd = newsList[position]?.isGoogleAd!!

                    // Bar visibility: Google ad slots hide both bars. A story (blank imageUrl)
                    // arriving while both bars are hidden slides them back in, and a story
                    // otherwise just shows them. An item with an imageUrl is treated as an ad and
                    // hides them. Swiping from an ad to a story therefore runs the slide
                    // animations. The item and its isGoogleAd must be non-null here.
                    when {
                        isGoogleAd -> {
                            view?.findViewById<RelativeLayout>(R.id.llToolbar)!!.visibility = View.GONE
                            view?.findViewById<LinearLayout>(R.id.llBottom)!!.visibility = View.GONE
                        }
                        newsList[position]?.imageUrl.isNullOrBlank() &&
                                view?.findViewById<RelativeLayout>(R.id.llToolbar)!!.visibility == View.GONE &&
                                view?.findViewById<LinearLayout>(R.id.llBottom)!!.visibility == View.GONE -> {
                            // news: bring the hidden bars back with an animation
                            view?.findViewById<RelativeLayout>(R.id.llToolbar)!!.startAnimation(slideDown)
                            view?.findViewById<LinearLayout>(R.id.llBottom)!!.startAnimation(slide)
                            view?.findViewById<RelativeLayout>(R.id.llToolbar)!!.visibility = View.VISIBLE
                            view?.findViewById<LinearLayout>(R.id.llBottom)!!.visibility = View.VISIBLE
                        }
                        newsList[position]?.imageUrl.isNullOrBlank() -> {
                            // news
                            view?.findViewById<RelativeLayout>(R.id.llToolbar)!!.visibility = View.VISIBLE
                            view?.findViewById<LinearLayout>(R.id.llBottom)!!.visibility = View.VISIBLE
                        }
                        else -> {
                            // ad
                            view?.findViewById<RelativeLayout>(R.id.llToolbar)!!.visibility = View.GONE
                            view?.findViewById<LinearLayout>(R.id.llBottom)!!.visibility = View.GONE
                        }
                    }
                    when (newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]!!.isBookmarked) {
                        1 -> setIsBookMarked(true)
                        else -> setIsBookMarked(false)
                    }

                    // For stories only: openTimer records usage after three seconds, and the share
                    // dialog's slug state follows the new story.
                    if (newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem] != null && newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.imageUrl.isNullOrEmpty()) {
                        openTimer()
                        if (newsList[position]!!.shortenUrl.equals("")) {
                            tvPersonaliseLink?.isEnabled = true
                            tvPersonaliseLink?.isClickable = true
                            getPersonaliseUrl()
                        } else {
                            val shortenUrl = newsList[position]!!.shortenUrl
                            etShortenLink!!.setText(shortenUrl!!.replace("https://cutt.ly/", ""))
                            tvPersonaliseLink?.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.shape_rectangle_corner_gray))
                            tvPersonaliseLink?.setTextColor(ContextCompat.getColor(mActivity, R.color.color_gray_border))
                            tvPersonaliseLink?.isClickable = false
                            etShortenLink!!.isEnabled = false
                        }
                    }

                    startTimer()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                enableDisableSwipeRefresh(state == ViewPager2.SCROLL_STATE_IDLE)
            }
        })
    }

    /**
     * Reports a completed read to news-read with the story id and the user id. On success the
     * usage list is emptied in memory and in the session, and points are reloaded two seconds
     * later.
     */
    private fun newsRead(model: NewsList?) {
        if (model != null) {
            NetworkCall
                .with(mActivity)
                .setEndPoint("news-read")
                .setHeaders(getNewsReadHeaders())
                .setRequestParams(getNewsReadParams(model))
                .setHeader(session.token)
                .setResponseListener(object : RetrofitResponseListener {
                    override fun onPreExecute() {

                    }

                    override fun onSuccess(responseCode: Int, jsonObject: JSONObject, response: String) {
                        customModel.clear()
                        val jsonCart: String = Gson().toJson(customModel)
                        session.usage = jsonCart
                        Handler().postDelayed({ apiGetCount() }, 2000)
                    }

                    override fun onError(responseCode: Int, message: String) {
                        hideProgressBar()
                    }
                }).makeCall()
        }
    }

    private fun getNewsReadParams(model: NewsList?): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["news_id"] = model!!.newsId.toString()
        map["user_id"] = session.user!!.userId.toString()
        return map
    }

    /**
     * Shares the saved screenshot with the current story's title, its sourceUrl and the invitation
     * link. imagePath must have been set by checkImagePermission. The FileProvider authority must
     * match a provider declared for the app.
     */
    private fun shareNews(newsId: Int, lstImageData: View?) {
        val photoURI: Uri = FileProvider.getUriForFile(mActivity, "com.rallarix.fileprovider", imagePath!!)
        val shortLink: String = shortInvitationLink
        val newsShareTitle = newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.title + "\n\n" +
                newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.sourceUrl +
                "\n\nTo step up on Newsverse - Install from here \n\n" + shortLink
        Logger.e("Share Icon click:::::::$newsShareTitle")
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_STREAM, photoURI)
        share.type = "image/*"
        share.putExtra(Intent.EXTRA_TEXT, newsShareTitle)
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        mActivity.startActivity(Intent.createChooser(share, "Share using"))
    }

    /**
     * Same intent as shareNews, but the link line is shortenLink, the story's stored short URL.
     */
    private fun shareShortenUrl(shortenLink: String, lstImageData: View?) {
        val photoURI: Uri = FileProvider.getUriForFile(mActivity, "com.rallarix.fileprovider", imagePath!!)
        val shortLink: String = shortInvitationLink
        val newsShareTitle = newsList[view?.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem]?.title + "\n\n" +
                shortenLink +
                "\n\nTo step up on Newsverse - Install from here \n\n" + shortLink

        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_STREAM, photoURI)
        share.type = "image/*"
        share.putExtra(Intent.EXTRA_TEXT, newsShareTitle)
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        mActivity.startActivity(Intent.createChooser(share, "Share using"))
    }

    /**
     * Sets the bookmark icon's selected state, tint and drawable. It also re-enables pager input,
     * which is what ends the lock set at the start of a feed load.
     */
    fun setIsBookMarked(isBookmarked: Boolean) {
        view?.findViewById<ImageView>(R.id.ivBookmark)!!.isSelected = isBookmarked
        if (isBookmarked) {
            view?.findViewById<ImageView>(R.id.ivBookmark)!!.setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_red_background), PorterDuff.Mode.MULTIPLY)
            view?.findViewById<ImageView>(R.id.ivBookmark)!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_favorite_selected))
        } else {
            view?.findViewById<ImageView>(R.id.ivBookmark)!!.setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_black), PorterDuff.Mode.MULTIPLY)
            view?.findViewById<ImageView>(R.id.ivBookmark)!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.favorite))
        }
        view?.findViewById<ViewPager2>(R.id.viewPager)!!.isUserInputEnabled = true
        view?.findViewById<ViewPager2>(R.id.viewPager)!!.isEnabled = true
    }

    /**
     * Opens the URL in a Custom Tab themed with the app's primary colours and slide animations.
     * The fragment must be attached, since context is read with !!.
     */
    private fun openCustomTabs(uri: Uri) {
        val builder = CustomTabsIntent.Builder()
        builder.setToolbarColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
        builder.setSecondaryToolbarColor(ContextCompat.getColor(mActivity, R.color.colorPrimaryDark))
        builder.setStartAnimations(mActivity, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        builder.setExitAnimations(mActivity, android.R.anim.slide_in_left, android.R.anim.slide_out_right)

        val customTabsIntent = builder.build()

        customTabsIntent.launchUrl(context!!, uri)
    }

    /**
     * Gives the adapter the current list and a load-more hook that fetches the next 10 stories
     * while isLast is 0. A last page (isLast 1) or a reset state (-1) loads nothing.
     */
    private fun setViewPager() {
        homeAdapter?.setItem(newsList)
        homeAdapter?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (isLast == 0) {
                    try {
                        start += 10
                        Log.d("mytag", "From Load More :::::::::")
                        getNewsDetailApi()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    // Records the current story in the stored usage list after a short delay
    private fun openTimer() {
        timer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                var customModel1 = ArrayList<PageSwipeCustomModel>()
                if (session.usage.toString().startsWith("\"[")) {
                    if (!session.usage.equals("")) {
                        val gson = Gson()
                        val listType: Type =
                            object : TypeToken<ArrayList<PageSwipeCustomModel?>?>() {}.type
                        customModel1 = gson.fromJson<Any>(
                            session.usage!!.substring(1, session.usage!!.length - 1).replace("\\", ""),
                            listType
                        ) as ArrayList<PageSwipeCustomModel>
                    }
                }
                // If the first stored record is from another day, the stored usage is wiped before
                // addData, so the list restarts daily. A record dated yesterday clears everything,
                // while one dated today keeps it.
                var getDate = ""
                if (customModel1.size > 0) {
                    getDate = customModel1[0].currentDate!!
                    if (!checkDate(getDate)) {
                        Logger.e("GET DATA::::::::::::" + customModel1[0].newsId)
                        session.usage = ""
                        addData()
                    } else {
                        addData()
                    }
                } else {
                    addData()
                }

            }
        }
        timer!!.start()
    }

    /**
     * Keeps the first occurrence of each element by equals, in order: [3, 1, 3, 2] gives [3, 1,
     * 2]. The contains check makes it quadratic in the list size.
     */
    fun <T> removeDuplicates(list: ArrayList<T>): ArrayList<T> {
        val newList = ArrayList<T>()
        for (element in list) {
            if (!newList.contains(element)) {
                newList.add(element)
            }
        }
        return newList
    }

    /**
     * Shows fragment in mainContainer, tagged with its class name. With isClearStack, the whole
     * back stack is popped first. If a back stack entry with that name exists, the manager pops
     * back to it instead of adding anything. A new replace is committed and added to the back
     * stack only when nothing was popped and no fragment holds that tag.
     */
    fun replaceFragment(fragment: Fragment, isClearStack: Boolean) {
        val manager: FragmentManager = mActivity.supportFragmentManager
        if (isClearStack && manager.backStackEntryCount > 0) {
            try {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val backStateName = fragment.javaClass.name
        if (!manager.popBackStackImmediate(backStateName, 0) && manager.findFragmentByTag(backStateName) == null) {
            val transaction: FragmentTransaction = manager.beginTransaction()
            transaction.replace(R.id.mainContainer, fragment, backStateName)
            transaction.addToBackStack(backStateName)
            transaction.commit()
        }
    }

    /**
     * Reads the arguments here, so the mode flags are set before onCreateView and the first
     * connectivity callback use them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        getArgumentsData()
    }

}
