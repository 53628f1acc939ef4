package com.rallarix.ui.activities

import android.os.Looper
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.rallarix.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The ads SDK keeps its state in statics: after a screen with ads in an earlier test (the main screen)
 * it never answers this request. Instrumenting its package gives this test a sandbox of its own, so
 * the SDK starts fresh as in a new app process.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.google.android.gms.ads"])
class BannerAdActivityTest {

    @Test
    fun theBannerIsShownAndRequestedAndItsListenerHearsTheAnswer() {
        AppDriver.device()
        val screen = Robolectric.buildActivity(BannerAdActivity::class.java).setup().get()
        assertNotNull(MobileAds.getInitializationStatus())
        val content = screen.findViewById<ViewGroup>(android.R.id.content)
        val banner = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<AdView>().single()
        assertEquals(AdSize.BANNER, banner.adSize)
        assertEquals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", banner.adUnitId)

        // Ads can't load here: the SDK gives up on the request after a minute and tells the listener.
        val listener = banner.adListener
        var failed: Int? = null
        banner.adListener = object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) { failed = errorCode; listener.onAdFailedToLoad(errorCode) }
        }
        // The SDK's own threads take a while on a busy machine, so this waits longer than AppDriver does.
        val deadline = System.currentTimeMillis() + 60_000
        while (failed == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            Thread.sleep(50)
        }
        assertEquals(AdRequest.ERROR_CODE_INTERNAL_ERROR, failed)
    }
}
