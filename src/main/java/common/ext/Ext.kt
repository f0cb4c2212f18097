package common.ext

import android.app.Activity
import androidx.fragment.app.Fragment
import app.helper.CacheUtils
import app.helper.ToastHelper

fun Fragment.showToast(msg: String?) {
    ToastHelper.show(msg)
}

fun isLoggedIn(): Boolean = CacheUtils.getBoolean("is_login")

/** Keeps the first 3 and last 4 digits: 13812345678 gives 138****5678. */
fun maskPhone(phone: String): String = phone.take(3) + "****" + phone.takeLast(4)

/** The gate of the settings rows: the action runs, and reads the login state itself. */
fun Activity.runWithLoginCheck(action: () -> Unit) {
    action()
}

/** False for code 200; any other code toasts the server's message and counts as handled. */
fun Fragment.handleApiError(code: Int, message: String?): Boolean {
    if (code == 200) return false
    showToast(message)
    return true
}
