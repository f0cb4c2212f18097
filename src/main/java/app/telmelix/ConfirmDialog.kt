package app.telmelix

import android.app.Activity
import android.app.AlertDialog

/** Asks before deleting; the message says what. */
class ConfirmDialog(private val activity: Activity, private val message: String) {
    interface ConfirmCallback {
        fun delete()
    }

    private var callback: ConfirmCallback? = null

    fun setConfirmCallback(callback: ConfirmCallback) {
        this.callback = callback
    }

    fun show() {
        AlertDialog.Builder(activity).setMessage(message)
            .setPositiveButton("删除") { _, _ -> callback?.delete() }
            .setNegativeButton("取消", null).show()
    }
}
