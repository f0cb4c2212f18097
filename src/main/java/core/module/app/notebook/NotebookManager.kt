package core.module.app.notebook

import app.helper.CacheUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The cloud notebooks, kept as JSON in the app's settings. */
object NotebookManager {
    fun getAllNotebooks(): List<Notebook> {
        val json = CacheUtils.getString("cloud_notebook")
        if (json.isEmpty()) return emptyList()
        return Gson().fromJson(json, object : TypeToken<List<Notebook>>() {}.type)
    }

    /** Replaces the saved notebook with the same id, else appends. */
    fun save(notebook: Notebook) {
        val notebooks = getAllNotebooks().toMutableList()
        val index = notebooks.indexOfFirst { it.id == notebook.id }
        if (index >= 0) notebooks[index] = notebook else notebooks.add(notebook)
        saveAll(notebooks)
    }

    fun delete(notebook: Notebook) {
        saveAll(getAllNotebooks().filter { it.id != notebook.id })
    }

    /** New notebooks carry no tags. */
    fun defaultTagIds(): IntArray = IntArray(0)

    private fun saveAll(notebooks: List<Notebook>) {
        CacheUtils.put("cloud_notebook", Gson().toJson(notebooks))
    }
}
