/*
 * Checks that WebViewActivity, reached by a plain explicit intent, shows the contact page under
 * the title "Contact us" in a JavaScript-enabled WebView with a progress dialog showing. It also
 * checks that the WebViewClient the activity installs dismisses that dialog both when the page
 * finishes and when the main-frame load fails. open() asserts the whole launch state and returns
 * the WebView. client() fetches the installed client so each test can call its callbacks the way
 * the web engine would.
 */
package com.rallarix.ui.activities

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.rallarix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    private val page = "https://www.contact-portal.example/contact_us"

    /** Starts the screen by its intent; returns its WebView once the page is asked for under the progress dialog. */
    private fun open(): WebView {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
        // resolveActivity returns null for an activity the manifest does not declare, so a missing
        // declaration fails here before the activity is built.
        assertNotNull(RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0))
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("Contact us", screen.findViewById<TextView>(R.id.toolbarTitle).text)
        val web = screen.findViewById<WebView>(R.id.webView)
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        return web
    }

    /**
     * The Robolectric shadow keeps whatever client was passed to setWebViewClient, which is how
     * the tests reach the activity's callbacks directly.
     */
    private fun WebView.client(): WebViewClient = shadowOf(this).webViewClient

    @Test
    fun theContactPageThatCannotBeReachedTakesTheProgressDialogDown() {
        val web = open()
        // A main-frame GET for the contact page plus a host-lookup error, built by hand because
        // the WebView here loads nothing; the client receives them as the failed load of that
        // page.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(page)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        web.client().onReceivedError(web, request, error)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aFinishedPageTakesTheProgressDialogDown() {
        val web = open()
        web.client().onPageFinished(web, page)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
