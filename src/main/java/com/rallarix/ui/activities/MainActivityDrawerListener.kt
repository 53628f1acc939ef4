/*
 * Implements every drawer callback as a no-op, so a drawer given this listener gets no extra
 * behaviour when it slides, opens or closes.
 */
package com.rallarix.ui.activities

import android.view.View

import androidx.drawerlayout.widget.DrawerLayout

class MainActivityDrawerListener : DrawerLayout.DrawerListener {
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerOpened(drawerView: View) {
    }

    override fun onDrawerClosed(drawerView: View) {
    }

    override fun onDrawerStateChanged(newState: Int) {
    }
}
