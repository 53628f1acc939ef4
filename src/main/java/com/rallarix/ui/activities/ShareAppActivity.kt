/*
 * Shows the user's referral code and shares an invite for the app. A tap on Share Now logs an
 * analytics event, then asks the server for a share message. After that, a short Firebase Dynamic
 * Link is built around an invite URL carrying the referral code. When both succeed, a text share
 * intent is built from the sender's name, the server message and the short link, and a chooser is
 * opened.
 */
package com.rallarix.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.rallarix.R
import com.rallarix.newtork.NetworkCall
import com.rallarix.newtork.listeners.NoInternetListener
import com.rallarix.newtork.listeners.RetrofitResponseListener
import com.rallarix.ui.BaseActivity

import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink

import java.util.HashMap
import java.util.Objects

import kotlinx.android.synthetic.main.activity_share_app.*

import org.json.JSONObject

class ShareAppActivity : BaseActivity(), View.OnClickListener {

    private var start = 0
    private var limit = 1000
    /**
     * Shown in tvReferralCode; taken from the session user when the screen is set up.
     */
    private var strReferalCode: String = ""
    private var strReferalPoints: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_app)
        setUI()
    }

    /**
     * The session and its user are asserted non-null here, so the screen expects a logged-in user.
     */
    private fun setUI() {
        val toolbar = layoutToolbar.findViewById<Toolbar>(R.id.toolbarLayout)
        setUpToolbarWithBackArrow(toolbar, "", true)
        setClickListeners()
        strReferalCode = session!!.user!!.referralCode
        tvReferralCode.text = strReferalCode
    }

    private fun setClickListeners() {
        tvShareNow.setOnClickListener(this)
    }

    /**
     * The analytics event is logged before the network request starts, so it is recorded even if
     * the request later fails.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvShareNow -> {
                val bundle = Bundle()
                bundle.putString("content_type", "shareAppScreen")
                firebaseAnalytics.logEvent("select_content", bundle)

                getScreenSharingMsg()
            }
        }
    }

    /**
     * Sent with the screen-sharing-msg request; the value "a" is fixed.
     */
    private fun getShareAppParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["app_type"] = "a"
        return params

    }

    /**
     * Builds the header map by hand, with a form-encoded content type, a JSON accept type and the
     * session token as a Bearer credential.
     */
    private fun getShareAppHeaders(): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        headers["Accept"] = "application/json"
        headers["Authorization"] = "Bearer ${session?.token}"
        return headers

    }

    /**
     * Without a connection only a toast appears. Otherwise the progress bar is shown, and it is
     * hidden again on both success and error.
     */
    private fun getScreenSharingMsg() {
        NetworkCall.with(this).setRequestParams(getShareAppParams()).setHeaders(getShareAppHeaders())
            .setEndPoint("screen-sharing-msg").setNoInternetListener(object :
                NoInternetListener {
                override fun onNoInternet() {
                    showToastShort(getString(R.string.strNoInternetNews))
                }

            }).setResponseListener(object : RetrofitResponseListener {
                override fun onPreExecute() {
                    showProgressBar().show()
                }

                override fun onSuccess(requestCode: Int, json: JSONObject, body: String) {
                    hideProgressBar()
                    // The invite URL carries the referral code as its invitedby query parameter;
                    // the code is asserted non-null here, separately from setUI.
                    val inviteLink =
                        Uri.parse("https://newslineapp.example").buildUpon()
                            .appendQueryParameter("invitedby", session!!.user?.referralCode!!)
                            .build()

                    val socialTags =
                        DynamicLink.SocialMetaTagParameters.Builder().setTitle("Newsline World").setImageUrl(Uri.parse("https://www.newsline.example/front/images/aap_share_thumb.png"))
                            .setDescription("News And Editorials").build()


                    // Building the short link is asynchronous, so the share intent is created in
                    // the completion listener. The server JSON from the outer callback is captured
                    // for use there; if the link task fails, nothing is shared and no message is
                    // shown.
                    FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(inviteLink)
                        .setDomainUriPrefix("https://links.newslineapp.example").setAndroidParameters(DynamicLink.AndroidParameters.Builder().build())
                        .setSocialMetaTagParameters(socialTags).buildShortDynamicLink()
                        .addOnCompleteListener { deepLinkTask ->
                            if (deepLinkTask.isSuccessful) {
                                val appDeepLink = Objects.requireNonNull<ShortDynamicLink>(deepLinkTask.result).shortLink
                                val subject = java.lang.String.format(
                                    "%s wants you to checkout " + "Newsline World App!",
                                    session?.user?.fullName
                                )
                                // The text has the form subject, a blank line, the server's
                                // screen_sharing_msg, a blank line, then "Install from:" and the
                                // short link on the next line.
                                val message =
                                    subject + "\n\n" + json.getString("screen_sharing_msg") + "" +
                                            "\n\nInstall from: \n" + appDeepLink
                                // An HTML version with the short link as an anchor is attached as
                                // EXTRA_HTML_TEXT for receivers that read it.
                                val htmlText =
                                    java.lang.String.format(
                                        "<p>Let's use newsline together! Use my" +
                                                " <a href=\"%s\">referrer link</a>!</p>", appDeepLink
                                    )

                                val shareIntent = Intent()
                                shareIntent.action = Intent.ACTION_SEND
                                shareIntent.type = "text/plain"
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
                                shareIntent.putExtra(Intent.EXTRA_TEXT, message)
                                shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, htmlText)

                                // The chooser opens only when at least one installed activity can
                                // handle a plain-text ACTION_SEND.
                                if (shareIntent.resolveActivity(packageManager) != null) {
                                    startActivity(Intent.createChooser(shareIntent, "Share using"))
                                }
                            }
                        }

                }

                // The server's error message is shown directly to the user.
                override fun onError(requestCode: Int, message: String) {
                    hideProgressBar()
                    showToastShort(message)
                }

            }).makeCall()
    }


}
