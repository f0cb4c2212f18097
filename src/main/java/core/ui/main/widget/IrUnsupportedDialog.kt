package core.ui.main.widget

import android.app.Activity
import android.app.AlertDialog

/** Tells that this phone has no IR emitter; confirm leads to the explanation. */
class IrUnsupportedDialog(private val activity: Activity) {
    interface Callback {
        fun onConfirm()
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun show() {
        AlertDialog.Builder(activity).setTitle("提示").setMessage("您的手机没有红外发射器，无法使用遥控功能")
            .setPositiveButton("了解详情") { _, _ -> callback?.onConfirm() }
            .setNegativeButton("取消", null).show()
    }
}
