/*
 * Shows vouchers as cards with an image, a point cost and discount text, uses a progress-bar row
 * for null entries, and asks for more vouchers as the user nears the end. The scroll listener in
 * init calls the load-more listener once, then holds off through the loading flag until setLoaded
 * is called. Images go through the supplied GlideLoader, and card taps are passed on by position
 * to the click listener.
 */
package com.rallarix.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.rallarix.R
import com.rallarix.models.VoucherList
import com.rallarix.newtork.listeners.OnLoadMoreListener
import com.rallarix.utility.GlideLoader
import com.rallarix.widgets.CustomTextView
import java.util.ArrayList

class GridViewAdapter(
    private val context: Context,
    private var list: ArrayList<VoucherList?>,
    recyclerView: RecyclerView,
    private var glideLoader: GlideLoader
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Cast from the RecyclerView's layout manager; a GridLayoutManager passes because it extends
     * LinearLayoutManager, while any other type fails the cast at construction.
     */
    private val linearLayoutManager: LinearLayoutManager
    private val viewItem: Int = 1
    private val visibleThreshold = 1
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0
    private var loading: Boolean = false
    private var onLoadMoreListener: OnLoadMoreListener? = null

    private var onClickListener: OnClickListener? = null

    init {
        linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalItemCount = linearLayoutManager.itemCount
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                // With 30 vouchers, reaching last visible position 29 gives 30 <= 30 and fires;
                // position 28 gives 30 <= 29 and does not.
                if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener!!.onLoadMore()
                    }
                    // Set even when no listener is registered; only setLoaded clears it.
                    loading = true
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Type 1 gets a voucher card, and type 0 gets the progress-bar row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (list[position] != null) viewItem else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val voucher = list[position]
        if (voucher != null) {
            if (holder is MyViewHolder) {
                holder.setData(voucher)

                // No image load is started when voucherImage is null; a recycled card is cleared.
                if (voucher.voucherImage != null) {
                    glideLoader.loadImageSimple(
                        voucher.voucherImage!!,
                        holder.itemView.findViewById<ImageView>(R.id.ivVoucher)
                    )
                } else {
                    // Clearing through Glide cancels any load still running for this recycled
                    // ImageView, so an earlier voucher's image cannot land on this card
                    // afterwards.
                    Glide.with(context).clear(holder.itemView.findViewById<ImageView>(R.id.ivVoucher))
                    holder.itemView.findViewById<ImageView>(R.id.ivVoucher).setImageDrawable(null)
                }

                holder.itemView.findViewById<CustomTextView>(R.id.tvPoints).text =
                    voucher.points.toString()
                // The symbol is placed directly before the amount, so "$" and "5" show as $5.
                holder.itemView.findViewById<CustomTextView>(R.id.tvDiscountValue).text =
                    voucher.currencySymbol + voucher.discountAmount

                // The position is the one captured at bind time. The listener is replaced on every
                // bind, so a recycled card reports its current row.
                holder.itemView.setOnClickListener { onClickListener?.onClick(position) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        if (viewType == viewItem) {
            return MyViewHolder(layoutInflater.inflate(R.layout.adapter_convert_points_gridview, parent, false))
        } else {
            return LoadingView(layoutInflater.inflate(R.layout.layout_progressbar, parent, false))
        }
    }

    private inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun setData(voucher: VoucherList) {
        }
    }

    private inner class LoadingView(view: View) : RecyclerView.ViewHolder(view)

    fun setLoaded() {
        loading = false
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    interface OnClickListener {
        fun onClick(position: Int)
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener
    }
}
