/*
 * Binds each NotebookItem to one item_photo row: Glide loads or clears the photo, the text and
 * title are set, and the selector icon follows the item's editable and selected flags. The
 * selector is registered as a child click target, so taps on it reach the host's child click
 * listener and not the row click.
 */
package app.telmelix

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.handset.universal.R

/**
 * Renders notebook cards in the list.
 *
 */
class NotebookAdapter : BaseQuickAdapter<NotebookItem, BaseViewHolder>(R.layout.item_photo) {

    init {
        addChildClickViewIds(R.id.iv_selector)
    }
    override fun convert(holder: BaseViewHolder, item: NotebookItem) {
        // With no image path, Glide clears the photo that a reused row still shows.
        if(!TextUtils.isEmpty(item.imagePath)){
            Glide.with(context).load(item.imagePath).into(holder.getView<ImageView>(R.id.iv_notebook_photo))
        } else {
            Glide.with(context).clear(holder.getView<View>(R.id.iv_notebook_photo))
        }
        holder.setText(R.id.tv_notebook_text, item.text)
        holder.setText(R.id.tv_notebook_title, item.title)
        // When the item is not editable the selector is set to GONE, which removes it from the
        // layout rather than only hiding it.
        if (item.editable) {
            holder.setVisible(R.id.iv_selector,true)
        } else {
            holder.setGone(R.id.iv_selector,true)
        }
        // The icon is set in both modes, so a reused row never keeps the previous item's selection
        // image.
        if (item.selected) {
            holder.setImageResource(R.id.iv_selector, R.mipmap.ic_selected)
        } else {
            holder.setImageResource(R.id.iv_selector, R.mipmap.ic_item_unselected)
        }
    }


}
