package app.helper

import android.content.Context
import com.dj.handset.universal.App

/**
 * The app's key-value settings, kept in its SharedPreferences.
 */
object CacheUtils {
    private val prefs
        get() = App.instance.getSharedPreferences("app_cache", Context.MODE_PRIVATE)

    fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun put(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun put(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun getInt(key: String): Int = prefs.getInt(key, 0)
}
