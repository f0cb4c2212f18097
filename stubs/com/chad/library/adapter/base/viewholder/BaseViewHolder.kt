/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3's BaseViewHolder: the view look-ups and setters this
 * app calls.
 */
package com.chad.library.adapter.base.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun <T : View> getView(viewId: Int): T = itemView.findViewById(viewId)

    fun setText(viewId: Int, value: CharSequence?): BaseViewHolder = apply { getView<TextView>(viewId).text = value }

    /** Invisible, not gone, when false. */
    fun setVisible(viewId: Int, isVisible: Boolean): BaseViewHolder =
        apply { getView<View>(viewId).visibility = if (isVisible) View.VISIBLE else View.INVISIBLE }

    fun setGone(viewId: Int, isGone: Boolean): BaseViewHolder =
        apply { getView<View>(viewId).visibility = if (isGone) View.GONE else View.VISIBLE }

    fun setImageResource(viewId: Int, imageResId: Int): BaseViewHolder =
        apply { getView<ImageView>(viewId).setImageResource(imageResId) }
}
