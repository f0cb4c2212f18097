/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3's BaseQuickAdapter, which no registry here serves:
 * only the members this app calls, written from its callers.
 */
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * One row layout bound by [convert]; when the data is empty and an empty layout is set, that
 * layout is shown as the only row.
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {
    var data: MutableList<T> = data ?: mutableListOf()
        private set
    private var emptyLayoutResId = 0
    private val childClickViewIds = LinkedHashSet<Int>()
    private var onItemClick: ((BaseQuickAdapter<*, *>, View, Int) -> Unit)? = null
    private var onItemChildClick: ((BaseQuickAdapter<*, *>, View, Int) -> Unit)? = null
    private var gridSpanSizeLookup: GridSpanSizeLookup? = null
    private lateinit var recyclerView: RecyclerView

    val context: Context
        get() = recyclerView.context

    protected abstract fun convert(holder: VH, item: T)

    fun getItem(position: Int): T = data[position]

    fun setNewData(data: MutableList<T>?) {
        this.data = data ?: mutableListOf()
        notifyDataSetChanged()
    }

    fun setEmptyView(layoutResId: Int) {
        emptyLayoutResId = layoutResId
        notifyDataSetChanged()
    }

    fun addChildClickViewIds(vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    fun setOnItemClickListener(listener: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit) {
        onItemClick = listener
    }

    fun setOnItemChildClickListener(listener: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit) {
        onItemChildClick = listener
    }

    fun setGridSpanSizeLookup(spanSizeLookup: GridSpanSizeLookup) {
        gridSpanSizeLookup = spanSizeLookup
    }

    private fun showsEmptyView() = data.isEmpty() && emptyLayoutResId != 0

    override fun getItemCount(): Int = if (showsEmptyView()) 1 else data.size

    override fun getItemViewType(position: Int): Int = if (showsEmptyView()) EMPTY_VIEW else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val layout = if (viewType == EMPTY_VIEW) emptyLayoutResId else layoutResId
        @Suppress("UNCHECKED_CAST")
        val holder = BaseViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) as VH
        if (viewType != EMPTY_VIEW) {
            holder.itemView.setOnClickListener { onItemClick?.invoke(this, it, holder.bindingAdapterPosition) }
            for (id in childClickViewIds) {
                holder.itemView.findViewById<View>(id)?.setOnClickListener {
                    onItemChildClick?.invoke(this, it, holder.bindingAdapterPosition)
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (getItemViewType(position) != EMPTY_VIEW) convert(holder, data[position])
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        val manager = recyclerView.layoutManager as? GridLayoutManager ?: return
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = getItemViewType(position)
                if (viewType == EMPTY_VIEW) return manager.spanCount
                return gridSpanSizeLookup?.getSpanSize(manager, viewType, position) ?: 1
            }
        }
    }

    companion object {
        const val EMPTY_VIEW = 0x10000555
    }
}
