/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3's GridSpanSizeLookup: the span of a row by its view
 * type, asked by BaseQuickAdapter when its RecyclerView has a GridLayoutManager.
 */
package com.chad.library.adapter.base.listener

import androidx.recyclerview.widget.GridLayoutManager

interface GridSpanSizeLookup {
    fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int
}
