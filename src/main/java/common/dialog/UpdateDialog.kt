package common.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri

/**
 * Offers a newer version; confirm opens its download address. A required update has no cancel.
 */
class UpdateDialog(
    private val activity: Activity,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) {
    fun show() {
        val builder = AlertDialog.Builder(activity).setTitle("发现新版本 V$versionId").setMessage(versionBody)
            .setCancelable(!mustUpdate)
            .setPositiveButton("立即更新") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            }
        if (!mustUpdate) builder.setNegativeButton("以后再说", null)
        builder.show()
    }
}
