/*
 * When no connection is available, shows a short toast with the shortening no-internet message.
 */
package com.rallarix.ui.fragments

import com.rallarix.R
import com.rallarix.newtork.listeners.NoInternetListener

class PersonaliseNoInternetListener(private val homeFragment: HomeFragment) : NoInternetListener {
    override fun onNoInternet() {
        homeFragment.showToastShort(homeFragment.getString(R.string.strNoInternetShortenUrl))
    }

}
