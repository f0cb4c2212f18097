package ext.nav.activity.internal

import android.app.Activity
import android.content.Intent

object Launcher {
    /** Starts clazz with each pair as an extra (String, Int or Boolean values). */
    fun start(activity: Activity, clazz: Class<out Activity>, vararg pairs: Pair<*, *>) {
        val intent = Intent(activity, clazz)
        for ((key, value) in pairs) {
            when (value) {
                is String -> intent.putExtra(key.toString(), value)
                is Int -> intent.putExtra(key.toString(), value)
                is Boolean -> intent.putExtra(key.toString(), value)
            }
        }
        activity.startActivity(intent)
    }
}
