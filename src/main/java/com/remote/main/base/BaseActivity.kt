package com.remote.main.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Sets the layout, then runs initView, initData and initAd in that order.
 */
abstract class BaseActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
        initData()
        initAd()
    }

    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun initData() {}

    open fun initAd() {}
}
