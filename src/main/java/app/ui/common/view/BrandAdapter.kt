package app.ui.common.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.handset.universal.R

/** One brand name a row. */
class BrandAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_brand) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_brand, item)
    }
}
