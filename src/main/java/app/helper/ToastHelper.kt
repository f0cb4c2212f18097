package app.helper

import android.widget.Toast
import com.dj.handset.universal.App

object ToastHelper {
    fun show(message: String?) {
        Toast.makeText(App.instance, message, Toast.LENGTH_SHORT).show()
    }
}
