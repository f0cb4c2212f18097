package core.ui.main.widget

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.helper.StatusBarHelper
import app.lifecycle.AppLifecycle
import com.dj.handset.universal.R
import com.selrilio.aaaqidjf.aircon.AirConditionerActivity
import com.selrilio.aaaqidjf.aircon.DeviceSelectActivity
import com.selrilio.aaaqidjf.aircon.RemoteSetupActivity

/**
 * The home tab: the paired remotes, and the add button that starts pairing a new one.
 */
class DiaryFragment : BaseFragment() {
    private val adapter = RoomAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_diary

    override fun initView() {
        StatusBarHelper.fitStatusBar(requireActivity(), requireView().findViewById(R.id.rl_top))
        requireView().findViewById<View>(R.id.iv_add).setOnClickListener {
            startActivity(Intent(requireActivity(), DeviceSelectActivity::class.java))
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_remote)
        recyclerView.layoutManager = GridLayoutManager(requireActivity(), 2)
        recyclerView.adapter = adapter
        // Reopens a remote the way the brand list first opened it.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            if (item.id == 1) {
                startActivity(Intent(requireActivity(), AirConditionerActivity::class.java).putExtra("brand", item.brand))
            } else {
                startActivity(Intent(requireActivity(), RemoteSetupActivity::class.java)
                    .putExtra("type", item.name).putExtra("brand", item.brand))
            }
        }
    }

    override fun onRefresh() {
        adapter.setNewData(AppLifecycle.getRoomItems())
    }

    override fun onResume() {
        super.onResume()
        onRefresh()
    }
}
