package com.rallarix

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import com.rallarix.ui.activities.LoginActivity
import com.rallarix.ui.activities.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import com.rallarix.utility.pref.SessionManager

/** Drives the app as its host does: runs the main looper while the app waits on the network. */
object AppDriver {

    /** The device's own id, which a real device has and Robolectric's leaves unset. */
    fun device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    }

    /** Idles the main looper until [result] gives a value, for at most ten seconds. */
    fun <T> waitFor(result: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            result()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** Lets requests still under way finish here, so that their answers don't reach the next test. */
    fun settle() {
        val deadline = System.currentTimeMillis() + 10_000
        var quiet = 0
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val busy = Thread.getAllStackTraces().keys.any { it.name.startsWith("OkHttp") && it.state == Thread.State.RUNNABLE }
            quiet = if (busy) 0 else quiet + 1
            Thread.sleep(20)
        }
    }

    /** Between tests: requests settled, signed out, and the overlay grant MainActivity asks for given. */
    fun signedOut() {
        settle()
        ShadowSettings.setCanDrawOverlays(true)
        SessionManager(RuntimeEnvironment.getApplication()).clearSession()
    }

    /** Signs in on [login], a new login screen by default: a member with [email], else a guest. */
    fun signIn(email: String? = null, login: LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()): LoginActivity {
        device()
        if (email == null) {
            login.findViewById<View>(R.id.tvGuest).performClick()
        } else {
            login.findViewById<EditText>(R.id.etEmail).setText(email)
            login.findViewById<EditText>(R.id.etFullName).setText("Reader")
            login.findViewById<View>(R.id.btnLogin).performClick()
        }
        return login
    }

    /** Signs in and starts the MainActivity the login screen opens. */
    fun signedIn(email: String? = null): MainActivity = follow(signIn(email), MainActivity::class.java)

    /** Starts the activity that [from] asked for, as the host would. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent: Intent = waitFor { shadowOf(from).nextStartedActivity }
        check(intent.component?.className == type.name) { "started ${intent.component}" }
        checkNotNull(from.packageManager.resolveActivity(intent, 0)) { "no activity declared for ${intent.component}" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
