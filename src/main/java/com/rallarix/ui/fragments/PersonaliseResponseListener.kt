/*
 * Handles the link-shortening request for the home fragment: a progress bar shows before the call,
 * and an error hides it and toasts the message. On success, the returned url is stored in
 * strShortLink, shown without its fixed host prefix in etShortenLink, and saved on the news item
 * at the pager's current position. The personalise control is then greyed out and made
 * unclickable, the edit field is disabled and the shorten label hidden, before the news detail is
 * reloaded through getNewsDetailApiAfterPersonal.
 */
package com.rallarix.ui.fragments

import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.rallarix.R
import com.rallarix.models.NewsList
import com.rallarix.newtork.listeners.RetrofitResponseListener
import com.rallarix.utility.Logger
import org.json.JSONObject

class PersonaliseResponseListener(private val homeFragment: HomeFragment) :
    RetrofitResponseListener {
    override fun onError(code: Int, message: String) {
        homeFragment.showToastShort(message)
        homeFragment.hideProgressBar()
    }

    override fun onPreExecute() {
        homeFragment.showProgressBar().show()
    }

    override fun onSuccess(code: Int, jsonObject: JSONObject, response: String) {
        homeFragment.hideProgressBar()
        // optString gives an empty string when the response has no url key.
        homeFragment.strShortLink = jsonObject.optString("url")
        Logger.e("Shorten url::::::::::::", homeFragment.strShortLink)
        homeFragment.etShortenLink!!.setText(
            homeFragment.strShortLink.replace(
                "https://cutt.ly/",
                ""
            )
        )
        val currentNews: NewsList? =
            homeFragment.newsList[homeFragment.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem]
        currentNews?.shortenUrl = homeFragment.strShortLink
        Logger.e("REDEEM POINTS::::::::::" + homeFragment.strRedeemPts)
        if (homeFragment.tvPersonaliseLink != null) {
            homeFragment.tvPersonaliseLink?.background = ContextCompat.getDrawable(
                homeFragment.mActivity,
                R.drawable.shape_rectangle_corner_gray
            )
        }
        if (homeFragment.tvPersonaliseLink != null) {
            homeFragment.tvPersonaliseLink?.setTextColor(ContextCompat.getColor(
                homeFragment.mActivity,
                R.color.color_gray_border
            ))
        }
        homeFragment.tvPersonaliseLink!!.isClickable = false
        homeFragment.etShortenLink!!.isEnabled = false
        homeFragment.tvShortenLink!!.visibility = View.GONE
        Log.d("mytag", "From Personal :::::::::")
        homeFragment.getNewsDetailApiAfterPersonal()
    }

}
