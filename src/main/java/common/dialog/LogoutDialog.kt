package common.dialog

import android.app.Activity
import android.app.AlertDialog

/**
 * Account cancellation: type 0 is the notice, type 1 the final confirmation.
 */
class LogoutDialog(private val activity: Activity, private val type: Int) {
    private var onConfirm: () -> Unit = {}

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    fun show() {
        val message = if (type == 0) "注销账号后，账号下的数据将被清除且无法恢复，是否继续？" else "确定注销账号吗？注销后将退出应用"
        AlertDialog.Builder(activity).setTitle("账号注销").setMessage(message)
            .setPositiveButton(if (type == 0) "继续" else "确认注销") { _, _ -> onConfirm() }
            .setNegativeButton("取消", null).show()
    }
}
