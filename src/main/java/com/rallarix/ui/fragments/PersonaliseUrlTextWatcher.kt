/*
 * Text watcher that copies the shorten link field into tvShortenLink after each edit and makes
 * that view visible; the before-change and during-change callbacks do nothing.
 * PersonaliseResponseListener hides the same view again on success.
 */
package com.rallarix.ui.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class PersonaliseUrlTextWatcher(private val homeFragment: HomeFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        if (homeFragment.tvShortenLink != null) {
            homeFragment.tvShortenLink?.visibility = View.VISIBLE
        }
        if (homeFragment.tvShortenLink != null) {
            homeFragment.tvShortenLink?.text =
                homeFragment.etShortenLink!!.text.toString()
        }
    }
}
