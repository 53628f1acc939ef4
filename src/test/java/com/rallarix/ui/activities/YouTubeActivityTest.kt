/*
 * Runs YouTubeActivity with YouTubePlayerView.initialize taken over by the Service shadow. The
 * shadow keeps the listener the screen passes in and wraps it, so that setFullscreen, loadVideo
 * and play on the player are noted in call order before they are forwarded. open() clears that
 * record, launches the screen with the video id and title extras, and idles the looper so the
 * initialization callbacks have run. The tests then check the title, the exact call order and the
 * close button. They also feed a failure straight to the kept listener to see the toast it raises.
 */
package com.rallarix.ui.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.rallarix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowViewGroup
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [YouTubeActivityTest.Service::class])
class YouTubeActivityTest {

    /** The YouTube service as the host runs it: the stand-in answers, and what the screen asks of the player is noted. */
    @Implements(YouTubePlayerView::class)
    class Service : ShadowViewGroup() {
        /**
         * The real YouTubePlayerView this shadow belongs to, injected by Robolectric.
         */
        @RealObject lateinit var view: YouTubePlayerView

        @Implementation
        fun initialize(key: String, listener: YouTubePlayer.OnInitializedListener) {
            screen = listener
            // Kotlin delegation forwards every listener method to the screen's listener; only
            // success is overridden, so that the player it hands on is the noting wrapper.
            val noting = object : YouTubePlayer.OnInitializedListener by listener {
                override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, restored: Boolean) =
                    listener.onInitializationSuccess(provider, object : YouTubePlayer by player {
                        override fun setFullscreen(fullscreen: Boolean) { asked += "fullscreen $fullscreen"; player.setFullscreen(fullscreen) }
                        override fun loadVideo(videoId: String) { asked += "load $videoId"; player.loadVideo(videoId) }
                        override fun play() { asked += "play"; player.play() }
                    }, restored)
            }
            // directlyOn calls the real initialize instead of re-entering this shadow, passing the
            // wrapping listener so the real success callback reaches the screen through it.
            Shadow.directlyOn<Any?, YouTubePlayerView>(view, YouTubePlayerView::class.java, "initialize",
                ClassParameter.from(String::class.java, key), ClassParameter.from(YouTubePlayer.OnInitializedListener::class.java, noting))
        }

        companion object {
            /**
             * Kept static because each shadow instance belongs to one view; both outlive a test,
             * so open() clears asked and screen is replaced on every initialize.
             */
            lateinit var screen: YouTubePlayer.OnInitializedListener
            val asked = mutableListOf<String>()
        }
    }

    private fun open(): YouTubeActivity {
        // Cleared before launch so the order check sees only this screen's calls.
        Service.asked.clear()
        val intent = Intent(RuntimeEnvironment.getApplication(), YouTubeActivity::class.java)
            .putExtra("youtubeId", "dQw4w9WgXcQ").putExtra("youtubeTitle", "Flood plan explained")
        val screen = Robolectric.buildActivity(YouTubeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @Test
    fun theVideoIsLoadedFullscreenUnderItsTitleAndCloseFinishes() {
        val screen = open()
        assertEquals("Flood plan explained", screen.findViewById<TextView>(R.id.youtitle).text)
        assertEquals(listOf("fullscreen true", "load dQw4w9WgXcQ", "play"), Service.asked)
        screen.findViewById<View>(R.id.btnClose).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aFailedInitialisationShowsItsToast() {
        val screen = open()
        // Calls the screen's own listener, bypassing the wrapper, with an invalid-key result so
        // its failure path runs.
        Service.screen.onInitializationFailure(screen.findViewById<YouTubePlayerView>(R.id.ytPlayer), YouTubeInitializationResult.DEVELOPER_KEY_INVALID)
        assertEquals("Video player Failed", ShadowToast.getTextOfLatestToast())
    }
}
