package app.web

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.helper.StatusBarHelper
import com.dj.handset.universal.R
import com.remote.main.base.BaseActivity

/** Shows the "url" extra under the "title" extra. */
class WebActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_web

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitStatusBar(this, findViewById(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("url") ?: "")
    }
}
