package com.rallarix.ui.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallarix.AppDriver
import org.robolectric.Shadows.shadowOf

/** Signs in through the real LoginActivity (a guest without [email]) and hands back the intent it starts MainActivity with. */
internal fun signIn(email: String? = null): Intent {
    val login = AppDriver.signIn(email)
    return AppDriver.waitFor { shadowOf(login).nextStartedActivity }
}

/** True when a shown TextView of [activity] reads [text]. */
internal fun shows(activity: Activity, text: String): Boolean? {
    fun find(view: View): Boolean = view.isShown && (view is TextView && view.text.toString() == text ||
        view is ViewGroup && (0 until view.childCount).any { find(view.getChildAt(it)) })
    return find(activity.window.decorView).takeIf { it }
}
