package app.telmelix.picker.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.handset.universal.R

/** Grid of gallery images; iv_check marks the selected ones. */
class ImageAdapter(private val activity: Context, data: MutableList<ImageBean>) :
    BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.item_image, data) {
    private val selected = mutableSetOf<Int>()

    init {
        addChildClickViewIds(R.id.iv_check)
    }

    fun clearSelection() {
        selected.clear()
    }

    fun setSelected(position: Int, selected: Boolean) {
        if (selected) this.selected.add(position) else this.selected.remove(position)
    }

    override fun convert(holder: BaseViewHolder, item: ImageBean) {
        Glide.with(activity).load(item.url).into(holder.getView<ImageView>(R.id.iv_image))
        holder.setImageResource(R.id.iv_check,
            if (data.indexOf(item) in selected) R.mipmap.ic_selected else R.mipmap.ic_unselected)
    }
}
