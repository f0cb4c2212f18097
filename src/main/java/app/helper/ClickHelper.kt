package app.helper

import android.view.View

object ClickHelper {
    interface ClickListener {
        fun onClick()
    }

    fun setOnClick(view: View, listener: ClickListener) {
        view.setOnClickListener { listener.onClick() }
    }
}
