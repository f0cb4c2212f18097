/*
 * Maps grid view types to span widths: type 2 spans three columns, and every other type spans one.
 */
package com.selrilio.imagepicker

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.listener.GridSpanSizeLookup

class PickerSpanSizeLookup : GridSpanSizeLookup{
    override fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {
        when (viewType) {
            1 -> return 1
            // Three of the grid's four columns.
            2 -> return 3
            else -> return 1
        }
    }

}
