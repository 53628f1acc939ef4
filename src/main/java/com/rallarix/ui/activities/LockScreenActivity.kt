/*
 * Displays a notification card on top of the lock screen and lets the user bookmark the item it
 * describes. onCreate sets up the window: it shows when locked, turns the screen on, keeps it on
 * and has a transparent background. Then it loads the dialog layout, copies the launching intent's
 * extras into fields, fills the title and message and wires the click handlers. Next closes the
 * card. The bookmark icon sends a bookmark request for newsId and, on success, switches the icon
 * to its selected, red-tinted state. getIntentData must run before setUI, because setUI only reads
 * the fields it fills.
 */
package com.rallarix.ui.activities

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.rallarix.R
import com.rallarix.newtork.NetworkCall
import com.rallarix.newtork.listeners.RetrofitResponseListener
import com.rallarix.ui.BaseActivity

import java.util.HashMap

import kotlinx.android.synthetic.main.dialog_lockscreen_notification.*

import org.json.JSONObject

import androidx.core.content.res.ResourcesCompat

class LockScreenActivity : BaseActivity(), View.OnClickListener {

    private var start = 0
    private var limit = 1000
    /**
     * Filled by getIntentData and read by setUI and getBookmarkParams; the empty defaults remain
     * when the intent lacks the title/description pair, giving a blank card and an empty news id.
     */
    private var strTitle = ""
    private var strDescription = ""
    private var newsId = ""
    private var title_font = ""
    private var desc_font = ""

    /**
     * Extras are read only when both title and description are present; in that case news_id,
     * title_font and description_font are asserted non-null too, so the sender is expected to
     * supply all five together.
     */
    private fun getIntentData() {
        if (intent.extras != null) {
            if (intent.hasExtra("title") && intent.hasExtra("description")) {
                strTitle = intent.getStringExtra("title")!!
                strDescription = intent.getStringExtra("description")!!
                newsId = intent.getStringExtra("news_id")!!
                title_font = intent.getStringExtra("title_font")!!
                desc_font = intent.getStringExtra("description_font")!!
                Log.d("LockScreen", "$strTitle $strDescription")
            }

        }
    }

    /**
     * Routes taps by view id; ids not listed here, and a null view, fall through the when without
     * effect.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvNext -> finish()
            R.id.ivBookmark -> getBookmarkApi()
            // Taps on the card body are ignored
            R.id.llMain -> {
            }
        }
    }

    private fun setClickListeners() {
        ivBookmark.setOnClickListener(this)
        llMain.setOnClickListener(this)
        tvNext.setOnClickListener(this)
    }

    private fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }


    private fun setUI() {
        tvTitle.text = strTitle
        tvMessage.text = strDescription
        tvTitle.typeface = ResourcesCompat.getFont(
            this, R.font
                .gothi_bold
        )
        tvMessage.typeface = ResourcesCompat.getFont(
            this, R.font
                .montserrat_regular
        )
    }

    private fun showOnLockScreenAndTurnScreenOn() {
        // API 27+ has dedicated activity methods; older versions rely on window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
    }

    /**
     * Parameter keys come from string resources; the flag is always "1", so this request only ever
     * adds a bookmark and never removes one.
     */
    private fun getBookmarkParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params[getString(R.string.param_newsId)] = newsId
        params[getString(R.string.param_isBookmarked)] = "1"
        return params
    }

    /**
     * Posts to the makebookmark endpoint with the session token as header; the progress bar is
     * shown before the call and hidden on both success and error, and the icon changes only on
     * success.
     */
    private fun getBookmarkApi() {
        NetworkCall.with(this)
            .setEndPoint("makebookmark")
            .setRequestParams(getBookmarkParams())
            .setHeader(session?.token)
            .setResponseListener(object : RetrofitResponseListener {
                override fun onPreExecute() {
                    showProgressBar()
                }

                override fun onSuccess(
                    requestCode: Int,
                    json: JSONObject,
                    body: String
                ) {
                    hideProgressBar()

                    ivBookmark.isSelected = true
                    setIsBookMarked(true)


                }

                override fun onError(
                    requestCode: Int,
                    message: String
                ) {
                    hideProgressBar()
                }
            })
            .makeCall()
    }

    /**
     * Sets both the selected state and a MULTIPLY tint with a matching drawable: true gives the
     * red tint with the selected icon, false gives black with the plain icon.
     */
    private fun setIsBookMarked(isAdded: Boolean) {
        ivBookmark.isSelected = isAdded
        if (isAdded) {
            ivBookmark.setColorFilter(
                ContextCompat.getColor(
                    this@LockScreenActivity,
                    R.color.color_red_background
                ), PorterDuff.Mode.MULTIPLY
            )
            ivBookmark.setImageDrawable(ContextCompat.getDrawable(this@LockScreenActivity, R.drawable.ic_favorite_selected))

        } else {
            ivBookmark.setColorFilter(
                ContextCompat.getColor(
                    this@LockScreenActivity,
                    R.color.color_black
                ), PorterDuff.Mode.MULTIPLY
            )
            ivBookmark.setImageDrawable(ContextCompat.getDrawable(this@LockScreenActivity, R.drawable.favorite))

        }
    }

    /**
     * Lets a touch outside the window bounds finish the activity, like dismissing a dialog.
     */
    private fun dialogClose() {
        this.setFinishOnTouchOutside(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showOnLockScreenAndTurnScreenOn()
        // These flags are added on every API level, on top of the version-specific calls made just
        // above.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // A transparent window background leaves only the card layout visible over what lies
        // beneath.
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        // Views from the synthetic imports are usable only after this call, so setUI and
        // setClickListeners must follow it.
        setContentView(R.layout.dialog_lockscreen_notification)
        getIntentData()
        setUI()
        setClickListeners()
        dialogClose()
    }
}
