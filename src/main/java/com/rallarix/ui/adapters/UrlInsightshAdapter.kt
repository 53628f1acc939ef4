/*
 * Lists shortened links with their view counts and dates, and lets the user open a link or copy
 * it. Entries are UrlInsightModel rows or null, and null entries become progress-bar rows for
 * paging. A scroll listener registered at construction calls OnLoadMoreListener once the last
 * visible row is within one of the end. It then waits for setLoaded before it can fire again.
 * Tapping a row's layout opens insightUrl through an ACTION_VIEW intent, and a long press on the
 * link text puts the full URL on the clipboard.
 */
package com.rallarix.ui.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallarix.R
import com.rallarix.models.UrlInsightModel
import com.rallarix.newtork.listeners.OnLoadMoreListener
import com.rallarix.utility.TimeStamp
import com.rallarix.widgets.CustomTextView

class UrlInsightshAdapter(
        private val context: Context,
        private var list: ArrayList<UrlInsightModel?>, recyclerView: RecyclerView) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onClickListener: OnClickListener? = null
    private var onLoadMoreListener: OnLoadMoreListener? = null

    private val viewItem = 1
    private val visibleThreshold = 1
    private var lastVisibleItem = 0
    private var totalItemCount = 0
    private var loading = false
    /**
     * The RecyclerView must already carry a LinearLayoutManager, or this cast throws during
     * construction.
     */
    private val linearLayoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager

    interface OnClickListener {
        fun onClick(position: Int)
    }

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalItemCount = linearLayoutManager.itemCount
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                // For 15 items with position 14 last visible, 15 <= 15 requests more; loading then
                // blocks repeats until setLoaded.
                if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener?.onLoadMore()
                    }
                    loading = true
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (list[position] != null) {
            viewItem
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = list[position]
        if (data != null && holder is MyViewHolder) {
            holder.setData(data)
            // insightUrl is read once and reused by the label and the clipboard handler; the !!
            // below throws if it is null.
            val insightUrl = data.insightUrl

            holder.itemView.findViewById<CustomTextView>(R.id.tvViews).text = "${data.views}"
            // Only the text after the fixed shortener prefix is shown, so a URL made of that
            // prefix plus abc displays abc. URLs without that prefix are shown in full.
            holder.itemView.findViewById<CustomTextView>(R.id.tvLinks).text = insightUrl!!.replace("https://cutt.ly/", "")
            // datetime is turned into a string first, so the formatter receives its text form.
            holder.itemView.findViewById<CustomTextView>(R.id.tvDate).text = TimeStamp.INSTANCE.millisToFormatUrlInsight("${data.datetime}")
            holder.itemView.findViewById<LinearLayout>(R.id.urlInsightLayout).setOnClickListener {
                // The parsed URI is the full insightUrl rather than the trimmed label shown in the
                // row.
                val uri: Uri = Uri.parse("${data.insightUrl}")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                context.startActivity(intent)
            }
            holder.itemView.findViewById<CustomTextView>(R.id.tvLinks).setOnLongClickListener {
                // Below Honeycomb the legacy text clipboard is used and no toast is shown. Newer
                // versions store a plain-text ClipData labelled Copied Text and confirm with a
                // toast.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    val clipboard: android.text.ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.text.ClipboardManager
                    clipboard.text = insightUrl
                } else {
                    val clipboard: android.content.ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                    val clip: android.content.ClipData = android.content.ClipData.newPlainText("Copied Text", insightUrl)
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(context, "copied to clipboard", Toast.LENGTH_SHORT).show()
                }
                // Returning true consumes the long press so it is not also treated as a click.
                true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == viewItem) {
            val view = inflater.inflate(R.layout.adapter_url_insights, parent, false)
            MyViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.layout_progressbar, parent, false)
            LoadingView(view)
        }
    }


    fun setLoaded() {
        loading = false
    }

    private inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun setData(model: UrlInsightModel) {
        }
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    private inner class LoadingView(view: View) : RecyclerView.ViewHolder(view)
}
