/*
 * Exercises NetworkCall's builder against one test server shared by the whole class. A login gets
 * a token first. A call must report pre and then success or error, with the result on the main
 * thread. Headers added by the action performer must be sent. With no connection, only the
 * no-internet listener may fire. Recorder turns listener callbacks into strings, so order and
 * content compare as one list.
 */
package com.rallarix.newtork

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.rallarix.newtork.listeners.DefaultActionPerformer
import com.rallarix.newtork.listeners.NoInternetListener
import com.rallarix.newtork.listeners.RetrofitResponseListener
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class NetworkCallTest {

    companion object {
        /**
         * One server process for every test in the class. Each test signs up its own member by
         * e-mail.
         */
        @BeforeClass @JvmStatic fun startServer() = ApiServer.start()
        @AfterClass @JvmStatic fun stopServer() = ApiServer.stop()
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Records each callback. onMainThread stays true only while every result callback ran on the
     * main looper.
     */
    private class Recorder : RetrofitResponseListener {
        val events = ArrayList<String>()
        var json: JSONObject? = null
        var onMainThread = true

        override fun onPreExecute() {
            events += "pre"
        }

        override fun onSuccess(code: Int, json: JSONObject, message: String) {
            this.json = json
            events += "success $code"
            // Once false it stays false, so a later main-thread callback can't hide an earlier one
            // on another thread.
            onMainThread = onMainThread && Looper.myLooper() == Looper.getMainLooper()
        }

        override fun onError(code: Int, message: String) {
            events += "error $code $message"
            onMainThread = onMainThread && Looper.myLooper() == Looper.getMainLooper()
        }

        // Runs main-looper tasks until two events arrive (pre and a result) or ten seconds pass.
        // It returns either way, and the assertions that follow catch a timeout.
        fun await(): Recorder {
            val deadline = System.currentTimeMillis() + 10_000
            while (events.size < 2 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            return this
        }
    }

    /**
     * Signs in through the login endpoint and returns user.auth.token from the answer. The !!
     * fails if no success arrived.
     */
    private fun login(email: String): String {
        val login = Recorder()
        NetworkCall.with(context).setEndPoint("login")
            .setRequestParams(hashMapOf("email" to email, "full_name" to "Ann"))
            .setResponseListener(login).makeCall()
        return login.await().json!!.getJSONObject("user").getJSONObject("auth").getString("token")
    }

    /**
     * Replaces the static performer before each test, so a header set in one test is not added to
     * the next test's calls.
     */
    @Before
    fun clearActionPerformer() = NetworkCall.setActionPerformer(DefaultActionPerformer { _, _ -> })

    @Test
    fun formPostCarriesTheActionPerformersHeadersAndAnswersOnSuccess() {
        val token = login("ann@example.com")
        // Every later call gets this Bearer header from the performer, and no token is passed to
        // the call itself.
        NetworkCall.setActionPerformer(DefaultActionPerformer { headers, _ -> headers["Authorization"] = "Bearer $token" })

        val points = Recorder()
        NetworkCall.with(context).setEndPoint("user-points").setResponseListener(points).makeCall()

        assertEquals(listOf("pre", "success 200"), points.await().events)
        // A member signed up moments ago has 0 points.
        assertEquals(0, points.json!!.getInt("current_points"))
        assertTrue(points.onMainThread)
    }

    @Test
    fun errorStatusReachesOnErrorWithTheBodysMessage() {
        val token = login("bob@example.com")

        val remove = Recorder()
        // Here the token goes through setHeader instead, and the id matches no notification.
        NetworkCall.with(context).setRequestType(1).setEndPoint("notification/remove/999999")
            .setRequestParams(hashMapOf("id" to "999999")).setHeader(token)
            .setResponseListener(remove).makeCall()

        // The text after the code is the message from the error response's body.
        assertEquals(listOf("pre", "error 404 Notification not found"), remove.await().events)
        assertTrue(remove.onMainThread)
    }

    @Test
    fun noConnectionReachesOnNoInternetWithoutARequest() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Reports a disconnected Wi-Fi network as the active one, so NetworkCall finds no
        // connection.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        var offline = false

        val cms = Recorder()
        NetworkCall.with(context).setEndPoint("cms").setNoInternetListener(NoInternetListener { offline = true })
            .setResponseListener(cms).makeCall()

        // Checked right after makeCall without idling, so the offline check happens synchronously.
        assertTrue(offline)
        // Not even pre is reported, because the call stops before any request is made.
        assertEquals(emptyList<String>(), cms.events)
    }
}
