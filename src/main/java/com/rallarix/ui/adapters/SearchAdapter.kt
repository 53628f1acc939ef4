/*
 * Feeds a RecyclerView with search results and grows the list page by page as the user scrolls.
 * The list holds SearchListModel rows or null entries, and each null entry is drawn as a
 * progress-bar row, so a caller can append null while a page loads. A scroll listener attached at
 * construction asks OnLoadMoreListener for more once the last visible row is near the end. It then
 * stays quiet until setLoaded is called. Row taps go to OnClickListener with the tapped position.
 */
package com.rallarix.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallarix.R
import com.rallarix.models.SearchListModel
import com.rallarix.newtork.listeners.OnLoadMoreListener
import com.rallarix.widgets.CustomTextView

class SearchAdapter(
        private val context: Context,
        private var list: ArrayList<SearchListModel?>, recyclerView: RecyclerView) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onClickListener: OnClickListener? = null
    private var onLoadMoreListener: OnLoadMoreListener? = null

    private val viewItem = 1
    private val visibleThreshold = 1
    private var lastVisibleItem = 0
    private var totalItemCount = 0
    private var loading = false
    /**
     * The cast requires the RecyclerView to already have a LinearLayoutManager when this adapter
     * is built; otherwise construction throws.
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
                // With 20 items and the last visible row at position 19, 20 <= 19 + 1 fires; at 18
                // it waits. The loading flag is set even when no listener is registered, so later
                // scrolls stay silent until setLoaded.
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
            // Zero marks a null entry, which onCreateViewHolder turns into the progress-bar row.
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (list[position] != null && holder is MyViewHolder) {
            holder.setData(list[position]!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == viewItem) {
            val view = inflater.inflate(R.layout.adapter_searchlist, parent, false)
            MyViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.layout_progressbar, parent, false)
            LoadingView(view)
        }
    }


    fun setList(list: ArrayList<SearchListModel?>) {
        this.list = list
        // Replaces the stored reference with the caller's list and rebinds every row.
        notifyDataSetChanged()
    }

    fun setLoaded() {
        loading = false
    }

    private inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun setData(model: SearchListModel) {
            itemView.findViewById<CustomTextView>(R.id.tvTitle).text = model.categoryName
            itemView.findViewById<CustomTextView>(R.id.tvDescription).text = model.title

            itemView.setOnClickListener {
                if (onClickListener != null) {
                    // adapterPosition is read at tap time, so it gives the row's current place;
                    // the whole list is then redrawn, and nothing happens when no listener is set.
                    onClickListener?.onClick(adapterPosition)
                    notifyDataSetChanged()
                }
            }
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
