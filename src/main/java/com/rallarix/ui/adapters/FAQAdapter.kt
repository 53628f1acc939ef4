/*
 * Lists FAQ entries as rows with a question and an HTML-formatted answer, and requests more
 * entries when the user scrolls to the end. Null entries in the list stand for a loading row that
 * shows an indeterminate progress bar. A scroll listener calls the load-more listener, then blocks
 * further calls through the loading flag until setLoaded clears it. setList swaps in a new list
 * and redraws everything.
 */
package com.rallarix.ui.adapters

import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallarix.R
import com.rallarix.models.FAQs
import com.rallarix.newtork.listeners.OnLoadMoreListener
import com.rallarix.widgets.CustomTextView
import java.util.ArrayList

class FAQAdapter(
    private val context: Context,
    private var list: ArrayList<FAQs?>,
    recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val linearLayoutManager: LinearLayoutManager
    private val viewItem: Int = 1
    private val visibleThreshold = 1
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0
    private var loading: Boolean = false
    private var onLoadMoreListener: OnLoadMoreListener? = null

    init {
        linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalItemCount = linearLayoutManager.itemCount
                // Only completely visible rows count here, so the trigger waits until the final
                // row is fully on screen. If no row is fully visible this returns -1, and with 20
                // rows the check 20 <= -1 + 1 fails.
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener!!.onLoadMore()
                    }
                    // Stays true until setLoaded is called, even when no listener is registered.
                    loading = true
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (list[position] != null) viewItem else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val faqs = list[position]
        if (faqs != null) {
            if (holder is MyViewHolder) {
                holder.itemView.findViewById<CustomTextView>(R.id.tvfaqQuestion).text = faqs.que
                // The answer is parsed as HTML, and LinkMovementMethod lets taps on its links open
                // them.
                holder.itemView.findViewById<CustomTextView>(R.id.tvfaqAns).text =
                    Html.fromHtml(faqs.ans)
                holder.itemView.findViewById<CustomTextView>(R.id.tvfaqAns).movementMethod =
                    LinkMovementMethod.getInstance()
            }
        } else {
            // Null entries get the progress-bar layout from onCreateViewHolder, so that layout
            // must contain a ProgressBar with id progressBar or this lookup fails.
            holder.itemView.findViewById<ProgressBar>(R.id.progressBar).isIndeterminate = true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == viewItem) {
            viewHolder = MyViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_faq_list, parent, false)
            )
        } else {
            viewHolder = LoadingView(
                LayoutInflater.from(context)
                    .inflate(R.layout.layout_progressbar, parent, false)
            )
        }
        return viewHolder
    }

    private class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private class LoadingView(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Stores the caller's list reference without copying it, so changes the caller later makes to
     * that same list show up on the next notify.
     */
    fun setList(list: ArrayList<FAQs?>) {
        this.list = list
        notifyDataSetChanged()
    }

    fun setLoaded() {
        loading = false
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener
    }
}
