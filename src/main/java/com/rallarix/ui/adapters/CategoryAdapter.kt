/*
 * Shows a scrollable list of selectable categories, each row a name with a checkable toggle, and
 * asks for more data as the user nears the end. A scroll listener set up in init calls the
 * load-more listener, then holds off through the shared loading flag until setLoaded is called.
 * Toggling a row writes isSelected back into the shared list, redraws that row and reports its
 * position to the click listener. Rows are inflated with data binding, so holders read their
 * binding back from the item view.
 */
package com.rallarix.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallarix.R
import com.rallarix.databinding.AdapterCategoryBinding
import com.rallarix.models.CategoryModel
import com.rallarix.newtork.listeners.OnLoadMoreListener
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.ArrayList

class CategoryAdapter(
    private val context: Context,
    private var list: ArrayList<CategoryModel>,
    recyclerView: RecyclerView,
    private var firebaseAnalytics: FirebaseAnalytics
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Taken from the RecyclerView passed in; the cast in init fails at construction unless that
     * view already has a LinearLayoutManager or a subclass attached.
     */
    private val linearLayoutManager: LinearLayoutManager
    private val viewItem: Int = 1
    private val visibleThreshold = 1
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0
    /**
     * True from the moment a load is requested until the owner calls setLoaded; while true,
     * further scrolling requests nothing.
     */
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
                // With visibleThreshold 1 and 20 rows, this fires once the last visible position
                // reaches 19 (20 <= 19 + 1), but not at 18 (20 <= 18 + 1 is false).
                if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener!!.onLoadMore()
                    }
                    // The flag is set even when no listener is registered, so setLoaded must still
                    // be called before a later listener can be triggered.
                    loading = true
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 gets a category row, and type 0 gets the progress-bar row made in
        // onCreateViewHolder.
        return if (list[position] != null) viewItem else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val category: CategoryModel? = list[position]
        if (category != null) {
            if (holder is MyViewHolder) {
                holder.setData(category)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        if (viewType == viewItem) {
            return MyViewHolder(DataBindingUtil.inflate<AdapterCategoryBinding>(layoutInflater, R.layout.adapter_category, parent, false).root)
        } else {
            return LoadingView(
                layoutInflater.inflate(
                    R.layout.layout_progressbar,
                    parent, false
                )
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility", "NotifyDataSetChanged")
    private inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private var rowBinding: AdapterCategoryBinding? = null
        /**
         * Set by a real touch so the change listener can tell a user tap from the isChecked
         * assignment in setData, which fires the same listener on every rebind.
         */
        var isTouched = false

        init {
            rowBinding = DataBindingUtil.getBinding(itemView)
            rowBinding?.let {
                // Returning false leaves the touch unconsumed, so the toggle still handles it and
                // flips its checked state.
                it.ivAdd.setOnTouchListener { _, _ ->
                    isTouched = true
                    false
                }

                it.ivAdd.setOnCheckedChangeListener { _, isChecked ->
                    if (isTouched) {
                        isTouched = false
                        val model = list[adapterPosition]
                        // Writing into the shared list keeps the choice when the row is recycled
                        // and bound again.
                        if (isChecked) model.isSelected = 1 else model.isSelected = 0
                        notifyItemChanged(adapterPosition)
                        onClickListener?.onClick(adapterPosition)
                    }
                }
            }
        }

        fun setData(model: CategoryModel) {
            rowBinding = DataBindingUtil.getBinding(itemView)!!
            rowBinding?.let {
                it.tvCategory.text = model.categoryName
                // A null isSelected counts as selected: null gives checked, 0 gives unchecked, and
                // 1 or any other value gives checked.
                it.ivAdd.isChecked = model.isSelected == null || model.isSelected != 0
            }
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
        fun onClick(position: Int?)
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    /**
     * Looks at every entry except the last (a size of 4 checks indices 0 to 2) and returns false
     * at the first copy whose isSelected is 0. Entries with categoryId 0 are replaced by a fresh
     * CategoryModel instead of a copy, so their flag comes from that model's default.
     */
    private fun checkIsAllSelected(): Boolean {
        val list = ArrayList<CategoryModel>()
        for (index in this.list.indices.take(this.list.size - 1)) {
            val model = CategoryModel()
            if (this.list[index].categoryId == null || this.list[index].categoryId != 0) {
                model.categoryId = this.list[index].categoryId
                model.categoryName = this.list[index].categoryName
                model.isSelected = this.list[index].isSelected
            }
            list.add(model)
        }

        var isAllSelected = true
        for (i in list) {
            if (i.isSelected == 0) {
                isAllSelected = false
                break
            }
        }

        return isAllSelected
    }

    /**
     * Writes 1 into every entry when given 1 and 0 for any other value, then redraws all rows.
     */
    private fun setAllSelectedDiSelected(isSelected: Int) {
        for (i in 0 until list.size) {
            if (isSelected == 1) {
                list[i].isSelected = 1
            } else {
                list[i].isSelected = 0
            }
        }
        notifyDataSetChanged()
    }
}
