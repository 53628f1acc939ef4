/*
 * Backs a paged RecyclerView of vouchers, where a null list entry is drawn as a progress-bar row
 * instead of a voucher. A scroll listener attached in init calls OnLoadMoreListener once the last
 * visible row comes within one row of the end. It then sets loading, so no further loads fire
 * until the caller invokes setLoaded. Row taps report their position to an optional
 * OnClickListener.
 */
package com.rallarix.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.bumptech.glide.Glide
import com.rallarix.R
import com.rallarix.models.VoucherList
import com.rallarix.newtork.listeners.OnLoadMoreListener
import com.rallarix.utility.GlideLoader
import com.rallarix.widgets.CustomTextView

class ListViewAdapter(private val context: Context, private var list: ArrayList<VoucherList?>, recyclerView: RecyclerView, private var glideLoader: GlideLoader) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type 1 marks a voucher row; getItemViewType returns 0 for null entries, and
     * onCreateViewHolder turns those into loading rows.
     */
    private val viewItem = 1
    private var totalItemCount: Int = 0
    private var lastVisibleItem: Int = 0
    private val visibleThreshold = 1
    private var loading: Boolean = false
    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var onClickListener: OnClickListener? = null

    private val linearLayoutManager: LinearLayoutManager

    /**
     * The RecyclerView must already have a LinearLayoutManager; the cast throws if the layout
     * manager is unset or of another type.
     */
    init {
        linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                totalItemCount = linearLayoutManager.itemCount
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                // The load fires when itemCount <= lastVisible + 1. With 10 items, a last visible
                // position of 9 gives 10 <= 10 and fires, while 8 gives 10 <= 9 and does not.
                // loading is set even when no listener is registered, which blocks later triggers
                // until setLoaded.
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
        return if (list[position] != null) viewItem else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = this.list.get(position)
        if (model != null) {
            if (holder is MyViewHolder) {
                holder.setData(model)
                if (model.voucherImage != null) {
                    // When there is no image, any pending Glide load is cleared and the drawable
                    // is emptied, so a recycled row does not keep the previous voucher's picture.
                    glideLoader.loadImageSimple(model.voucherImage!!, holder.itemView.findViewById(R.id.ivListView))
                } else {
                    Glide.with(context).clear(holder.itemView.findViewById<ImageView>(R.id.ivListView))
                    holder.itemView.findViewById<ImageView>(R.id.ivListView).setImageDrawable(null)
                }
                holder.itemView.findViewById<CustomTextView>(R.id.tvVoucherName).setText(model.voucherName)
                // The symbol is prefixed directly to the amount, for example a symbol "$" and
                // amount 5 give "$5".
                holder.itemView.findViewById<CustomTextView>(R.id.tvDiscountValue).setText(model.currencySymbol +model.discountAmount.toString())
                holder.itemView.findViewById<CustomTextView>(R.id.tvPoints).setText(model.points.toString())


                // The click reports the position captured at bind time, which is only accurate
                // until the list changes without this row being rebound.
                holder.itemView.setOnClickListener {
                    if (onClickListener != null)
                        onClickListener!!.onClick(position)
                }

            }
        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == viewItem) {
            val view = inflater.inflate(R.layout.adapter_convert_points_listview, parent, false)
            MyViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.layout_progressbar, parent, false)
            LoadingView(view)
        }
    }


    private inner class MyViewHolder(view: View) : ViewHolder(view) {
        fun setData(model: VoucherList) {}
    }

    private inner class LoadingView(view: View) : ViewHolder(view)

    /**
     * Re-arms the scroll trigger; call it after the requested page has been added to the list.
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

    interface OnClickListener {
        fun onClick(Position: Int)
    }
}
