package app.ui.common.view

import android.app.Activity
import android.app.AlertDialog

/** Offers to pick a random brand of the list. */
class BrandDialog(private val activity: Activity) {
    interface BrandDialogListener {
        fun onConfirm()
    }

    private var listener: BrandDialogListener? = null

    fun setListener(listener: BrandDialogListener) {
        this.listener = listener
    }

    fun show() {
        AlertDialog.Builder(activity).setTitle("随机品牌").setMessage("不知道品牌？随机选择一个品牌试试")
            .setPositiveButton("随机选择") { _, _ -> listener?.onConfirm() }
            .setNegativeButton("取消", null).show()
    }
}
