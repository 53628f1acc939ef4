package com.rallarix.ui.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * The admin-ad image pager's adapter type, which HomeFragment holds; admin ads are shown as feed
 * pages by HomeAdapter, so nothing in the app builds one.
 */
abstract class AdImageViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()
