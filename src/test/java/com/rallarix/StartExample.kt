/*
 * Walks the app's start as a launcher would, with the test server running. Each round builds the
 * activity the last intent names and lets it load in real time. It saves the activity's texts and
 * picture, runs its delayed work, and then follows the first activity it started. The loop ends at
 * the first screen that starts nothing.
 */
package com.rallarix

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallarix.newtork.ApiServer
import com.rallarix.ui.activities.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start (README): the host's part only. It starts the replacement server, launches the
 * launcher activity, starts each activity the app asks for, and writes what each screen shows to
 * target/screens/ (its visible texts, and a PNG).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {

    @Test
    fun start() {
        ApiServer.start()
        AppDriver.device()
        val out = File("target/screens").apply { mkdirs() }
        var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        var screen = 1
        while (intent != null) {
            // The class comes from the intent's explicit component, and an intent without one
            // fails at the !!.
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            repeat(50) { // images and answers arrive on other threads, in real time
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // Files are numbered in visiting order, for example 1-SplashActivity.txt and
            // 1-SplashActivity.png in target/screens.
            write(activity, File(out, "${screen++}-${type.simpleName}"))
            // Moves the looper clock five seconds on, so posts delayed up to that long run and may
            // start the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            // Only the first started activity is taken. A null ends the loop.
            intent = shadowOf(activity).nextStartedActivity
        }
        ApiServer.stop()
    }

    private fun write(activity: Activity, file: File) {
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        collect(root, texts)
        File("$file.txt").writeText(texts.joinToString("\n", postfix = "\n"))
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("$file.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${activity.javaClass.simpleName}: ${texts.joinToString(" | ")}")
    }

    private fun collect(view: View, texts: ArrayList<String>) {
        // A hidden view is skipped together with all of its children, so the texts are only those
        // on screen, in depth-first order.
        if (!view.isShown) return
        // An empty text falls back to the hint, and blank strings are dropped.
        if (view is TextView) (view.text.ifEmpty { view.hint ?: "" }).toString().let { if (it.isNotBlank()) texts += it }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
