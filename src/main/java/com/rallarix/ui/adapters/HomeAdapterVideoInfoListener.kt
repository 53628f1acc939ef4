/*
 * Shows the video progress bar of the adapter's current holder while MediaPlayer reports buffering
 * and hides it when buffering ends; other info codes are ignored.
 */
package com.rallarix.ui.adapters

import android.media.MediaPlayer
import android.view.View
import android.widget.ProgressBar

import com.rallarix.R

class HomeAdapterVideoInfoListener(private val homeAdapter: HomeAdapter):MediaPlayer.OnInfoListener{


    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {

        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            homeAdapter.holder.itemView?.findViewById<ProgressBar>(R.id.progressBarVideo)!!.visibility = View.VISIBLE
            homeAdapter.holder.itemView?.findViewById<ProgressBar>(R.id.progressBarVideoNews)!!.isShown

        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            homeAdapter.holder.itemView?.findViewById<ProgressBar>(R.id.progressBarVideo)!!.visibility = View.GONE
            homeAdapter.holder.itemView?.findViewById<ProgressBar>(R.id.progressBarVideoNews)!!.isShown

        }
        // Returning false tells MediaPlayer the info was not handled here.
        return false
    }

}
