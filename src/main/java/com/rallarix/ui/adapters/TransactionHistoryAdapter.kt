/*
 * Shows a paged list of transaction history entries, each with a formatted date, a description and
 * earned points. The list mixes TransactionHistoryModel rows with null entries, and each null
 * entry is inflated as a progress-bar row. A scroll listener calls OnLoadMoreListener.onLoadMore
 * once the last visible position is within one row of the item count. Further calls are then
 * blocked until setLoaded clears the flag. Binding fills the views directly in onBindViewHolder,
 * and each row tap reports its position to OnClickListener.
 */
package com.rallarix.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallarix.R
import com.rallarix.models.TransactionHistoryModel
import com.rallarix.newtork.listeners.OnLoadMoreListener
import com.rallarix.utility.TimeStamp
import com.rallarix.widgets.CustomTextView
import java.util.Locale

class TransactionHistoryAdapter(
        private val context: Context,
        private var list: ArrayList<TransactionHistoryModel?>, recyclerView: RecyclerView) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onClickListener: OnClickListener? = null
    private var onLoadMoreListener: OnLoadMoreListener? = null

    private val viewItem = 1
    private val visibleThreshold = 1
    private var lastVisibleItem = 0
    private var totalItemCount = 0
    private var loading = false
    /**
     * Requires a LinearLayoutManager on the RecyclerView before construction, since the scroll
     * check reads positions from it.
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
                // Example: with itemCount 10 and last visible position 9, 10 <= 10 holds, so one
                // load is requested and loading stays true until setLoaded.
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
            // Zero selects the progress-bar layout in onCreateViewHolder.
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = list[position]
        if (data != null && holder is MyViewHolder) {
            // Row views are filled here rather than in setData. The date below formats datetime
            // twice and splits it at index 11, so the formatted text must have at least 11
            // characters.
            holder.setData(data)
            // first 11 characters kept as they are, the rest shown in lower case
            holder.itemView.findViewById<CustomTextView>(R.id.tvDate).text = "Date : ${TimeStamp.INSTANCE.millisToFormatHistory(data.datetime)?.substring(0, 11)}${TimeStamp.INSTANCE.millisToFormatHistory(data.datetime)?.substring(11)!!.lowercase(Locale.getDefault())}"
            holder.itemView.findViewById<CustomTextView>(R.id.tvDescription).text = data.description
            holder.itemView.findViewById<CustomTextView>(R.id.tvPoints).text = "${data.earnedPoints}"


            holder.itemView.setOnClickListener {
                // position is the value captured at bind time and stays in this listener until the
                // row is bound again.
                onClickListener?.onClick(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == viewItem) {
            val view = inflater.inflate(R.layout.adapter_transaction_history, parent, false)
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
        fun setData(model: TransactionHistoryModel) {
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
