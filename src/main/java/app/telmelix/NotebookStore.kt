/*
 * Keeps all notebook entries as one JSON array under the cache key photo_studio. Each upsert or
 * removal loads the whole list, edits it in memory by id, and writes it all back through saveAll.
 */
package app.telmelix

import android.text.TextUtils
import app.helper.CacheUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.Calendar

/**
 * Local storage helpers for notebook entries.
 *
 */
object NotebookStore {
    @JvmStatic
    fun loadNotebook(): ArrayList<NotebookItem> {
        val json = CacheUtils.getString("photo_studio")
        // A missing or empty value yields a new empty list instead of being parsed.
        if (TextUtils.isEmpty(json)) {
            return ArrayList()
        }
        val listType = object : TypeToken<List<NotebookItem>>() {}.type
        return Gson().fromJson(json, listType)
    }

    fun upsertItem(item: NotebookItem) {
        val items = loadNotebook()
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            // Every entry with the same id is dropped, so duplicates collapse into the single
            // appended item, which moves to the end of the list.
            if (iterator.next().id == item.id) {
                iterator.remove()
            }
        }
        items.add(item)
        saveAll(items)
    }

    fun removeItem(item: NotebookItem) {
        val items = loadNotebook()
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == item.id) {
                iterator.remove()
            }
        }
        saveAll(items)
    }

    fun saveAll(items: List<NotebookItem?>) {
        // An empty list is stored as an empty string, which loadNotebook reads back as an empty
        // list.
        if (items.isEmpty()) {
            CacheUtils.put("photo_studio", "")
            return
        }
        CacheUtils.put("photo_studio", Gson().toJson(items))
    }

    /**
     * Order is year, month 1–12 (Calendar months start at 0), day, 24-hour hour, 12-hour hour,
     * minute; at 14:05 indices 3 and 4 hold 14 and 2.
     */
    fun currentDateParts(): IntArray {
        val instance = Calendar.getInstance()
        return intArrayOf(
            instance[Calendar.YEAR],
            instance[Calendar.MONTH] + 1,
            instance[Calendar.DAY_OF_MONTH],
            instance[Calendar.HOUR_OF_DAY],
            instance[Calendar.HOUR],
            instance[Calendar.MINUTE]
        )
    }
}
