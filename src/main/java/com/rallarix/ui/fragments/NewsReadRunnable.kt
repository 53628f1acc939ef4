/*
 * Runnable that makes the home fragment fetch the count through apiGetCount.
 */
package com.rallarix.ui.fragments

class NewsReadRunnable(private val homeFragment: HomeFragment) : Runnable {
    override fun run() {
        homeFragment.apiGetCount()
    }
}
