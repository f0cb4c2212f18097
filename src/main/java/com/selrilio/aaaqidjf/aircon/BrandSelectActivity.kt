/*
 * Shows a vertical list of brands for the device type passed in the "type" extra, then opens the
 * next setup screen for the brand the user picks. initView chooses one of three AppUtils brand
 * lists by matching the type string, and hands it to the adapter. Both a list tap and the dialog's
 * confirm path end in navigateToNext. navigateToNext reads the same deviceType field to pick which
 * activity to start.
 */
package com.selrilio.aaaqidjf.aircon

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.util.AppUtils
import app.helper.ClickHelper
import app.helper.StatusBarHelper
import app.ui.common.view.BrandAdapter
import app.ui.common.view.BrandDialog
import com.dj.handset.universal.R
import com.remote.main.base.BaseActivity

class BrandSelectActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_brand_select
    }

    /**
     * Replaced, not appended to, by the matching branch in initView; the dialog callback later
     * indexes into this same list.
     */
    private var brandList: ArrayList<String> = ArrayList()
    /**
     * Set once in initView and read again by navigateToNext to choose the target screen.
     */
    private var deviceType = ""

    private var brandAdapter: BrandAdapter? =null


    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitStatusBar(this, findViewById<RelativeLayout>(R.id.rl_top))

        val verticalLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<LinearLayout>(R.id.ll_ad).visibility = View.GONE

        findViewById<RecyclerView>(R.id.rv_brand).layoutManager = verticalLayoutManager
        brandAdapter = BrandAdapter()
        findViewById<RecyclerView>(R.id.rv_brand).adapter = brandAdapter

        // A missing extra makes getStringExtra return null, and Kotlin's null.toString() yields
        // "null", so deviceType becomes that text and matches no branch below.
        deviceType = intent.getStringExtra("type").toString()
        // There is no else branch, so an unmatched type leaves brandList as the empty list created
        // at construction.
        when (deviceType) {
            "电视" -> {
                brandList = AppUtils.getTvBrands()
            }
            "机顶盒" -> {
                brandList = AppUtils.getSetTopBoxBrands()
            }
            "空调" -> {
                brandList = AppUtils.getAirConditionerBrands()
            }
        }
        brandAdapter?.setNewData(brandList)

        brandAdapter?.setOnItemClickListener({ adapter, view, position ->
            val brand = adapter.getItem(position) as String
            navigateToNext(brand)
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Opens BrandDialog with a callback that navigates using a brand drawn from brandList.
        ClickHelper.setOnClick(findViewById<LinearLayout>(R.id.ll_ad), object : ClickHelper.ClickListener {
            override fun onClick() {
                val dialog = BrandDialog(this@BrandSelectActivity)
                dialog.setListener(BrandDialogCallback(this@BrandSelectActivity))
                dialog.show()
            }
        })
    }

    // Picks a random brand from the list once the dialog action completes
    private class BrandDialogCallback(private val activity: BrandSelectActivity) : BrandDialog.BrandDialogListener {
        /**
         * Reaches brandList and navigateToNext through the held activity reference, so it sees
         * whatever list initView loaded.
         */
        override fun onConfirm() {
            AppUtils.confirmAction(activity) {
                // Bounds are 0 and the last index, e.g. randomInt(0, 4) for five brands.
                val index = AppUtils.randomInt(0, activity.brandList.size - 1)
                activity.navigateToNext(activity.brandList[index])
            }
        }
    }

    /**
     * The air-conditioner type goes to AirConditionerActivity with only the brand; every other
     * type goes to RemoteSetupActivity with both type and brand. Both paths finish this screen, so
     * Back does not return here.
     */
    fun navigateToNext(brand: String) {
        if (deviceType == "空调") {
            startActivity(Intent(this@BrandSelectActivity,
                AirConditionerActivity::class.java).putExtra("brand", brand))
            finish()
        } else {
            startActivity(Intent(this@BrandSelectActivity,
                RemoteSetupActivity::class.java).putExtra("type", deviceType).putExtra("brand", brand))
            finish()
        }
    }

    override fun initAd() {

    }
}
