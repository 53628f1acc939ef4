/*
 * Runs the app's main screen, which has a side drawer of settings switches, info icons, legal and
 * social links and a banner ad, around one container (R.id.mainContainer) into which fragments are
 * swapped. Each fragment is tracked in a per-tab Stack in mStacks. onCreate gets the preference
 * store, re-dims the screen for night mode and builds the four tab stacks. It then calls setUI,
 * which starts the ad, cms and FCM token requests, wires the drawer and routes the launching
 * intent to a fragment or another activity. The media, notification, offline and lock-screen
 * switches each write a 1/0 flag to session, send all five flags to update-settings and log an
 * analytics event. netIsOn and netIsOff swap those switches between these listeners and an offline
 * toast. Night mode dims system brightness to 20 while resumed and sets it to 90 on stop or
 * destroy; every such write first checks the write-settings grant.
 */
package com.rallarix.ui.activities

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.rallarix.App
import com.rallarix.R
import com.rallarix.dialogs.MessageDialog
import com.rallarix.models.AdConfigModel
import com.rallarix.models.SideMenuBottombarAds
import com.rallarix.newtork.NetworkCall
import com.rallarix.newtork.listeners.RetrofitResponseListener
import com.rallarix.ui.BaseActivity
import com.rallarix.ui.BaseFragment
import com.rallarix.ui.fragments.CategoryFragment
import com.rallarix.ui.fragments.HomeFragment
import com.rallarix.ui.fragments.NotificationFragment
import com.rallarix.ui.fragments.SearchFragment
import com.rallarix.utility.AppPreference
import com.rallarix.utility.Logger
import com.rallarix.widgets.CustomTextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.GsonBuilder
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.Stack

class MainActivity : BaseActivity(), View.OnClickListener {

    /**
     * FCM registration token stored by updateFCMToken's completion callback and read by
     * getFCMParams; it stays empty until the token task succeeds.
     */
    var mToken: String = ""

    /**
     * Index into sideMenuBottombarAds of the admin ad on screen. Each 15-second tick in
     * getAdminAds moves it up by one, and setAdminAdView wraps it to 0 once it reaches the list
     * size.
     */
    var adPosition = 0

    /**
     * Value of side_menu_bottombar_adtype from the ad config. 1 selects the image ads in
     * sideMenuBottombarAds and 2 shows the Google publisher ad view. Any other value leaves the ad
     * area as the layout has it.
     */
    private var strAdType = 0

    private val REQUEST_READ_PHONE_STATE = 100

    /**
     * Assigned in onCreate from App.instance and dereferenced with !! by the night mode and logout
     * code, so those paths must not run before onCreate has set it.
     */
    var mAppPreference: AppPreference? = null

    var strUrl = ""

    var strAdImage = ""

    var strTnC = ""

    var strPrivacyPolicy = ""

    var strAdminAd = ""

    private var forGuestUser : Boolean = false

    private var doubleBackToExitPressedOnce = false

    /**
     * Map from tab key to that tab's fragment stack, filled by initStack. It is lateinit, so
     * touching it before initStack throws. A tabId with no entry makes the !! in the push and pop
     * methods throw.
     */
    lateinit var mStacks: HashMap<String, Stack<Fragment>>

    /**
     * When true, onBackPressed(Bundle?) returns at once, so with the drawer closed the back key
     * does nothing.
     */
    internal var isBackDisable = false

    /**
     * Key into mStacks used by every push and pop overload that takes no tab id. The code in this
     * class only ever assigns "tab_home".
     */
    var mCurrentTab: String = "tab_home"

    /**
     * Empty category list handed to HomeFragment.newInstance for deep-linked news; nothing in this
     * class adds to it.
     */
    var list = ArrayList<Int>()

    var adImageUrls: List<String> = arrayListOf()

    /**
     * categoryIds and isBookarked are the arguments passed when the bookmark feed is opened;
     * isBookarked stays 1 here.
     */
    private var categoryIds = ArrayList<Int>()

    private var isBookarked = 1

    /**
     * News id taken from an integer "news_id" extra. -1 means there was none, and init uses that
     * value to choose the full guest setup over the deep-link path.
     */
    private var newsId: Int = -1

    var bookMarklist = ArrayList<Int>()

    /**
     * Drives the admin ad rotation. getAdminAds clears it before scheduling, and onStop clears it
     * so no rotation tick runs while the activity is stopped.
     */
    var handler: Handler = Handler()

    private var strFrom = ""

    /**
     * The last "type" extra routed by getIntentThings or onNewIntent.
     */
    private var strType = ""

    var sideMenuBottombarAds = arrayListOf<SideMenuBottombarAds>()

    private var strFacebook = ""

    private var strINSTAGRAM = ""

    private var strTwitter = ""

    private var strLinkedin = ""

    private var strCopyRight = ""

    /**
     * News id read from a string "news_id" extra. It is parsed with toInt for news_publish, so a
     * value that is not all digits throws NumberFormatException.
     */
    private var redirectId = ""

    private var compoundButton : CompoundButton? = null

    /**
     * Request code that links askPermission's startActivityForResult to the check in
     * onActivityResult.
     */
    var ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE:Int = 5469

    /**
     * When true, a click on the admin ad is counted for adPosition - 1 rather than adPosition.
     * setAdminAdView resets it to false when the rotation wraps.
     */
    var isLastPos : Boolean = false

    lateinit var adRequest : AdRequest

    var mediaCheckedChangeListener: CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if (isChecked) {
            session?.setHdMediaOnOff(1)
            showToastShort("HD Media is switched on")
        } else {
            session?.setHdMediaOnOff(0)
            showToastShort("HD Media is switched off")
        }
        getSettingsApi()
        val bundle = Bundle()
        // The analytics label comes from the stored session flag rather than isChecked. A null
        // session makes the !! throw after the request has started.
        if (session!!.hdMediaOnOff == 1) {
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "HD Media Enabled")
        } else {
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "HD Media Disabled")
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    var nightCheckedChangeListener: CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if (isChecked) {
            val context: Context = applicationContext
            // Without the write-settings grant, the user is sent to the grant screen and the
            // switch is unchecked with this listener detached, so it is not re-entered.
            if (!hasWriteSettingsPermission(context)) {
                changeWriteSettingsPermission(context)
                buttonView.setOnCheckedChangeListener(null)
                findViewById<Switch>(R.id.switchNightMode).isChecked = false
                buttonView.setOnCheckedChangeListener(nightCheckedChangeListener)
            } else {
                session?.setNightModeOnOff(1)
                // doNightModeOn saves the current brightness and brightness mode before dimming,
                // so that doNightModeOff can restore them.
                doNightModeOn()
            }

            showToastShort("Night mode is switched on")
        } else {
            val context: Context = applicationContext

            // The switch is not rolled back here. The visible switch can therefore show off while
            // session and the screen stay in night mode until the grant is given and the switch is
            // toggled again.
            if (!hasWriteSettingsPermission(context)) {
                changeWriteSettingsPermission(context)
            } else {
                session?.setNightModeOnOff(0)
                doNightModeOff()
            }

            showToastShort("Night mode is switched off")
        }
        val bundle = Bundle()
        if (session!!.nightModeOnOff == 1) {
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Night Mode Enabled")
        } else {
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Night Mode Disabled")
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    var notiCheckedChangeListener: CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if (isChecked) {
            session?.setNotificationOnOff(1)
            showToastShort("Push notification is switched on")
        } else {
            session?.setNotificationOnOff(0)
            showToastShort("Push notification is switched off")
        }

        getSettingsApi()
        val bundle = Bundle()
        if (session!!.notificationOnOff == 1) {
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Push Notification Enabled")
        } else {
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Push Notification Disabled")
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    var offlineCheckedChangeListener: CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if (isChecked) {
            session?.setReadOfflineOnOff(1)
            showToastShort("Read offline is switched on")
        } else {
            session?.setReadOfflineOnOff(0)
            showToastShort("Read offline is switched off")
        }
        getSettingsApi()
        val bundle = Bundle()
        if (session!!.readOfflineOnOff == 1) {
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Read Offline Enabled")
        } else {
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Read Offline Disabled")
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

    }

    var lockscreenCheckedChangeListener: CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if (isChecked) {
            session?.setLockScreenOnOff(1)
            showToastShort("Lock screen is switched on")
        } else {
            session?.setLockScreenOnOff(0)
            showToastShort("Lock screen is switched off")
        }
        getSettingsApi()
        val bundle = Bundle()
        if (session!!.lockScreenOnOff == 1) {
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Lockscreen Enabled")
        } else {
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Lockscreen Disabled")
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    /**
     * Closes the drawer and shows CategoryFragment without pushing it onto the tab stack.
     * onBackPressed later recognises a visible CategoryFragment and calls popFragments for it.
     */
    private val modifyFeedClickListener = View.OnClickListener {
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)

        pushFragments(CategoryFragment.newInstance(), false)
    }

    /**
     * Returns false, so touches are not consumed and the view's normal handling still runs.
     */
    var mediaOnTouchListener: View.OnTouchListener = View.OnTouchListener { v, event -> false }

    private fun addDrawerListener() {
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerOpened(drawerView: View) {}

            override fun onDrawerClosed(drawerView: View) {}

            override fun onDrawerStateChanged(newState: Int) {}
        })
    }

    /**
     * Writes a map holding the token under device_id to User/owner<userId> in Firebase Realtime
     * Database; setValue replaces the whole child. When session or its user is null, the key
     * becomes "ownernull".
     */
    internal fun addUserInfo(token: String) {
        val user: MutableMap<String, String> = HashMap()
        user["device_id"] = token
        val database: DatabaseReference = FirebaseDatabase.getInstance().reference.child("User")
        database.child("owner" + session?.user?.userId).setValue(user)
    }

    /**
     * Calls the logout endpoint. Only on success does it clear the session, which also receives
     * LoginActivity, clear the preference store, set the first-time flag again and finish this
     * activity. On error it only hides the progress bar, and the user stays signed in.
     */
    private fun apiLogout() {
        NetworkCall.with(this)
                .setEndPoint("logout")
                .setResponseListener(object : RetrofitResponseListener {
                    override fun onError(code: Int, message: String) {
                        hideProgressBar()
                    }

                    override fun onPreExecute() {
                        showProgressBar().show()
                    }

                    override fun onSuccess(code: Int, jsonObject: JSONObject, response: String) {
                        hideProgressBar()
                        session?.clearSession(this@MainActivity, LoginActivity::class.java)
                        mAppPreference!!.clear("")
                        // This runs after clearSession and clear(""), so the first-time flag is
                        // written after the stores have been cleared.
                        session!!.setIsFirstTime(true)
                        finish()
                    }
                }).makeCall()
    }

    /**
     * Opens the system screen for the draw-over-other-apps grant for this package. Its result
     * comes back to onActivityResult under ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE.
     */
    private fun askPermission() {
        startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + packageName)), ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
    }

    /**
     * Every caller in this class checks hasWriteSettingsPermission first, since
     * Settings.System.putInt throws SecurityException without the grant. Brightness is given on
     * the system scale, here 20 for night and 90 for normal.
     */
    private fun changeScreenBrightness(context: Context, brightness: Int) {
        // Change the screen brightness change mode to manual.
        Settings.System.putInt(context.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
        // Apply the screen brightness value to the system, this will change the value in Settings ~ Display ~ Brightness.
        // It will also change the screen brightness for the device.
        Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness)
    }

    /**
     * This method is used to change settings write permission.
     *
     * @param context The content context.
     */
    private fun changeWriteSettingsPermission(context: Context) {
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + packageName))
        // Callers pass applicationContext, and starting an activity from a non-activity context
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Undoes doNightModeOn by restoring the saved brightness and, where it was automatic, the
     * saved brightness mode.
     */
    private fun doNightModeOff() {


        session?.setNightModeOnOff(0)
        val context = applicationContext
        mAppPreference!!.writeBoolean("night_mode", false)
        var originalBrightness: Int

        // A stored -1 means no brightness was saved, so 90 is used. For example, a saved 150 is
        // restored as 150, and -1 gives 90.
        if (mAppPreference!!.readInteger("originalbright") == -1) {
            originalBrightness = 90
        } else {
            originalBrightness = mAppPreference!!.readInteger("originalbright")
        }

        changeScreenBrightness(context, originalBrightness)
        // Gives back the automatic mode that changeScreenBrightness turned to manual.
        if (mAppPreference!!.readInteger("originalbrightmode") == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
        }
    }

    private fun doNightModeOn() {
        session?.setNightModeOnOff(1)
        val context = applicationContext
        mAppPreference!!.writeBoolean("night_mode", true)

        // The brightness and mode are saved before changeScreenBrightness runs, because that call
        // switches the mode to manual and lowers the value. Reading them afterwards would store
        // the dimmed state. If the mode cannot be read, manual is stored.
        mAppPreference!!.writeInteger("originalbright", getScreenBrightness())
        mAppPreference!!.writeInteger("originalbrightmode", Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL))
        Log.e("originalbright", "originalbright" + getScreenBrightness())

        changeScreenBrightness(context, 20)
    }

    /**
     * Requests news-list with start 0 and limit 10 and uses only the response's ad_config object.
     * The ad type is read from that object, its ad list replaces sideMenuBottombarAds, and then
     * either the admin image rotation or the Google ad view is started.
     */
    private fun getAdConfigApi() {
        Log.d("mytag", "From MainActivity :::::::::")
        NetworkCall.with(this)
                .setEndPoint("news-list")
                .setRequestParams(getAdConfigParams())
                .setResponseListener(object : RetrofitResponseListener {
                    override fun onError(code: Int, message: String) {
                        hideProgressBar()
                    }

                    override fun onPreExecute() {
                        showProgressBar()
                    }

                    override fun onSuccess(code: Int, jsonObject: JSONObject, response: String) {
                        hideProgressBar()

                        val adConfig = jsonObject.getJSONObject("ad_config");

                        // Read with a cast to Int, so the field must be a JSON integer. A string
                        // value here throws ClassCastException.
                        strAdType = adConfig.get("side_menu_bottombar_adtype") as Int

                        val adConfigModel = GsonBuilder().create().fromJson(jsonObject.getJSONObject("ad_config").toString(), AdConfigModel::class.java)

                        // The list is replaced rather than appended to, so a repeated call from
                        // netIsOn does not duplicate ads. A running rotation reads the new list on
                        // its next tick.
                        sideMenuBottombarAds = arrayListOf()
                        sideMenuBottombarAds.addAll(adConfigModel.sideMenuBottombarAds as ArrayList<SideMenuBottombarAds>)

                        // Type 1 with an empty list starts no rotation, because setAdminAdView
                        // would read index 0.
                        if (strAdType == 1) {
                            if (sideMenuBottombarAds.size > 0) {
                                setAdminAdView()
                            }
                        } else if (strAdType == 2) {
                            loadGoogleAd()
                        }
                    }
                }).makeCall()
    }

    /**
     * Parameter names come from string resources. The values ask for the first ten items, starting
     * at 0.
     */
    private fun getAdConfigParams(): HashMap<String, String> {
        val params = HashMap<String, String>()

        params[getString(R.string.param_start)] = "0"
        params[getString(R.string.param_limit)] = "10"

        return params
    }

    /**
     * Reports a click on the admin ad at position, then opens that ad's click URL only after the
     * server answers with success. A failed count opens nothing.
     */
    private fun getAdHitsCountApi(position: Int) {

        NetworkCall.with(this)
                .setRequestParams(getAdHitsCountParams(position))
                .setEndPoint("ad-hits-count")
                .setResponseListener(object : RetrofitResponseListener {
                    override fun onError(code: Int, message: String) {
                        hideProgressBar()
                    }

                    override fun onPreExecute() {}

                    override fun onSuccess(code: Int, jsonObject: JSONObject, response: String) {
                        Logger.e("Ad Hits Count::::::::")

                        // position is resolved against the list as it stands when the response
                        // arrives.
                        sideMenuBottombarAds[position]!!.let {
                            if (it.adClickUrl != null) {
                                if (it.adClickUrl!!.startsWith("https://") || it.adClickUrl!!.startsWith("http://")) {
                                    openCustomTabs(Uri.parse(it.adClickUrl))
                                } else {
                                    openCustomTabs(Uri.parse("http://" + it.adClickUrl))
                                }
                            }
                        }
                    }
                }).makeCall()
    }

    private fun getAdHitsCountParams(position: Int): HashMap<String, String> {
        val params = HashMap<String, String>()

        val ad: SideMenuBottombarAds? = sideMenuBottombarAds[position]

        // A null ad or adId produces the string "null", since toString is called on the nullable
        // value.
        params["ad_id"] = ad?.adId.toString()

        return params
    }

    private fun getAdminAds() {
        handler.apply {
            // Show the next admin ad after a delay
            val runnable = object : Runnable {
                override fun run() {
                    removeCallbacks(this)
                    adPosition++
                    setAdminAdView()
                }
            }
            // Removing every pending callback first ensures that only one rotation chain exists.
            // Each tick calls setAdminAdView, which calls back here, so ads change every 15000 ms
            // until onStop clears the handler.
            removeCallbacksAndMessages(null)
            postDelayed(runnable, 15000)
        }
    }

    /**
     * Loads the legal, ad and social link strings used by onClick. optString gives "" for a
     * missing key, and onClick treats "" as not loaded and shows the internet toast.
     */
    private fun getCmsApi() {
        NetworkCall.with(this)
                .setEndPoint("cms")
                .setResponseListener(object : RetrofitResponseListener {
                    override fun onError(code: Int, message: String) {
                        hideProgressBar()
                    }

                    override fun onPreExecute() {}

                    override fun onSuccess(code: Int, jsonObject: JSONObject, response: String) {
                        strTnC = jsonObject.optString("terms_and_conditions")
                        strPrivacyPolicy = jsonObject.optString("privacy_policy")
                        strAdImage = jsonObject.optString("ad_image")
                        strFacebook = jsonObject.optString("facebook_url")
                        strINSTAGRAM = jsonObject.optString("instagram_url")
                        strTwitter = jsonObject.optString("twitter_url")
                        strLinkedin = jsonObject.optString("linkedin_url")
                        strCopyRight = jsonObject.optString("copyright_year")

                        Logger.e("IMAGE::::::::::$strAdImage")
                    }
                }).makeCall()
    }

    @SuppressLint("HardwareIds")
    private fun getDeviceUniqueId(): String {
        val androidId : String = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)

        Logger.e("Android id::::::::::::", androidId)

        return androidId
    }

    /**
     * Headers for store-fcm-token: a form-encoded body, a JSON reply, and a bearer value from
     * session.token, which becomes "Bearer null" without a session.
     */
    private fun getFCMHeaders(): HashMap<String, String> {
        val headers: HashMap<String, String> = HashMap()
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        headers["Accept"] = "application/json"
        headers["Authorization"] = "Bearer " + session?.token
        headers["x-www-dais-v1-token"] = "YOUR_API_TOKEN"
        return headers
    }

    /**
     * Must be called after mToken is set; updateFCMToken builds it inside the token's success
     * callback. user_id is "null" when there is no signed-in user.
     */
    private fun getFCMParams(): HashMap<String, String> {
        val params = HashMap<String, String>()

        params["device_id"] = getDeviceUniqueId()
        params["user_id"] = session?.user?.userId.toString()
        params["fcm_token"] = mToken
        params["version"] = "20.0.5"
        params["device_type"] = "A"

        return params
    }

    private fun getIntentThings() {
        // An Int "news_id" extra is handled here. A String one makes getIntExtra return the
        // default -1 and is instead handled by the news_publish check below, so the two paths
        // depend on the extra's type.
        if (intent.hasExtra("news_id")) {
            newsId = intent.getIntExtra("news_id", -1)

            Logger.e("NEWS ID IN MAIN ACT ::::::::$newsId")
            // init runs before the type routing below, so the home or category fragment is already
            // in place when a type pushes a fragment or starts an activity over it.
            init(newsId)
        } else {
            init(-1)
        }

        if (intent.extras != null) {
            if (intent.hasExtra("type")) {
                strType = intent.getStringExtra("type")!!
                // The first matching type wins. Unknown types fall through and leave the screen
                // chosen by init.
                if (strType == "voucher_redeem" || strType == "points_claim_history") {
                    startActivity(Intent(this, RewardClaimActivity::class.java).putExtra("redeem", true).putExtra("is_from_url", 0))
                } else if (strType == "tier" || strType == "points") {
                    startActivity(Intent(this, RewardClaimActivity::class.java).putExtra("redeem", false).putExtra("is_from_url", 0))
                } else if (strType == "url_insights") {
                    startActivity(Intent(this, RewardClaimActivity::class.java).putExtra("redeem", false).putExtra("is_from_url", 3))
                } else if (strType == "url_insights") {
                    startActivity(Intent(this, RewardClaimActivity::class.java).putExtra("url_insights", true))
                } else if (strType == "bookmark_queue") {
                    // Opens the bookmark feed as a HomeFragment built with isBookarked 1 and
                    // pushes it onto the current tab's stack.
                    val fragment = HomeFragment.newInstance("", null, 0, categoryIds, newsId, isBookarked, false, "", false)
                    pushFragments(fragment!!, true)
                } else if (strType == "faq") {
                    startActivity(Intent(this, FAQActivity::class.java))
                } else if (strType == "category") {
                    pushFragments(CategoryFragment())
                } else if (strType == "share_app") {
                    startActivity(Intent(this, ShareAppActivity::class.java))
                } else if (strType == "registration") {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else if (strType == "side_bar") {
                    findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
                } else if (strType == "password" || strType == "custom_notification") {
                    pushFragments(NotificationFragment(), true)
                }
            }

            // Both "type" and a non-empty String "news_id" are required. Only the type
            // news_publish opens that story, and it is shown without being pushed onto the stack.
            if (intent.hasExtra("type") && intent.hasExtra("news_id") && !intent.getStringExtra("news_id").isNullOrEmpty()) {
                redirectId = intent.getStringExtra("news_id")!!
                strType = intent.getStringExtra("type")!!
                if (strType == "news_publish") {
                    val fragment = HomeFragment.newInstance("", null, 0, list, redirectId.toInt(), 0, true, "", false)
                    pushFragments(fragment!!, false)
                }
            }
        }
    }

    /**
     * Sends all five setting flags to update-settings. The response is used only to hide the
     * progress bar, so on error the local session keeps the new value and nothing is rolled back.
     */
    private fun getSettingsApi() {
        NetworkCall.with(this)
                .setEndPoint("update-settings")
                .setRequestParams(getSettingsParams())
                .setResponseListener(object : RetrofitResponseListener {
                    override fun onError(code: Int, message: String) {
                        hideProgressBar()
                    }

                    override fun onPreExecute() {
                        showProgressBar()
                    }

                    override fun onSuccess(code: Int, jsonObject: JSONObject, response: String) {
                        hideProgressBar()
                    }
                }).makeCall()
    }

    /**
     * Each flag is an Int? converted with toString, so a null session sends "null" for all five.
     */
    private fun getSettingsParams(): HashMap<String, String> {
        val params = HashMap<String, String>()

        params[getString(R.string.param_lock_screen)] = session?.lockScreenOnOff.toString()
        params[getString(R.string.param_notification)] = session?.notificationOnOff.toString()
        params[getString(R.string.param_read_offline)] = session?.readOfflineOnOff.toString()
        params[getString(R.string.param_night_mode)] = session?.nightModeOnOff.toString()
        params[getString(R.string.param_hd_media)] = session?.hdMediaOnOff.toString()

        return params
    }

    /**
     * Returns the first visible fragment in FragmentManager order, or null if none is visible.
     * onBackPressed uses it to spot NotificationFragment and CategoryFragment.
     */
    private fun getVisibleFragment(): Fragment? {
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        for (fragment in fragments) {
            if (fragment != null && fragment.isVisible) return fragment
        }
        return null
    }

    private fun hasWriteSettingsPermission(context: Context): Boolean {
        var ret = true

        // Before API 23 the write-settings grant is given at install, so the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ret = Settings.System.canWrite(context)
        }

        return ret
    }

    /**
     * With -1, setGuestUserValidation sets up the drawer and picks the first fragment. Any other
     * id sets up only the drawer's login and bookmark items and opens that news item, or reshows
     * the top of the home stack if one exists.
     */
    private fun init(newsId: Int) {
        if (newsId == -1) {
            setGuestUserValidation()
        } else {
            setGuestUserValidationForDeepLInk()

            Logger.e("NEWS ID IN MAIN ACT TO PASS ::::::::$newsId")
            mCurrentTab = "tab_home"
            // On a fresh onCreate the stack is empty, so the HomeFragment for the deep-linked id
            // is built and pushed.
            if (mStacks[mCurrentTab]!!.size == 0) {
                val fragment = HomeFragment.newInstance("", null, 0, list, newsId, 0, true, "", false)
                pushFragments(fragment!!, true)
            } else {
                pushFragments(mCurrentTab, mStacks[mCurrentTab]!!.lastElement(), false, false)
            }
        }
    }

    /**
     * Must run before setUI, because getIntentThings calls init, which reads mStacks. Calling it
     * again replaces the map and drops every stacked fragment.
     */
    private fun initStack() {
        // Initialize
        mStacks = HashMap()
        mStacks["tab_home"] = Stack()
        mStacks["tab_search"] = Stack()
        mStacks["tab_notification"] = Stack()
        mStacks["tab_category"] = Stack()
    }

    /**
     * Hides the admin image, shows the publisher ad view and attaches analytics callbacks for
     * click and load. The ad itself is requested by requestGoogleAd at the start of setUI.
     */
    private fun loadGoogleAd(){
        findViewById<ImageView>(R.id.ivPromoAd).visibility = View.GONE
        findViewById<PublisherAdView>(R.id.publisherAdView).visibility = View.VISIBLE

        val adView = PublisherAdView(this);
        findViewById<PublisherAdView>(R.id.publisherAdView).adListener = object: AdListener() {
            override fun onAdClicked() {
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Sidebar ad click")
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, session!!.user?.userId.toString())
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, session!!.user?.fullName)
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
            }

            override fun onAdClosed() {}

            override fun onAdFailedToLoad(errorCode: Int) {
                Logger.e("Google Ad:::::::", "onAdFailedToLoad")
            }

            override fun onAdLeftApplication() {}

            override fun onAdLoaded() {
                Logger.e("Google Ad:::::::", "onAdLoaded")
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Sidebar ad view")
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, session!!.user?.userId.toString())
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, session!!.user?.fullName)
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            }

            override fun onAdOpened() {}
        }
    }

    /**
     * OK calls apiLogout and closes the dialog; "Not now" only closes it.
     */
    private fun logOutDialog() {
        MessageDialog(this)
                .setTitle(getString(R.string.logout))
                .setMessage(getString(R.string.do_you_want_to_logout))
                .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                    apiLogout()
                    dialog.dismiss()
                }.setNegativeButton(getString(R.string.not_now)) { dialog, _ ->
                    dialog.dismiss()
                }.show()
    }

    /**
     * Any exception from the remove or from popBackStackImmediate, such as one thrown after state
     * has been saved, is ignored, so pushFragmentsFromSearch still goes on to push.
     */
    private fun popSearchFragment() {
        try {
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            transaction.remove(SearchFragment.newInstance())
            transaction.commit()
            manager.popBackStackImmediate()
        } catch (e: Exception) {
        }
    }

    @SuppressLint("HardwareIds")
    private fun requestGoogleAd(){
        val androidId : String = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        val publisherAdRequest = PublisherAdRequest.Builder().build()

        findViewById<PublisherAdView>(R.id.publisherAdView).loadAd(publisherAdRequest);
    }

    /**
     * Shows the admin ad at adPosition and schedules the next one. With three ads, positions 0, 1
     * and 2 are shown; the tick that sets 3 takes the else branch, resets to 0 and shows the first
     * ad again. The list must not be empty, since index 0 is read there.
     */
    private fun setAdminAdView() {
        findViewById<ImageView>(R.id.ivPromoAd).visibility = View.VISIBLE
        findViewById<PublisherAdView>(R.id.publisherAdView).visibility = View.GONE
        if (adPosition < sideMenuBottombarAds.size) {
            val url = sideMenuBottombarAds[adPosition]?.imageUrl
            val imageView = findViewById<ImageView>(R.id.ivPromoAd)

            glideLoader.loadImageSimple(url!!, imageView)
        } else {
            adPosition = 0
            isLastPos = false
            val url = sideMenuBottombarAds[adPosition]?.imageUrl
            glideLoader.loadImageSimple(url!!, findViewById<ImageView>(R.id.ivPromoAd))
        }

        // This replaces the listener that setClickListeners put on ivPromoAd. Once admin ads are
        // shown, clicks go to getAdHitsCountApi and no longer reach the ivPromoAd branch of
        // onClick.
        findViewById<ImageView>(R.id.ivPromoAd).setOnClickListener {

            if((isLastPos)){
                getAdHitsCountApi(adPosition - 1)
            }else{
                getAdHitsCountApi(adPosition)
            }
        }
        getAdminAds()
    }


    /**
     * Routes the drawer's info icons, links, ad image and setting rows to onClick. The setting
     * rows show the internet toast until netIsOn removes their listeners.
     */
    private fun setClickListeners() {
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<ImageView>(R.id.ivHDMedia).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<ImageView>(R.id.ivNightMode).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<ImageView>(R.id.ivPushNotification).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<ImageView>(R.id.ivReadOffLine).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<ImageView>(R.id.ivLockScreenReading).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<ImageView>(R.id.ivBookMarkInfo).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<ImageView>(R.id.ivModifyFeedInfo).setOnClickListener(this)

        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvBookMark).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvFeedback).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvShareApp).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvTandC).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvFAQ).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvPrivacy).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvContactUs).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvCopyRight).setOnClickListener(this)

        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<ImageView>(R.id.ivPromoAd).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<ImageView>(R.id.ivFacebook).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<ImageView>(R.id.ivInstagram).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<ImageView>(R.id.ivTwitter).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<ImageView>(R.id.ivLinkedin).setOnClickListener(this)

        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<LinearLayout>(R.id.llMedia).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<LinearLayout>(R.id.llNight).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<LinearLayout>(R.id.llNoti).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<LinearLayout>(R.id.llOffline).setOnClickListener(this)
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<LinearLayout>(R.id.llLockScreen).setOnClickListener(this)
    }

    @SuppressLint("NewApi")
    private fun setGuestUserValidation() {
        if (session?.user!!.isSocial == 0) {
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvLoginOrLogout).text = getString(R.string.login)
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvBookMark).visibility = View.GONE
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<ImageView>(R.id.ivBookMarkInfo).visibility = View.GONE
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<ImageView>(R.id.ivModifyFeedInfo).setColorFilter(resources.getColor(R.color.color_gray_text))
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvModifyFeed).setTextColor(resources.getColor(R.color.color_gray_text))
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<ImageView>(R.id.ivReadOffLine).setColorFilter(resources.getColor(R.color.color_gray_text))
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvReadOffline).setTextColor(resources.getColor(R.color.color_gray_text))
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<ImageView>(R.id.ivLockScreenReading).setColorFilter(resources.getColor(R.color.color_gray_text))
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvLockScreen).setTextColor(resources.getColor(R.color.color_gray_text))

            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvModifyFeed).isClickable = false
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvReadOffline).isClickable = false
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvLockScreen).isClickable = false

            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchReadOffline).isEnabled = false
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchReadOffline).isChecked = false
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchReadOffline).isClickable = false
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchLockScreen).isEnabled = false

            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvPushNotification).isClickable = false
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvPushNotification).setTextColor(resources.getColor(R.color.color_gray_text))
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchPushNotification).isEnabled = false
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchPushNotification).isChecked = true
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchPushNotification).isClickable = false

            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvLoginOrLogout).setOnClickListener {
                startActivity(Intent(this@MainActivity, LoginActivity::class.java))
            }
        } else {
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvLoginOrLogout).text = getString(R.string.logout)
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvBookMark).visibility = View.VISIBLE

            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvModifyFeed).isClickable = true
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvReadOffline).isClickable = true
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvLockScreen).isClickable = true
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchReadOffline).isEnabled = true
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchReadOffline).isClickable = true
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchLockScreen).isEnabled = true

            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvModifyFeed).setOnClickListener(modifyFeedClickListener)
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvLoginOrLogout).setOnClickListener { logOutDialog() }
        }
        // A non-guest user with isUserExit other than 1 and an empty categoryIds string is sent to
        // the category picker first. Everyone else gets the home feed, or the top of the existing
        // home stack.
        if (session?.user!!.isSocial !=0 && (session?.user!!.isUserExit != 1 && session!!.user!!.categoryIds ==  "")) {
            mCurrentTab = "tab_home"
            if (mStacks[mCurrentTab]!!.size == 0) {
                pushFragments(CategoryFragment.newInstance())
            } else {
                pushFragments(this.mCurrentTab, mStacks[this.mCurrentTab]!!.lastElement(), false, false)
            }
        } else {
            mCurrentTab = "tab_home"
            if (mStacks[mCurrentTab]!!.size == 0) {
                val fragment = HomeFragment.newInstance("", null, 0, list, newsId, 0, false, "", false)
                pushFragments(fragment!!, true)
            } else {
                pushFragments(this.mCurrentTab, mStacks[this.mCurrentTab]!!.lastElement(), false, false)
            }
        }

    }

    /**
     * Deep-link version of setGuestUserValidation. It sets only the login or logout item, bookmark
     * visibility and the feed click, leaves the other switches alone and picks no fragment,
     * because init opens the linked news itself.
     */
    private fun setGuestUserValidationForDeepLInk() {
        if (session?.user!!.isSocial == 0) {

            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvLoginOrLogout).text = getString(R.string.login)
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvBookMark).visibility = View.GONE
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<ImageView>(R.id.ivBookMarkInfo).visibility = View.GONE

            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvLoginOrLogout).setOnClickListener {
                startActivity(Intent(this@MainActivity, LoginActivity::class.java))
            }
        } else {
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvLoginOrLogout).text = getString(R.string.logout)
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<ImageView>(R.id.ivBookMarkInfo).visibility = View.VISIBLE
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvBookMark).visibility = View.VISIBLE
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvModifyFeed).setOnClickListener(modifyFeedClickListener)

            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<CustomTextView>(R.id.tvLoginOrLogout).setOnClickListener { logOutDialog() }
        }
    }

    /**
     * Reapplies the night dimming of 20 on create when night mode is stored as on and the grant
     * exists.
     */
    private fun setNightMode() {
        if (hasWriteSettingsPermission(this) && session!!.nightModeOnOff == 1) {
            changeScreenBrightness(this, 20)
        }
    }

    /**
     * The steps run in this order: toolbar, ad request, ad config request, switch states, cms
     * request, click listeners, drawer listener, intent routing, FCM token, then the overlay
     * grant. The intent routing needs the stacks built by initStack in onCreate.
     */
    private fun setUI() {
        val toolbar = findViewById<Toolbar>(R.id.toolbarLayout_menu)
        setupToolBarWithMenu(toolbar,"")
        // The toolbar's right icon closes the drawer.
        findViewById<View>(R.id.toolBarHome).findViewById<ImageView>(R.id.ivRight).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        }

        requestGoogleAd()

        getAdConfigApi()

        settingsUI()

        getCmsApi()

        setClickListeners()

        addDrawerListener()

        getIntentThings()

        updateFCMToken()

        // Overlays need an explicit grant only from API 23. onActivityResult keeps asking until it
        // is given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                askPermission()
            }
        }
    }

    /**
     * Sets the switch states from session. Setting isChecked calls any OnCheckedChangeListener
     * attached at that moment, which would send update-settings and show a toast.
     */
    private fun settingsUI() {
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchMedia).isChecked = session != null && session!!.hdMediaOnOff == 1
        // Guests get the same forced states as in setGuestUserValidation: read-offline off and
        // push notifications on, both locked.
        if (session?.user!!.isSocial == 0) {
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchReadOffline).isEnabled = false
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchReadOffline).isChecked = false
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchReadOffline).isClickable = false
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchPushNotification).isEnabled = false
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchPushNotification).isChecked = true
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchPushNotification).isClickable = false
        } else {
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchReadOffline).isChecked = session != null && session!!.readOfflineOnOff == 1
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchPushNotification).isChecked = session != null && session!!.notificationOnOff == 1
        }
        findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchLockScreen).isChecked = session != null && session!!.lockScreenOnOff == 1

        val context : Context = applicationContext

        // Without the write-settings grant the night switch keeps its layout state, even when
        // session says night mode is on.
        if(hasWriteSettingsPermission(context)){
            findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Switch>(R.id.switchNightMode).isChecked = session != null && session!!.nightModeOnOff == 1
        }
    }

    /**
     * Fetches the FCM token asynchronously, and on success stores it in mToken and posts it to
     * store-fcm-token; the reply is ignored. The try block covers only setting up the task, not
     * code run later in the callback.
     */
    private fun updateFCMToken() {

        try {

            FirebaseMessaging.getInstance().token.addOnCompleteListener { task: Task<String> -> if (task.isSuccessful) {
                mToken = task.result.toString();

                Log.d("mytag", "From MainActivity :::::::::")

                // Inside this lambda, this is the activity, because a lambda does not bind its own
                // receiver.
                NetworkCall.with(this)
                        .setEndPoint("store-fcm-token")
                        .setRequestParams(getFCMParams())
                        .setHeaders(getFCMHeaders())
                        .setResponseListener(object : RetrofitResponseListener {
                            override fun onError(code: Int, message: String) {
                            }

                            override fun onPreExecute() {
                            }

                            override fun onSuccess(code: Int, json: JSONObject, s: String) {
                            }
                        }).makeCall()
            }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pops every entry from the FragmentManager back stack and leaves mStacks as it is.
     * Transactions in this class are not added to the back stack.
     */
    fun clearStack() {
        val manager = supportFragmentManager
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Returns the system brightness value, or 0 if the setting cannot be read.
     */
    fun getScreenBrightness(): Int {
        return Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 0)
    }

    /**
     * Logs out straight away, with no confirmation dialog.
     */
    fun goToLogin() {
        apiLogout()
    }

    /**
     * Offline mode for four switches: media, notification, read-offline and lock screen. Their
     * change listeners are removed and the switches made non-clickable, while the row layouts
     * become clickable and route to onClick, which shows the internet toast. The night switch
     * keeps its listener.
     */
    fun netIsOff() {
        findViewById<CustomTextView>(R.id.tvMedia).setOnClickListener(this)
        findViewById<CustomTextView>(R.id.tvNightMode).setOnClickListener(this)
        findViewById<CustomTextView>(R.id.tvPushNotification).setOnClickListener(this)
        findViewById<CustomTextView>(R.id.tvReadOffline).setOnClickListener(this)
        findViewById<CustomTextView>(R.id.tvLockScreen).setOnClickListener(this)
        findViewById<CustomTextView>(R.id.tvBookMark).setOnClickListener(this)
        findViewById<Switch>(R.id.switchMedia).setOnCheckedChangeListener(null)
        findViewById<Switch>(R.id.switchPushNotification).setOnCheckedChangeListener(null)
        findViewById<Switch>(R.id.switchReadOffline).setOnCheckedChangeListener(null)
        findViewById<Switch>(R.id.switchLockScreen).setOnCheckedChangeListener(null)
        findViewById<Switch>(R.id.switchMedia).setOnClickListener(this)
        findViewById<Switch>(R.id.switchPushNotification).setOnClickListener(this)
        findViewById<Switch>(R.id.switchReadOffline).setOnClickListener(this)
        findViewById<Switch>(R.id.switchLockScreen).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llMedia).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llMedia).isClickable = true
        findViewById<Switch>(R.id.switchMedia).isClickable = false
        findViewById<LinearLayout>(R.id.llNoti).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llNoti).isClickable = true
        findViewById<Switch>(R.id.switchPushNotification).isClickable = false
        findViewById<LinearLayout>(R.id.llOffline).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llOffline).isClickable = true
        findViewById<Switch>(R.id.switchReadOffline).isClickable = false
        findViewById<LinearLayout>(R.id.llLockScreen).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llLockScreen).isClickable = true
        findViewById<Switch>(R.id.switchLockScreen).isClickable = false
    }

    /**
     * Reverses netIsOff. It refetches the cms links and ad config, attaches the five change
     * listeners and makes the switches, not the rows, receive taps.
     */
    fun netIsOn() {
        getCmsApi()
        getAdConfigApi()
        findViewById<Switch>(R.id.switchMedia).setOnCheckedChangeListener(mediaCheckedChangeListener)
        findViewById<Switch>(R.id.switchNightMode).setOnCheckedChangeListener(nightCheckedChangeListener)
        findViewById<Switch>(R.id.switchPushNotification).setOnCheckedChangeListener(notiCheckedChangeListener)
        findViewById<Switch>(R.id.switchReadOffline).setOnCheckedChangeListener(offlineCheckedChangeListener)
        findViewById<Switch>(R.id.switchLockScreen).setOnCheckedChangeListener(lockscreenCheckedChangeListener)
        findViewById<CustomTextView>(R.id.tvMedia).setOnClickListener(this)
        findViewById<CustomTextView>(R.id.tvNightMode).setOnClickListener(this)
        findViewById<CustomTextView>(R.id.tvPushNotification).setOnClickListener(this)
        findViewById<CustomTextView>(R.id.tvReadOffline).setOnClickListener(this)
        findViewById<CustomTextView>(R.id.tvLockScreen).setOnClickListener(this)
        findViewById<CustomTextView>(R.id.tvBookMark).setOnClickListener(this)
        findViewById<Switch>(R.id.switchMedia).setOnClickListener(null)
        findViewById<Switch>(R.id.switchPushNotification).setOnClickListener(null)
        findViewById<Switch>(R.id.switchReadOffline).setOnClickListener(null)
        findViewById<Switch>(R.id.switchLockScreen).setOnClickListener(null)
        findViewById<LinearLayout>(R.id.llMedia).setOnClickListener(null)
        findViewById<LinearLayout>(R.id.llMedia).isClickable = false
        findViewById<Switch>(R.id.switchMedia).isClickable = true
        findViewById<LinearLayout>(R.id.llNoti).setOnClickListener(null)
        findViewById<LinearLayout>(R.id.llNoti).isClickable = false
        findViewById<Switch>(R.id.switchPushNotification).isClickable = true
        findViewById<LinearLayout>(R.id.llOffline).setOnClickListener(null)
        findViewById<LinearLayout>(R.id.llOffline).isClickable = false
        findViewById<Switch>(R.id.switchReadOffline).isClickable = true
        findViewById<LinearLayout>(R.id.llLockScreen).setOnClickListener(null)
        findViewById<LinearLayout>(R.id.llLockScreen).isClickable = false
        findViewById<Switch>(R.id.switchLockScreen).isClickable = true
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each return without the overlay grant opens the grant screen again.
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            if (!Settings.canDrawOverlays(this)) askPermission()
        }
    }

    override fun onBackPressed() {
        // An open drawer is closed first; only when it is closed does back reach the stack logic.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            onBackPressed(null)
        }
    }

    override fun onClick(v: View) {

        // preventDoubleClick runs before the branch, so it covers every view routed here.
        preventDoubleClick(v)

        when (v.id) {

            // These rows only have this listener while offline; netIsOn removes it.
            R.id.llOffline, R.id.llMedia, R.id.llNoti, R.id.llLockScreen -> showToastShort("Please turn ON internet")

            R.id.tvShareApp -> startActivity(Intent(this, ShareAppActivity::class.java))

            R.id.tvFeedback -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.rallarix")))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=\$\"com.rallarix\"")))
                }
            }

            // An empty strTnC means getCmsApi has not succeeded yet, so the internet toast is
            // shown instead. The privacy and social links below work the same way.
            R.id.tvTandC -> if (!TextUtils.isEmpty(strTnC)) {
                openCustomTabs(Uri.parse(strTnC))
            } else {
                showToastShort("Please turn ON internet")
            }
            R.id.tvFAQ -> {
                startActivity(Intent(this, FAQActivity::class.java))
            }
            R.id.tvPrivacy -> if (!TextUtils.isEmpty(strPrivacyPolicy)) {
                openCustomTabs(Uri.parse(strPrivacyPolicy))
            } else {
                showToastShort("Please turn ON internet")
            }
            R.id.tvContactUs -> {
                val url = "https://www.newsportal.example/contact_us"
                openCustomTabs(Uri.parse(url))
            }
            R.id.tvBookMark -> {
                val fragment = HomeFragment.newInstance("", null, 0, categoryIds, newsId, isBookarked, false, "", false)
                pushFragments(fragment!!, true)
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            }
            // Reached only until setAdminAdView replaces this image's listener. It logs the click
            // and opens strAdImage from the cms reply.
            R.id.ivPromoAd -> {
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Side Menu Bottombar Ad Click")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                if (strAdImage != "") openCustomTabs(Uri.parse(strAdImage)) else showToastShort("Please turn ON internet")
            }
            R.id.ivFacebook -> {
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Facebook Link")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                if (strFacebook != "") {
                    openCustomTabs(Uri.parse(strFacebook))
                } else {
                    showToastShort("Please turn ON internet")
                }
            }
            R.id.ivInstagram -> {
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Instagram Link")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                if (strINSTAGRAM != "") {
                    openCustomTabs(Uri.parse(strINSTAGRAM))
                } else {
                    showToastShort("Please turn ON internet")
                }
            }
            R.id.ivTwitter -> {
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Twitter Link")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                if (strTwitter != "") {
                    openCustomTabs(Uri.parse(strTwitter))
                } else {
                    showToastShort("Please turn ON internet")
                }
            }
            R.id.ivLinkedin -> {
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Linkedin Link")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                if (strLinkedin != "") {
                    openCustomTabs(Uri.parse(strLinkedin))
                } else {
                    showToastShort("Please turn ON internet")
                }
            }

            // Info icons show a hint in a Snackbar for 3000 ms.
            R.id.ivHDMedia -> Snackbar.make(findViewById(android.R.id.content), "Turn On for Quality - Turn Off for Speed", 3000).show()

            R.id.ivNightMode -> Snackbar.make(findViewById(android.R.id.content), "Saves battery & your eyes", 3000).show()

            R.id.ivPushNotification -> Snackbar.make(findViewById(android.R.id.content), "Enable timely updates when you are inactive", 3000).show()

            R.id.ivReadOffLine -> Snackbar.make(findViewById(android.R.id.content), "Keep reading even without internet", 3000).show()

            R.id.ivLockScreenReading -> Snackbar.make(findViewById(android.R.id.content), "Read & bookmark news without unlocking your phone", 3000).show()

            R.id.ivBookMarkInfo -> Snackbar.make(findViewById(android.R.id.content), "Shortcut to your saved news & editorials", 3000).show()

            R.id.ivModifyFeedInfo -> Snackbar.make(findViewById(android.R.id.content), "To read only what you want to read", 3000).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Logs an open event with the user id and name. Both are "null" or null without a session
        // user.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, session?.user?.userId.toString())
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, session?.user?.fullName)
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setUserId(session?.user?.userId.toString()) //just to store user id

        // Set before setUI so that mAppPreference is present when the night mode and logout code
        // later use it with !!.
        mAppPreference = App.instance.preferenceInstance

        setNightMode()

        initStack()

        setUI()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Marks the app as not running and, in night mode, sets brightness to 90 rather than the
        // value saved in originalbright.
        session?.setAppOnStatus(0)
        if (hasWriteSettingsPermission(this) && session!!.nightModeOnOff == 1) {
            changeScreenBrightness(this, 90)
        }
    }

    /**
     * Routes a new intent like getIntentThings but does not call init. Since setIntent is not
     * called, the activity's intent property still returns the launch intent, and only the
     * parameter is read here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.extras != null) {
            if (intent.hasExtra("type")) {
                strType = intent.getStringExtra("type")!!
                if (strType == "voucher_redeem" || strType == "points_claim_history") {
                    startActivity(Intent(this, RewardClaimActivity::class.java).putExtra("redeem", true).putExtra("is_from_url", 0))
                } else if (strType == "tier" || strType == "points") {
                    startActivity(Intent(this, RewardClaimActivity::class.java).putExtra("redeem", false).putExtra("is_from_url", 0))
                } else if (strType == "url_insights") {
                    startActivity(Intent(this, RewardClaimActivity::class.java).putExtra("redeem", false).putExtra("is_from_url", 3))
                } else if (strType == "url_insights") {
                    startActivity(Intent(this, RewardClaimActivity::class.java).putExtra("url_insights", true))
                } else if (strType == "faq") {
                    startActivity(Intent(this, FAQActivity::class.java))
                } else if (strType == "share_app") {
                    startActivity(Intent(this, ShareAppActivity::class.java))
                } else if (strType == "bookmark_queue") {
                    val fragment = HomeFragment.newInstance("", null, 0, categoryIds, newsId, isBookarked, false, "", false)
                    pushFragments(fragment!!, true)
                } else if (strType == "registration") {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else if (strType == "category") {
                    pushFragments(CategoryFragment())
                } else if (strType == "side_bar") {
                    findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
                } else if (strType == "password" || strType == "custom_notification") {
                    pushFragments(NotificationFragment(), true)
                }
            }
        }

        if (intent.extras != null) {
            // Same news_publish handling as in getIntentThings: a String news_id opens that story
            // without pushing it onto the stack.
            if (intent.hasExtra("type") && intent.hasExtra("news_id") && !intent.getStringExtra("news_id").isNullOrEmpty()) {
                redirectId = intent.getStringExtra("news_id")!!
                strType = intent.getStringExtra("type")!!
                if (strType == "news_publish") {
                    val fragment = HomeFragment.newInstance("", null, 0, list, redirectId.toInt(), 0, true, "", false)
                    pushFragments(fragment!!, false)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks the app as running and dims to 20 again, since onStop set the brightness back to
        // 90.
        session?.setAppOnStatus(1)
        if (hasWriteSettingsPermission(this) && session!!.nightModeOnOff == 1) {
            changeScreenBrightness(this, 20);
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the admin ad rotation. It restarts only when setAdminAdView runs again, for
        // example after getAdConfigApi.
        handler.removeCallbacksAndMessages(null)
        if (hasWriteSettingsPermission(this) && session!!.nightModeOnOff == 1) {
            changeScreenBrightness(this, 90)
        }
    }

    fun popFragments() {
        // Passes a null bundle, which clears the arguments of the fragment that is shown next.
        popFragments(null)
    }

    /**
     * Pushes onto the current tab's stack and replaces the container without animation.
     */
    fun pushFragments(fragment: Fragment) {
        pushFragments(mCurrentTab, fragment, false, true)
    }

    /**
     * Tries to clear the search screen from the FragmentManager first, then shows the fragment on
     * the current tab.
     */
    fun pushFragmentsFromSearch(fragment: Fragment, shouldAdd: Boolean) {
        popSearchFragment()
        pushFragments(mCurrentTab, fragment, false, shouldAdd)
    }

    /**
     * Always pushes onto the current tab's stack and tags the fragment with from.
     */
    fun pushFragmentsHome(fragment: Fragment, from: String) {
        pushFragmentsHome(mCurrentTab, fragment, 1, true, from)
    }

    fun pushFragmentsWithAnimation(fragment: Fragment, shouldAdd: Boolean) {
        pushFragments(mCurrentTab, fragment, true, shouldAdd)
    }

    fun popFragments(bundle: Bundle?) {
        try {
            //Select the second last fragment in current tab's stack.. which will be shown after the fragment transaction given by the user
            val fragment: Fragment
            fragment = if (mStacks[mCurrentTab]!!.size == 1) {
                // Worked cases: a stack [A, B, C] shows B and leaves [A, B], and [A] shows A again
                // and leaves the stack empty. An empty stack throws inside elementAt and the
                // exception is ignored, so nothing changes.
                mStacks[mCurrentTab]!!.elementAt(mStacks[mCurrentTab]!!.size - 1)
            } else {
                mStacks[mCurrentTab]!!.elementAt(mStacks[mCurrentTab]!!.size - 2)
            }

            //Pop current fragment from stack..
            mStacks[mCurrentTab]!!.pop()

            val manager = supportFragmentManager
            val ft = manager.beginTransaction()
            // pass the given values on to the fragment being shown
            fragment.arguments = bundle
            // Setting arguments on a fragment that is already added, with state saved, throws. The
            // catch below then skips the replace.
            ft.replace(R.id.mainContainer, fragment)
            ft.commit()
        } catch (e: Exception) {
        }
    }

    /**
     * shouldAdd false shows the fragment without recording it, so back navigation will not return
     * to it.
     */
    fun pushFragments(fragment: Fragment, shouldAdd: Boolean) { // shouldAdd = true - If the fragment has to be added in stack
        pushFragments(mCurrentTab, fragment, false, shouldAdd)
    }

    fun pushFragmentsHome(tabId: String, fragment: Fragment, flagAnimate: Int, shouldAdd: Boolean, from: String) {
        /*Pushes a fragment to the tab's stack if requested and replaces the current fragment*/
        if (shouldAdd) mStacks[tabId]!!.push(fragment)

        val manager = supportFragmentManager
        val ft = manager.beginTransaction()
        // retainInstance keeps the fragment instance across configuration changes.
        fragment.retainInstance = true
        ft.replace(R.id.mainContainer, fragment, from)
        ft.commit()
    }

    fun pushFragments(tabId: String, fragment: Fragment, shouldAnimate: Boolean, shouldAdd: Boolean) {
        //shouldAdd = true - If the fragment has to be added in stack
        /*Pushes a fragment to the tab's stack if requested and replaces the current fragment*/
        if (shouldAdd) mStacks[tabId]!!.push(fragment)

        val manager = supportFragmentManager
        val ft = manager.beginTransaction()

        if (shouldAnimate) ft.setCustomAnimations(R.anim.enter, R.anim.exit)

        fragment.retainInstance = true
        // HomeFragment instances get the tag "Home", and all others get an empty tag. The match is
        // on the runtime class's simple name.
        if (fragment.javaClass.simpleName == "HomeFragment") {
            ft.replace(R.id.mainContainer, fragment, "Home")
        } else {
            ft.replace(R.id.mainContainer, fragment, "")
        }

        // commit schedules the transaction, and calling it after onSaveInstanceState throws
        // IllegalStateException.
        ft.commit()
    }

    /**
     * The top fragment of the current tab, cast to BaseFragment, gets the back press first; true
     * means it handled it. Otherwise a non-home tab pops, or falls back to home when it has one
     * entry. The home tab pops deeper entries or the notification or category screen, and at its
     * root needs two presses within 2000 ms to finish. An empty stack or a fragment that is not a
     * BaseFragment throws, which falls back to the default back handling.
     */
    fun onBackPressed(bundle: Bundle?) {
        Logger.e("MainActivity", "mCurrentTab " + mCurrentTab + " size " + mStacks[mCurrentTab]!!.size)
        if (isBackDisable) return

        try {
            if (!(mStacks[mCurrentTab]!!.lastElement() as BaseFragment).onBackPressed()) {
                if (!mCurrentTab.equals("tab_home", ignoreCase = true)) {
                    if (mStacks[mCurrentTab]!!.size > 1) {
                        popFragments()
                    } else {
                        // A non-home tab with a single entry is dropped entirely. The home tab's
                        // top is then shown again without being pushed onto the home stack again.
                        mStacks[mCurrentTab]!!.clear()
                        mCurrentTab = "tab_home"
                        pushFragments(mCurrentTab, mStacks[mCurrentTab]!!.lastElement(), false, false)
                    }
                } else {
                    if (mStacks[mCurrentTab]!!.size > 1) {
                        popFragments()
                    } else if (mStacks[mCurrentTab]!!.size == 1 && getVisibleFragment() is NotificationFragment) {
                        supportFragmentManager.popBackStackImmediate()
                    } else if (getVisibleFragment() is CategoryFragment) {
                        popFragments()
                    } else {
                        // The first press at the home root sets the flag and shows the exit
                        // prompt. A second press within 2000 ms finishes; after that the flag
                        // resets and the prompt shows again.
                        if (doubleBackToExitPressedOnce) {
                            finish()
                            return
                        }
                        doubleBackToExitPressedOnce = true
                        showToastLong(getString(R.string.prompt_exit))
                        // A new Handler is used here, so onStop's clearing of the handler field
                        // does not cancel this reset.
                        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e("BackPressed", e.toString())
            super.onBackPressed()
        }
    }
}
