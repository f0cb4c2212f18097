package common.app.core.device

import android.app.Activity
import android.app.AlertDialog

/** Asks whether the device responded to the code just sent. */
class MatchConfirmDialog(private val activity: Activity) {
    interface Callback {
        fun onConfirm()
        fun cancel()
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun show() {
        AlertDialog.Builder(activity).setTitle("匹配").setMessage("设备是否有响应？").setCancelable(false)
            .setPositiveButton("有响应") { _, _ -> callback?.onConfirm() }
            .setNegativeButton("没响应") { _, _ -> callback?.cancel() }.show()
    }
}
