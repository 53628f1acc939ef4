/*
 * Handles a network response for MainActivity: it shows the progress bar before the request and
 * hides it on either outcome. Only on success does it pass the activity's mToken on to
 * addUserInfo.
 */
package com.rallarix.ui.activities

import com.rallarix.newtork.listeners.RetrofitResponseListener

import org.json.JSONObject

class MainActivityUpdateFcmTokenListener(private val activity: MainActivity) :
    RetrofitResponseListener {
    override fun onPreExecute() {
        activity.showProgressBar()
    }

    override fun onSuccess(
        requestCode: Int,
        json: JSONObject,
        body: String
    ) {
        activity.hideProgressBar()
        activity.addUserInfo(activity.mToken)
    }

    override fun onError(
        requestCode: Int,
        message: String
    ) {
        activity.hideProgressBar()
    }

}
