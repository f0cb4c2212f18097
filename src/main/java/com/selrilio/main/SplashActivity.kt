/*
 * Supplies only a layout id to BaseActivity; its view setup and ad hook are empty.
 */
package com.selrilio.main

import android.os.Bundle
import com.remote.main.base.BaseActivity

class SplashActivity : BaseActivity() {

  override fun getLayoutId(): Int {
    return 2131427358
  }

  override fun initView(savedInstanceState: Bundle?) {
  }

  override fun initAd() {

  }
}
