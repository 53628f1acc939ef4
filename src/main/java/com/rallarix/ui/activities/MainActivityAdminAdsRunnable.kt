/*
 * Rotates promotional images in MainActivity's ivPromoAd view every 15 seconds, cycling through
 * sideMenuBottombarAds in order and wrapping to the start.
 */
package com.rallarix.ui.activities

import android.os.Handler
import android.widget.ImageView

import com.rallarix.R

class MainActivityAdminAdsRunnable(
    private val handler: Handler,
    private val activity: MainActivity
) : Runnable {
    /**
     * Reposting before the finishing check keeps the cycle alive until its callbacks are removed
     * from the handler. With three ads, runs show indices 0, 1, 2, and isLastPos is true at 2; the
     * next run sees adPosition 3, resets to 0 and shows index 0. The else branch reads index 0, so
     * at least one ad is expected.
     */
    override fun run() {
        handler.postDelayed(this, 15000)
        if (!activity.isFinishing) {
            if (activity.adPosition < activity.sideMenuBottombarAds.size) {
                activity.glideLoader.loadImageSimpleNew(
                    activity.sideMenuBottombarAds[activity.adPosition]?.imageUrl!!,
                    activity.findViewById<ImageView>(R.id.ivPromoAd)
                )
                activity.isLastPos = activity.adPosition == activity.sideMenuBottombarAds.size - 1
                activity.adPosition++
            } else {
                activity.adPosition = 0
                activity.isLastPos = false
                activity.glideLoader.loadImageSimpleNew(
                    activity.sideMenuBottombarAds[activity.adPosition]?.imageUrl!!,
                    activity.findViewById<ImageView>(R.id.ivPromoAd)
                )
                activity.adPosition++
            }
        }
    }

}
