package core.module.app.notebook

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.handset.universal.R

/** Title, content and, when set, the picture of each notebook. */
class NotebookAdapter : BaseQuickAdapter<Notebook, BaseViewHolder>(R.layout.item_notebook) {
    override fun convert(holder: BaseViewHolder, item: Notebook) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_content, item.content)
        val picture = item.picture
        holder.setGone(R.id.iv_picture, picture == null)
        if (picture != null) holder.setImageResource(R.id.iv_picture, picture.resId)
    }
}
