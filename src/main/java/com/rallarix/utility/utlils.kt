/*
 * Static helpers for sharing content and for checks on device state. takeScreenshot reads a view's
 * drawing cache, or a blank bitmap of the view's measured size when that cache is null. It passes
 * the result to addLogoBand, which adds a white band with the logo. saveBitmap can then write the
 * branded bitmap to a fixed PNG in the app's external pictures folder. The two link builders
 * attach a news id or an inviter id as a query parameter and build a Firebase Dynamic Link
 * locally. The keyguard and running-process checks query system services directly.
 */
package com.rallarix.utility

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.view.View
import com.rallarix.R
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class utlils {
    companion object {

        @SuppressLint("WrongConstant")
        fun takeScreenshot(context: Context, view: View?): Bitmap {
            // Drawing cache must be enabled before drawingCache is read, otherwise it comes back
            // null.
            view?.isDrawingCacheEnabled = true

            val screenshot = view?.drawingCache
            // When no cache is available, a new transparent bitmap of the view's measured size is
            // used instead. Both paths still get the logo band, so callers always receive a bitmap
            // 120px taller than the source.
            if (view!!.drawingCache == null) {

                val base = Bitmap.createBitmap(
                    view.measuredWidth, view.measuredHeight,
                    Bitmap.Config.ARGB_8888
                )

                val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_logo)
                return addLogoBand(context, base, bitmap)

            } else {
                val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_logo)
                return addLogoBand(context, screenshot!!, bitmap)
            }
        }


        /**
         * The output is a new bitmap 120px taller than the source. The source is drawn unscaled at
         * the top and the logo is scaled into a fixed box in the bottom-right of the added band.
         * For example, with a 1080x1920 source the output is 1080x2040 and the logo box is left
         * 830, top 1930, right 1040, bottom 2000. That gives a 210x70 area starting 10px below the
         * band's top edge.
         */
        fun addLogoBand(
            context: Context,
            source: Bitmap,
            logo: Bitmap
        ): Bitmap {

            val displayMetrics = context.resources.displayMetrics
            val width = displayMetrics.widthPixels

            val overlay =
                Bitmap.createBitmap(source.width, source.height + 120, Bitmap.Config.ARGB_8888)
            // The whole bitmap is filled white first, so the added band is white and not
            // transparent.
            overlay.eraseColor(Color.WHITE)
            val canvas = Canvas(overlay)
            canvas.drawBitmap(
                source,
                null,
                Rect(0, 0, source.width, source.height),
                null
            )
            val rect = Rect(
                source.width - 250,  // add some paddings
                overlay.height - 110,  // add some paddings
                source.width - 40,
                overlay.height - 40
            )
            // Logs the computed logo box and the logo's own width, to compare against the scaled
            // destination.
            Logger.e("Logo dimension","left -"+(source.width - 250).toString())
            Logger.e("Logo dimension","top -"+(overlay.height - 110).toString())
            Logger.e("Logo dimension","right -"+(source.width - 40).toString())
            Logger.e("Logo dimension","bottom -"+(overlay.height - 40).toString())
            Logger.e("Logo dimension","width -"+logo.width)
            canvas.drawBitmap(
                logo, null,
                rect,
                null
            )

            return overlay
        }

        /**
         * Every call writes to the same screenshot.png, overwriting the previous one. PNG
         * compression is lossless, so Android ignores the quality value 80.
         */
        fun saveBitmap(context: Context, bitmap: Bitmap): File {

            val imagePath = File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/screenshot.png"
            )
            try {
                val fos = FileOutputStream(imagePath)
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos)
                fos.flush()
                fos.close()

            } catch (e: IOException) {
                // the file is returned even if writing it failed
            }
            return imagePath
        }

        /**
         * The context must not be null, because the !! throws before the keyguard is queried.
         */
        fun isPhoneIsLockedOrNot(context: Context?): Boolean {
            val keyguardManager = context!!.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            return keyguardManager.isKeyguardLocked
        }

        /**
         * Compares full process names exactly. The process list can be null, and in that case the
         * method returns false.
         */
        fun isAppRunning(context: Context, packageName: String): Boolean {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processes = activityManager.runningAppProcesses
            if (processes != null) {
                for (process in processes) {
                    if (process.processName == packageName) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * The news id goes into a newsId query parameter on the base link. buildDynamicLink
         * assembles a long link on the device with no network call.
         */
        fun getDynamicUrlToShare(id: String): String {

            val baseURL = "https://www.newsapp.example"
            val link = Uri.parse(baseURL).buildUpon().appendQueryParameter("newsId", id).build()
            val dynamicLink = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(link)
                .setDomainUriPrefix("https://shortlinks.example")
                .setAndroidParameters(
                    DynamicLink.AndroidParameters.Builder()
                        .build()
                )
                .buildDynamicLink()



            val dynamicLinkUri = dynamicLink.uri
            Log.d("Dynamic 2", "generateDynamicLink: $dynamicLinkUri")
            return dynamicLinkUri.toString()
        }
        /**
         * Same construction as getDynamicUrlToShare, but the id is sent as an invitedby parameter
         * so the link carries the referrer.
         */
        fun getDynamicUrlForReferral(id: String,context: Context): String {

            val baseURL = "https://www.newsapp.example"
            val link = Uri.parse(baseURL).buildUpon().appendQueryParameter("invitedby", id).build()
            val dynamicLink = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(link)
                .setDomainUriPrefix("https://shortlinks.example")
                .setAndroidParameters(
                    DynamicLink.AndroidParameters.Builder()
                        .build()
                )
                .buildDynamicLink()

            val dynamicLinkUri = dynamicLink.uri
            Log.d("Dynamic 2", "generateDynamicLink: $dynamicLinkUri")
            return dynamicLinkUri.toString()

        }
    }

}
