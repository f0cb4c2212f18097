package com.selrilio.aaaqidjf.aircon

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.helper.StatusBarHelper
import com.dj.handset.universal.R
import com.remote.main.base.BaseActivity

/** Explains that the phone has no IR emitter. */
class IrUnsupportedActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_ir_unsupported

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitStatusBar(this, findViewById(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = "不支持红外"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
