/*
 * Gives an Activity typed access to the lockscreen notification layout's views. Each getter has no
 * backing field, so it calls findViewById again on every read and caches nothing.
 */
package kotlinx.android.synthetic.main.dialog_lockscreen_notification

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.rallarix.R

// The views of dialog_lockscreen_notification, by id, as the screen reads them.
val Activity.llMain: View get() = findViewById(R.id.llMain)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvMessage: TextView get() = findViewById(R.id.tvMessage)
val Activity.ivBookmark: ImageView get() = findViewById(R.id.ivBookmark)
val Activity.tvNext: View get() = findViewById(R.id.tvNext)
