package app.web

import android.app.Activity
import android.content.Intent

object AgreementOpener {
    /** Opens the bundled page assets/<key>.html under the given title. */
    fun open(activity: Activity, key: String, title: String, type: Int = 0) {
        openUrl(activity, "file:///android_asset/$key.html", title)
    }

    fun openUrl(activity: Activity, url: String, title: String) {
        activity.startActivity(Intent(activity, WebActivity::class.java).putExtra("url", url).putExtra("title", title))
    }
}
