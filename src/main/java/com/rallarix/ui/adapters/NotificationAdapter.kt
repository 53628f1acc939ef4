/*
 * Backs a paged RecyclerView of notifications, where a null entry is drawn as a progress-bar row.
 * A scroll listener attached in init asks OnLoadMoreListener for more once the last visible row is
 * within one row of the end. It then blocks further requests until setLoaded is called. Binding
 * styles each row as read or unread from isRead and loads its image or a placeholder. A tap
 * records the row's current adapter position, redraws the whole list, and hands the model and that
 * position to the click listener. removeItem lets callers delete a row and get its model back.
 */
package com.rallarix.ui.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.rallarix.R
import com.rallarix.models.NotificationModel
import com.rallarix.newtork.listeners.OnLoadMoreListener
import com.rallarix.utility.GlideLoader
import com.rallarix.widgets.CustomTextView

import androidx.core.content.ContextCompat

class NotificationAdapter(private val context: Context, private var list: ArrayList<NotificationModel?>, recyclerView: RecyclerView, private var glideLoader: GlideLoader) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val viewItem = 1
    private var totalItemCount: Int = 0
    private var lastVisibleItem: Int = 0
    private val visibleThreshold = 1
    private var loading: Boolean = false
    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var onClickListener: OnClickListener? = null
    /**
     * -1 means no row has been tapped yet; a tap overwrites it and it is passed to the click
     * listener.
     */
    private var mSelectedPosition:Int = -1

    private val linearLayoutManager: LinearLayoutManager

    init {
        // The cast throws unless the RecyclerView already has a LinearLayoutManager.
        linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                totalItemCount = linearLayoutManager.itemCount
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                // With 20 items, the load fires once the last visible position reaches 19, because
                // 20 <= 19 + 1. loading is set even without a listener, so later requests stay
                // blocked until setLoaded.
                if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener!!.onLoadMore()
                    }
                    loading = true
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return this.list.size
    }

    override fun getItemViewType(position: Int): Int {
        // A null entry returns type 0, which onCreateViewHolder inflates as a loading row.
        return if (list[position] != null) viewItem else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = this.list.get(position)
        if (model != null) {
            if (holder is MyViewHolder) {
                holder.setData(model)
                // Both null and an empty string fall back to the square placeholder resource.
                if(model.image != null && model.image != "") {
                    glideLoader.loadImageSimple(model.image!!, holder.itemView.findViewById(R.id.ivNotification))
                }else{
                    holder.itemView.findViewById<ImageView>(R.id.ivNotification).setImageResource(R.drawable.ic_placeholder_square)
                }

                holder.itemView.findViewById<CustomTextView>(R.id.tvTitle).setText(model.title)
                holder.itemView.findViewById<CustomTextView>(R.id.tvDescription).setText(model.description)

                holder.itemView.setOnClickListener {
                    // adapterPosition is read at tap time, so it reflects removals made since
                    // binding. notifyDataSetChanged then rebinds every row.
                    mSelectedPosition = holder.adapterPosition
                    notifyDataSetChanged()

                    if (onClickListener != null)
                        onClickListener!!.onClick(model, mSelectedPosition)
                }

                val font: Typeface
                val isRead: Int? = model.isRead
                // Only isRead == 0 counts as unread and gets the bold font in black. For example,
                // 0 gives bold black text, while 1, any other value or null gives regular
                // dark-gray text.
                if(isRead==null || isRead!=0) {
                    // The typeface is created from assets on every bind, at the path "fonts/"
                    // followed by the name held in the string resource.
                    font = Typeface.createFromAsset(context.assets, "fonts/" + context.getString(R.string.font_regular))
                    holder.itemView.findViewById<CustomTextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(context, R.color.color_gray_dark))
                    holder.itemView.findViewById<CustomTextView>(R.id.tvDescription).setTextColor(ContextCompat.getColor(context, R.color.color_gray_dark))
                }else{
                    font = Typeface.createFromAsset(context.assets, "fonts/" + context.getString(R.string.font_bold))
                    holder.itemView.findViewById<CustomTextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(context, R.color.color_black))
                    holder.itemView.findViewById<CustomTextView>(R.id.tvDescription).setTextColor(ContextCompat.getColor(context, R.color.color_black))
                }
                holder.itemView.findViewById<CustomTextView>(R.id.tvTitle).typeface = font
                holder.itemView.findViewById<CustomTextView>(R.id.tvDescription).typeface = font

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == viewItem) {
            val view = inflater.inflate(R.layout.adapter_notification, parent, false)
            MyViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.layout_progressbar, parent, false)
            LoadingView(view)
        }
    }

    /**
     * Removes the entry at position and returns it; a null placeholder entry returns null. If
     * position is out of range, get throws, the exception is swallowed, nothing is removed or
     * notified, and null is returned.
     */
    fun removeItem(position: Int): NotificationModel? {
        var notificationModel: NotificationModel? = null
        try{
            notificationModel = list.get(position)
            list.removeAt(position)
            notifyItemRemoved(position)
        }catch (e:Exception){
        }
        return notificationModel
    }

    private inner class MyViewHolder(view: View) : ViewHolder(view) {
        fun setData(model: NotificationModel) {}
    }

    private inner class LoadingView(view: View) : ViewHolder(view)

    /**
     * Re-arms the scroll trigger; call it once the requested page has been added to the list.
     */
    fun setLoaded() {
        this.loading = false
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        this.onLoadMoreListener = listener
    }

    fun setOnClickListener(listener: OnClickListener){
        this.onClickListener = listener
    }

    /**
     * Receives the tapped model together with its adapter position at tap time.
     */
    interface OnClickListener {
        fun onClick(notificationModel: NotificationModel,Position: Int)
    }
}
