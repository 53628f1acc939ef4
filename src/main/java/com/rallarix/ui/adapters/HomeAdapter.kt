/*
 * Binds each NewsList to one of two page layouts, chosen by getItemViewType. The adapter also
 * drives playback for the page on screen. It finds that page's holder through ViewPager2's inner
 * RecyclerView and keeps at most one audio player and one video view, releasing the old one before
 * starting another. Paging is a flag handshake: binding the last position calls onLoadMore once,
 * and the owner must call setLoaded after appending before the next last page can ask again.
 */
package com.rallarix.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.rallarix.R
import com.rallarix.models.NewsList
import com.rallarix.newtork.listeners.OnClickListener
import com.rallarix.newtork.listeners.OnLoadMoreListener
import com.rallarix.ui.fragments.HomeFragment
import com.rallarix.utility.GlideLoader
import com.rallarix.utility.TimeStamp
import com.rallarix.utility.pref.SessionManager
import com.rallarix.utility.utlils
import com.rallarix.widgets.CustomVideoView
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The feed's pages for the ViewPager2: a story (type 1) with its image, video or audio, or an ad
 * (type 2): an admin image ad, or a Google ad slot. Asks for more as the last page is bound.
 */
class HomeAdapter(
    private var list: ArrayList<NewsList?>,
    private val interstitialAds: ArrayList<NewsList?>,
    private val glideLoader: GlideLoader,
    val context: Context,
    private val session: SessionManager,
    private val firebaseAnalytics: FirebaseAnalytics,
    private val viewPager: ViewPager2,
    private val onClickListener: OnClickListener,
    private val adminAdFrequency: Int,
    private val googleAdFrequency: Int,
    private val isAdminAd: Int,
    private val isGoogleAd: Int,
    private val fragmentManager: FragmentManager,
    private val isConnected: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids returned by getItemViewType and checked again in onBindViewHolder to pick the
     * ad or story branch.
     */
    private val typeItem = 1
    private val typeAd = 2
    /**
     * Set when the last page is bound and cleared only by setLoaded, so at most one load-more
     * request is outstanding.
     */
    private var loading = false
    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var onAdClickListener: OnAdClickListener? = null
    private var audioPlayer: SimpleExoPlayer? = null
    private var videoView: CustomVideoView? = null
    val audioManager: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

    /** The page whose audio or video plays now. */
    lateinit var holder: RecyclerView.ViewHolder

    /** The story on screen, as shared in a screenshot. */
    val view: View?
        get() = currentHolder()?.itemView?.findViewById(R.id.llNews)

    /** The story on screen with the logo band below it. */
    val bitmap: Bitmap
        get() = utlils.takeScreenshot(context, view)

    /**
     * Receives the adapter position of a tapped admin image ad.
     */
    interface OnAdClickListener {
        fun onAdClick(position: Int)
    }

    private class PageHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = list.size

    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        // isGoogleAd is nullable, so only an explicit true counts. Either flag makes an ad; for
        // example, isAd = 1 with isGoogleAd = null gives typeAd, and a null entry gives typeItem.
        return if (item?.isGoogleAd == true || item?.isAd == 1) typeAd else typeItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == typeAd) R.layout.adapter_home_ad else R.layout.adapter_home_news
        return PageHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null entry returns before anything is set, including the load-more check below.
        val item = list[position] ?: return
        val itemView = holder.itemView
        if (getItemViewType(position) == typeAd) {
            val adFrame = itemView.findViewById<FrameLayout>(R.id.flAd)
            // A recycled ad page may still hold an earlier ad view, so the frame is emptied before
            // a new one is added.
            adFrame.removeAllViews()
            if (item.isGoogleAd == true) {
                // A new ad view is created and loaded on every bind, so returning to an ad page
                // requests a fresh ad.
                val adView = PublisherAdView(context)
                adView.adUnitId = HomeFragment.AD_MANAGER_AD_UNIT_ID
                adView.setAdSizes(AdSize.MEDIUM_RECTANGLE)
                adView.adListener = HomeAdapterAdListener()
                adFrame.addView(adView)
                adView.loadAd(PublisherAdRequest.Builder().build())
            } else {
                val adImage = ImageView(context)
                adFrame.addView(adImage)
                glideLoader.loadImageSimpleNews(item.imageUrl ?: "", adImage, true)
                // The position is read when tapped rather than captured at bind, so it follows
                // later shifts in the list.
                adImage.setOnClickListener { onAdClickListener?.onAdClick(holder.adapterPosition) }
            }
        } else {
            itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
            itemView.findViewById<TextView>(R.id.tvDescription).text = item.description
            itemView.findViewById<TextView>(R.id.tvPublisher).text =
                "${item.publisherName ?: ""}  ${TimeStamp.INSTANCE.millisToFormat(item.datetime, TimeStamp.DATE_FORMAT_DATE_TIME)}"
            itemView.findViewById<View>(R.id.tvReadMore).setOnClickListener { onClickListener.onClick(holder.adapterPosition) }
            // A recycled page may still show another story's video, audio panel or spinners, so
            // every bind hides them; readyVideoAd and the player listener show them again.
            itemView.findViewById<View>(R.id.videoNews).visibility = View.GONE
            itemView.findViewById<View>(R.id.rlAudioData).visibility = View.GONE
            itemView.findViewById<View>(R.id.progressBarAudio).visibility = View.GONE
            itemView.findViewById<View>(R.id.progressBarVideo).visibility = View.GONE
            // For mediaType 1 the media URL itself is loaded as the image; every other type loads
            // resizeMedia.
            val image = if (item.mediaType == 1) item.media else item.resizeMedia
            // Passes the connectivity flag fixed at construction, unchanged on every bind, while
            // ad images always pass true.
            glideLoader.loadImageSimpleNews(image ?: "", itemView.findViewById(R.id.ivNews), isConnected)
        }
        // For example, with 10 pages, binding position 9 sets loading and asks once; binding it
        // again before setLoaded asks nothing.
        if (position == list.size - 1 && !loading) {
            loading = true
            onLoadMoreListener?.onLoadMore()
        }
    }

    /**
     * ViewPager2 keeps its pages in an inner RecyclerView as child 0; the result is null when the
     * current page is not laid out.
     */
    private fun currentHolder(): RecyclerView.ViewHolder? =
        (viewPager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(viewPager.currentItem)

    fun setItem(list: ArrayList<NewsList?>) {
        // Replaces the list reference rather than copying it, then rebinds every shown page.
        this.list = list
        notifyDataSetChanged()
    }

    fun setLoaded() {
        loading = false
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    fun setOnAdClickListener(onAdClickListener: OnAdClickListener) {
        this.onAdClickListener = onAdClickListener
    }

    /** Streams the story's audio; the player listener shows the panel once it is ready. */
    fun readyPlayerForAudio(position: Int) {
        // Earlier audio is released first, even when no page is on screen and the method returns
        // without starting a player.
        playerRelease()
        holder = currentHolder() ?: return
        val player = SimpleExoPlayer.Builder(context).build()
        player.addListener(HomeAdapterPlayerListener(holder.itemView, this))
        player.setMediaItem(MediaItem.fromUri(list[position]?.media ?: return))
        player.prepare()
        player.playWhenReady = true
        audioPlayer = player
    }

    /** Plays the story's video in its page; the info listener shows the buffering spinner. */
    fun readyVideoAd(position: Int) {
        // Stops only the previous video; audio started by readyPlayerForAudio keeps playing.
        playerReleaseNews()
        holder = currentHolder() ?: return
        val video = holder.itemView.findViewById<CustomVideoView>(R.id.videoNews)
        video.visibility = View.VISIBLE
        video.setOnInfoListener(HomeAdapterVideoInfoListener(this))
        video.setVideoPath(list[position]?.media)
        video.start()
        // Kept so playerReleaseNews can stop this video later.
        videoView = video
    }

    fun playerRelease() {
        audioPlayer?.release()
        // Clearing the field makes a second call do nothing.
        audioPlayer = null
    }

    fun playerReleaseNews() {
        videoView?.stopPlayback()
        videoView = null
    }

    /** Brings the end of the story into view before its screenshot is taken. */
    fun smoothScrollBottom() {
        currentHolder()?.itemView?.findViewById<ScrollView>(R.id.svNews)?.fullScroll(View.FOCUS_DOWN)
    }

    /** Returns the story to its top once the screenshot is taken. */
    fun hideScrollView() {
        currentHolder()?.itemView?.findViewById<ScrollView>(R.id.svNews)?.fullScroll(View.FOCUS_UP)
    }

    /**
     * Sends the event to the current story's llNews view; returns false when no page or view is
     * found.
     */
    fun dispatchKeyEvent(event: KeyEvent): Boolean = view?.dispatchKeyEvent(event) ?: false
}
