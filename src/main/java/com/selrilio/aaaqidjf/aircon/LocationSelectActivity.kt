/*
 * Shows a two-column grid of four location choices. After the user confirms through
 * AppUtils.confirmAction, it opens RoomSelectActivity and closes itself. The "type" string
 * received from DeviceSelectActivity is read once in initView and captured by the click lambda.
 * That same value is forwarded whichever location is tapped.
 */
package com.selrilio.aaaqidjf.aircon

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dj.handset.universal.R
import com.remote.main.base.BaseActivity
import app.core.util.AppUtils
import core.ui.main.widget.RoomAdapter
import core.ui.main.widget.RoomItem
import app.helper.StatusBarHelper

class LocationSelectActivity : BaseActivity() {
  private val locations = mutableListOf<RoomItem>()
  private var adapter: RoomAdapter? = null

  override fun getLayoutId(): Int {
    return 2131427367
  }

  override fun initView(savedInstanceState: Bundle?) {
    StatusBarHelper.fitStatusBar(this, findViewById<RelativeLayout>(R.id.rl_top))

    // If the starting intent lacked the extra, this is null, and the null is passed straight on as
    // the "type" extra to RoomSelectActivity.
    val type = intent.getStringExtra("type")
    findViewById<RecyclerView>(R.id.rv_location).layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)

    adapter = RoomAdapter()
    findViewById<RecyclerView>(R.id.rv_location).adapter = adapter

    locations.add(RoomItem(1, "家", 2131492918))
    locations.add(RoomItem(2, "公司", 2131492909))
    locations.add(RoomItem(3, "学校", 2131492954))
    locations.add(RoomItem(4, "其它", 2131492946))

    adapter?.setNewData(locations)

    adapter?.setOnItemClickListener { adapter, view, position ->
      AppUtils.confirmAction(this) {
        val intent = Intent(this, RoomSelectActivity::class.java)
        intent.putExtra("type", type)
        startActivity(intent)
        finish()
      }
    }
    findViewById<ImageView>(R.id.iv_back).setOnClickListener {
      finish()
    }
  }

  override fun initAd() {
    AppUtils.loadAd(this, findViewById<FrameLayout>(R.id.fl_n_a))
  }
}
