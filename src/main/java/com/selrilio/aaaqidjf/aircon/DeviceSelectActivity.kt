/*
 * Shows a two-column grid of three device types. When the user taps one, it first checks for an
 * infrared emitter. If one is present, the tapped item's name goes as the "type" extra to
 * LocationSelectActivity and this screen closes. If not, it shows IrUnsupportedDialog, whose
 * confirm opens IrUnsupportedActivity while this screen stays open. The three items go into the
 * devices list before the list is handed to the adapter, and the click listener reads them back
 * from the adapter by position.
 */
package com.selrilio.aaaqidjf.aircon

import android.content.Context
import android.content.Intent
import android.hardware.ConsumerIrManager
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
import core.ui.main.widget.IrUnsupportedDialog
import core.ui.main.widget.RoomItem
import app.helper.CacheUtils
import app.helper.StatusBarHelper
import org.jetbrains.anko.startActivity

class DeviceSelectActivity : BaseActivity() {
  /**
   * Backing list for the grid. It is filled only by appends in initView, so running initView again
   * on the same instance would add the three items a second time.
   */
  private val devices = mutableListOf<RoomItem>()
  private var adapter: RoomAdapter? = null

  override fun getLayoutId(): Int {
    return 2131427366
  }

  override fun initView(savedInstanceState: Bundle?) {
    // Both flags are written as true every time this screen builds its view, before the user picks
    // anything.
    CacheUtils.put("isFirst", true)
    CacheUtils.put("isFirst1", true)
    StatusBarHelper.fitStatusBar(this, findViewById<RelativeLayout>(R.id.rl_top))
    findViewById<RecyclerView>(R.id.rv_device).layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
    adapter = RoomAdapter()
    findViewById<RecyclerView>(R.id.rv_device).adapter = adapter

    // The names are passed as the "type" extra to LocationSelectActivity.
    devices.add(RoomItem(1, "空调", 2131492922))
    devices.add(RoomItem(2, "电视", 2131492916))
    devices.add(RoomItem(3, "机顶盒", 2131492921))

    adapter?.setNewData(devices)

    // The lambda's adapter parameter shadows the field. Casting getItem to RoomItem holds because
    // only RoomItem values were added to the list.
    adapter?.setOnItemClickListener { adapter, view, position ->
      if (hasIrEmitter(this)) {
        val item = adapter.getItem(position) as RoomItem
        val intent = Intent(this, LocationSelectActivity::class.java)
        intent.putExtra("type", item.name)
        startActivity(intent)
        // Finishing after the hand-off removes this screen from the back stack, so Back from the
        // next screen does not return here.
        finish()
      } else {
        val dialog = IrUnsupportedDialog(this)
        dialog.setCallback(object : IrUnsupportedDialog.Callback {
          override fun onConfirm() {
            startActivity<IrUnsupportedActivity>()
          }
        })
        dialog.show()
      }
    }
    findViewById<ImageView>(R.id.iv_back).setOnClickListener {
      finish()
    }
  }

  override fun initAd() {
    AppUtils.loadAd(this@DeviceSelectActivity, findViewById<FrameLayout>(R.id.fl_n_a))
  }

  /**
   * The && short-circuits: a null CONSUMER_IR_SERVICE returns false before the cast is reached.
   * Otherwise the ConsumerIrManager reports whether emitter hardware exists.
   */
  fun hasIrEmitter(context: Context): Boolean {
    return context.getSystemService(Context.CONSUMER_IR_SERVICE) != null
        && (context.getSystemService(Context.CONSUMER_IR_SERVICE) as ConsumerIrManager).hasIrEmitter()
  }
}
