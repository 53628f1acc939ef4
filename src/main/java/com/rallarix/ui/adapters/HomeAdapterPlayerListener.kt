/*
 * Listens to an ExoPlayer and switches one item view between a loading spinner and its audio
 * controls as the playback state changes. Only onPlayerStateChanged does any work; every other
 * callback is empty. When playback becomes ready, it also wires the volume icon of the adapter's
 * current holder so that each tap toggles muting of the music stream. The spinner and controls are
 * taken from the itemView passed in, but the volume icon is looked up through homeAdapter.holder,
 * so the two can belong to different rows if the holder has changed.
 */
package com.rallarix.ui.adapters

import android.media.AudioManager
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.rallarix.R
import com.rallarix.utility.Logger
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline

import com.google.android.exoplayer2.source.TrackGroupArray

import com.google.android.exoplayer2.PlaybackParameters

import com.google.android.exoplayer2.trackselection.TrackSelectionArray

import androidx.core.content.ContextCompat

class HomeAdapterPlayerListener(internal var itemView: View, internal var homeAdapter: HomeAdapter) : Player.EventListener {

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

    }

    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {

    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {

    }

    override fun onLoadingChanged(isLoading: Boolean) {

    }

    /**
     * Only BUFFERING and READY change the views; IDLE and ENDED leave whatever was last shown.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_BUFFERING) {
            itemView.findViewById<ProgressBar>(R.id.progressBarAudio).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.rlAudioData).visibility = View.GONE
            Logger.e("playbackState with progressBarAudio::::::::::: $playbackState")
        } else if (playbackState == Player.STATE_READY) {
            itemView.findViewById<ProgressBar>(R.id.progressBarAudio).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rlAudioData).visibility = View.VISIBLE
            Logger.e("playbackState with rlAudioData::::::::::: $playbackState")

            // The listener is set again on every READY event and replaces the previous one. The
            // lambda reads homeAdapter.holder on each tap rather than capturing it, so a later
            // change of holder changes which icon it toggles.
            homeAdapter.holder.itemView.findViewById<ImageView>(R.id.ivVolume).setOnClickListener {
                // The icon's selected state acts as the mute flag and is flipped before it is
                // tested. A first tap on an unselected icon therefore mutes and shows ic_mute, and
                // a second tap unmutes.
                homeAdapter.holder.itemView.findViewById<ImageView>(R.id.ivVolume).setSelected(!homeAdapter.holder.itemView.findViewById<ImageView>(R.id.ivVolume).isSelected)
                if (homeAdapter.holder.itemView.findViewById<ImageView>(R.id.ivVolume).isSelected) {
                    // setStreamMute applies to the device's music stream, not just this player.
                    // The !! throws if the adapter has no AudioManager.
                    homeAdapter.audioManager!!.setStreamMute(AudioManager.STREAM_MUSIC, true)
                    homeAdapter.holder.itemView.findViewById<ImageView>(R.id.ivVolume).setImageDrawable(ContextCompat.getDrawable(homeAdapter.context, R.drawable.ic_mute))
                    Logger.e("Music mute")
                } else {
                    homeAdapter.audioManager!!.setStreamMute(AudioManager.STREAM_MUSIC, false)
                    homeAdapter.holder.itemView.findViewById<ImageView>(R.id.ivVolume).setImageDrawable(ContextCompat.getDrawable(homeAdapter.context, R.drawable.ic_unmute))
                    Logger.e("Music unmute")
                }
            }

        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

    }

    override fun onPlayerError(error: ExoPlaybackException) {

    }

    override fun onPositionDiscontinuity(reason: Int) {

    }

    override fun onSeekProcessed() {

    }
}
