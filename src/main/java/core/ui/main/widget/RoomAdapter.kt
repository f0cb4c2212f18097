package core.ui.main.widget

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.handset.universal.R

/** Icon and name of each item (brand first for a paired remote); the selected one is tinted. */
class RoomAdapter : BaseQuickAdapter<RoomItem, BaseViewHolder>(R.layout.item_room) {
    override fun convert(holder: BaseViewHolder, item: RoomItem) {
        holder.setImageResource(R.id.iv_icon, item.icon)
        holder.setText(R.id.tv_name, item.brand + item.name)
        holder.itemView.setBackgroundColor(if (item.isSelected) Color.parseColor("#BBDEFB") else Color.TRANSPARENT)
    }
}
