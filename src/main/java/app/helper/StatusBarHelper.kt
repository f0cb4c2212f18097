package app.helper

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

object StatusBarHelper {
    /** Adds the status bar's height to the view's top padding, so a top bar clears it. */
    fun fitStatusBar(activity: Activity, view: View) {
        view.setPadding(view.paddingLeft, view.paddingTop + ImmersionBar.getStatusBarHeight(activity),
            view.paddingRight, view.paddingBottom)
    }

    /** Dark status bar icons when dark is true, light ones otherwise. */
    fun setLightStatusBar(activity: Activity, dark: Boolean) {
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }
}
