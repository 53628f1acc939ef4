package com.rallarix.ui.fragments

import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.rallarix.AppDriver
import com.rallarix.R
import com.rallarix.ui.activities.MainActivity
import org.robolectric.shadows.ShadowDialog

inline fun <reified T : Fragment> MainActivity.shown(): T =
    AppDriver.waitFor { supportFragmentManager.findFragmentById(R.id.mainContainer) as? T }

/** Does [request], which puts up a progress dialog, and waits until its answer takes the dialog down. */
fun answered(request: () -> Unit) {
    val shown = ShadowDialog.getShownDialogs().size
    request()
    val dialog = ShadowDialog.getShownDialogs()[shown]
    AppDriver.waitFor { dialog.takeIf { !it.isShowing } }
}

fun RecyclerView.rows(count: Int) = AppDriver.waitFor { adapter!!.itemCount.takeIf { it == count } }

fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    return AppDriver.waitFor { findViewHolderForAdapterPosition(position) }.itemView
}

fun RecyclerView.box(position: Int): CompoundButton = row(position).findViewById(R.id.ivAdd)

/** A finger on the row's toggle: the adapter takes only touched toggles for the user's. */
fun RecyclerView.toggle(position: Int) = box(position).run {
    dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
    performClick()
}

/** On the category screen: deselects all, picks the rows at [positions] and taps Done. */
fun MainActivity.choose(vararg positions: Int) {
    val view = shown<CategoryFragment>().requireView()
    val rv = view.findViewById<RecyclerView>(R.id.rvCategory)
    rv.rows(60)
    view.findViewById<View>(R.id.tvSelectAll).performClick()
    positions.forEach { rv.toggle(it) }
    view.findViewById<View>(R.id.tvDone).performClick()
}
