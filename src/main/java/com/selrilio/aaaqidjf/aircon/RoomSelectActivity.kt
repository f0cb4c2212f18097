/*
 * Shows four fixed rooms in a two-column grid and lets the user mark one as selected. The add
 * button then forwards the incoming "type" extra to BrandSelectActivity. Selection state lives
 * only in each RoomItem's isSelected flag. The item click listener rewrites these flags, and the
 * add handler scans them to decide whether to continue. Only the type is passed on, not the chosen
 * room.
 */
package com.selrilio.aaaqidjf.aircon

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.util.AppUtils
import app.helper.ClickHelper
import app.helper.StatusBarHelper
import app.helper.ToastHelper
import core.ui.main.widget.RoomAdapter
import core.ui.main.widget.RoomItem
import com.dj.handset.universal.R
import com.remote.main.base.BaseActivity

class RoomSelectActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_room_select
    }

    private var roomList: ArrayList<RoomItem> = ArrayList()
    private var roomAdapter: RoomAdapter? =null


    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitStatusBar(this, findViewById<RelativeLayout>(R.id.rl_top))

        // Kept nullable and passed through unchanged; if absent, BrandSelectActivity turns it into
        // the text "null" and loads no brands.
        val type = intent.getStringExtra("type")

        val roomGridManager =  GridLayoutManager(this, 2)

        findViewById<RecyclerView>(R.id.rv_room).layoutManager = roomGridManager
        roomAdapter = RoomAdapter()
        findViewById<RecyclerView>(R.id.rv_room).adapter = roomAdapter

        // The four rooms get ids 1 to 4 in display order, each with its own drawable.
        roomList.add(RoomItem(1, "客厅", R.drawable.livingroom))
        roomList.add(RoomItem(2, "卧室", R.drawable.bedroom))
        roomList.add(RoomItem(3, "餐厅", R.drawable.diningroom))
        roomList.add(RoomItem(4, "书房", R.drawable.study))
        roomAdapter?.setNewData(roomList)

        // Only one room can be selected at a time
        roomAdapter?.setOnItemClickListener({ adapter, view, position ->
            val roomItem = adapter.getItem(position) as RoomItem
            // Clearing every flag before setting the tapped one keeps at most one room selected.
            // notifyDataSetChanged redraws the whole grid, since both the old and the new cell
            // change.
            for (room in adapter.data as MutableList<RoomItem>) {
                room.isSelected = false
            }
            roomItem.isSelected = true
            adapter.notifyDataSetChanged()
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        ClickHelper.setOnClick(findViewById<TextView>(R.id.tv_add), object :
            ClickHelper.ClickListener {
            override fun onClick() {
                var isSelect = false
                // Any single selected flag is enough to allow moving on.
                for (room in roomAdapter?.data as MutableList<RoomItem>) {
                    if (room.isSelected) {
                        isSelect = true
                    }
                }
                // With no room selected, the user gets a toast and stays on this screen.
                if (!isSelect) {
                    ToastHelper.show("请选择设备所在的房间")
                    return
                }
                startActivity(Intent(this@RoomSelectActivity, BrandSelectActivity::class.java).putExtra("type", type))
                // Finishing here means Back from the brand screen skips this room picker.
                finish()
            }

        })
    }

    override fun initAd() {
        // Loads an ad into the fl_n_a container through AppUtils.
        AppUtils.loadAd(this, findViewById<FrameLayout>(R.id.fl_n_a))
    }
}
