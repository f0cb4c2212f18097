package common.dialog

import android.app.Activity
import android.app.AlertDialog

/** Asks before the user's consent to the agreements is withdrawn. */
class RevokeDialog(private val activity: Activity) {
    private var onConfirm: () -> Unit = {}

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    fun show() {
        AlertDialog.Builder(activity).setTitle("撤销授权").setMessage("撤销对用户协议和隐私协议的同意后，将退出应用")
            .setPositiveButton("确认撤销") { _, _ -> onConfirm() }
            .setNegativeButton("取消", null).show()
    }
}
