/*
 * Both buttons share one onClick. It builds the member or guest form, adds the stored invite
 * referral code and sends the form to the login end point through NetworkCall. A progress bar
 * covers the request. On success, the user JSON becomes a UserModel whose token and settings seed
 * the session, the invite code is dropped, and MainActivity starts as the root of a new task.
 * Offline state and errors show toasts.
 */
package com.rallarix.ui.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.rallarix.R
import com.rallarix.models.UserModel
import com.rallarix.newtork.ApiEndPoints
import com.rallarix.newtork.NetworkCall
import com.rallarix.newtork.listeners.ApiConstants
import com.rallarix.newtork.listeners.NoInternetListener
import com.rallarix.newtork.listeners.RetrofitResponseListener
import com.rallarix.ui.BaseActivity
import com.rallarix.widgets.CustomEditText
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Signs in as a member (email and full name) or as a guest (this device), stores the user, its
 * token and the login in the session, then opens MainActivity with any news_id it was given.
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<View>(R.id.btnLogin).setOnClickListener(this)
        findViewById<View>(R.id.tvGuest).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // A blank email stops here with a field error and sends nothing; any other clicked view,
        // here only tvGuest, logs in as a guest.
        val params = if (v.id == R.id.btnLogin) getMemberParams() ?: return else getGuestParams()
        // Added to both forms; it leaves the session only after a successful login, so a failed
        // attempt keeps it for the next try.
        params["referral_code"] = session!!.getDataByKey("referral_code_invite")
        NetworkCall.with(this).setEndPoint(ApiEndPoints.login).setRequestParams(params)
            .setNoInternetListener(object : NoInternetListener {
                override fun onNoInternet() {
                    showToastShort(getString(R.string.strNoInternetNews))
                }
            })
            .setResponseListener(object : RetrofitResponseListener {
                override fun onPreExecute() {
                    showProgressBar().show()
                }

                override fun onSuccess(code: Int, json: JSONObject, message: String) {
                    hideProgressBar()
                    // getJSONObject throws when "user" is missing; NetworkCall catches that
                    // JSONException and calls onError, which shows the exception text.
                    val user = Gson().fromJson(json.getJSONObject("user").toString(), UserModel::class.java)
                    session!!.setUser(user)
                    session!!.setToken(user.auth)
                    session!!.setLogin(true)
                    session!!.setHdMediaOnOff(user.isHdMediaEnabled)
                    session!!.setNotificationOnOff(user.isNotificationEnabled)
                    session!!.setReadOfflineOnOff(user.isReadOfflineEnabled)
                    session!!.setLockScreenOnOff(user.isLockScreenEnabled)
                    session!!.setNightModeOnOff(user.isNightModeEnabled)
                    session!!.remove("referral_code_invite")
                    val main = Intent(this@LoginActivity, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The id is forwarded only when present; the -1 default is reached only if the
                    // extra is not an int.
                    if (intent.hasExtra("news_id")) main.putExtra("news_id", intent.getIntExtra("news_id", -1))
                    startActivity(main)
                }

                override fun onError(code: Int, message: String) {
                    hideProgressBar()
                    // Shows whichever text NetworkCall chose: the server's message, the HTTP
                    // reason or the failure text.
                    showToastShort(message)
                }
            }).makeCall()
    }

    private fun getMemberParams(): HashMap<String, String>? {
        val email = findViewById<CustomEditText>(R.id.etEmail)
        // isBlank also rejects whitespace-only input; the full name is not checked and may be sent
        // empty.
        if (email.text.toString().isBlank()) {
            email.error = getString(R.string.enter_email)
            return null
        }
        val params = HashMap<String, String>()
        params["email"] = email.text.toString().trim()
        params["full_name"] = findViewById<CustomEditText>(R.id.etFullName).text.toString().trim()
        return params
    }

    @SuppressLint("HardwareIds")
    private fun getGuestParams(): HashMap<String, String> {
        // The same ANDROID_ID fills both device id fields, sent with device type "A".
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        val params = HashMap<String, String>()
        params[ApiConstants.DEVICE_ID] = deviceId
        params[ApiConstants.DEVICE_TYPE] = "A"
        params[ApiConstants.UNIQUE_DEVICE_ID] = deviceId
        return params
    }
}
