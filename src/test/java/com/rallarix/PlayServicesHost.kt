/*
 * A Robolectric shadow replaces DynamicLink.Builder's short-link request. It saves the long link
 * the real builder would make in the companion's longLink. It answers with an already completed
 * task whose short link is always SHORT and which has no preview and no warnings.
 */
package com.rallarix

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.ShortDynamicLink
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/** Play services as a device has them: answers the short-link request for the long link the app built. */
@Implements(DynamicLink.Builder::class)
class HostShortLinks {
    @RealObject lateinit var builder: DynamicLink.Builder

    @Implementation
    fun buildShortDynamicLink(): Task<ShortDynamicLink> {
        // Builds the long link with the real builder, so it has the parameters the app set.
        longLink = builder.buildDynamicLink().uri
        return Tasks.forResult(object : ShortDynamicLink {
            override fun getShortLink(): Uri = SHORT
            override fun getPreviewLink(): Uri? = null
            override fun getWarnings(): List<ShortDynamicLink.Warning> = emptyList()
        })
    }

    companion object {
        val SHORT: Uri = Uri.parse("https://links.newslineapp.example/Xy12")
        /**
         * Static, so it holds the last request's link across builders until another request
         * replaces it.
         */
        var longLink: Uri? = null
    }
}
