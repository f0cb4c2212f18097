package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.helper.CacheUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import core.ui.main.widget.RoomItem

/**
 * Tracks the open activities so the app can close them all, and keeps the paired remotes that the
 * home tab lists.
 */
object AppLifecycle : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()

    /** Finishes every open activity. */
    fun onExit() {
        activities.toList().forEach { it.finish() }
    }

    /** Saves a paired remote; a saved one with the same id and brand is replaced. */
    fun addRoomItem(item: RoomItem) {
        val items = getRoomItems().filterNot { it.id == item.id && it.brand == item.brand } + item
        CacheUtils.put("room_items", Gson().toJson(items))
    }

    fun getRoomItems(): MutableList<RoomItem> {
        val json = CacheUtils.getString("room_items")
        if (json.isEmpty()) return mutableListOf()
        return Gson().fromJson(json, object : TypeToken<MutableList<RoomItem>>() {}.type)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
