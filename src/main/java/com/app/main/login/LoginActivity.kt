package com.app.main.login

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.core.util.AppUtils
import app.helper.CacheUtils
import app.helper.StatusBarHelper
import app.helper.ToastHelper
import com.dj.handset.universal.R
import com.remote.main.base.BaseActivity

/**
 * Stand-in for the sign-in service, which is not rebuilt here: a valid mobile number logs in at
 * once, with no server and no token. Reports result 200.
 */
class LoginActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitStatusBar(this, findViewById(R.id.rl_top))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_login).setOnClickListener {
            val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
            if (!AppUtils.isMobilePhone(phone)) {
                ToastHelper.show("请输入正确的手机号码")
            } else {
                CacheUtils.put("is_login", true)
                CacheUtils.put("login_phone", phone)
                setResult(200)
                finish()
            }
        }
    }
}
