/*
 * Shows a static about screen. initData pads the top bar for the status bar, sets the title and
 * shows the version name with a V prefix, and initView makes the back icon close the activity.
 */
package com.app.main.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.remote.main.base.BaseActivity
import com.dj.handset.universal.R

import app.helper.StatusBarHelper
import lib.common.util.VersionHelper

class AboutActivity : BaseActivity() {

    override fun getLayoutId(): Int = 2131427425

    override fun initData() {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarHelper.fitStatusBar(this, rlTop)

        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // Example: a version name of 1.2.0 is shown as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V${VersionHelper.getVersionName()}"
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
    }

    // 返回按钮点击事件
    private fun onBackClick(view: View) {
        finish()
    }
}
