/*
 * Drives the notebook tab's list and NotebookEditActivity, and checks what NotebookManager stores.
 * Each test reaches the tab through a new MainActivity, opens the editor from the add button or
 * from a row, and afterwards reads the stored notebooks and the laid-out rows. Saving needs a
 * login, given either through LoginActivity or through the is_login cache flag.
 */
package com.dj.handset.universal

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.util.AppUtils
import app.helper.CacheUtils
import com.app.main.login.LoginActivity
import com.selrilio.aaaqidjf.notebook.NotebookEditActivity
import com.selrilio.aaaqidjf.notebook.NotebookListFragment
import core.module.app.notebook.Notebook
import core.module.app.notebook.NotebookManager
import core.module.app.notebook.Picture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CloudNotesTest : AppTest() {
    /**
     * Launches a new MainActivity and switches to the ll_three tab; single() fails unless exactly
     * one NotebookListFragment is attached.
     */
    private fun cloudTab(): NotebookListFragment {
        val main = launchMain()
        click(main, R.id.ll_three)
        return main.supportFragmentManager.fragments.filterIsInstance<NotebookListFragment>().single()
    }

    /**
     * Walks depth-first in layout order and skips views that are not shown, so an index counts
     * only the visible pictures.
     */
    private fun images(view: View): List<ImageView> = when {
        view is ImageView && view.isShown -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { images(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun addsANotebookOnceLoggedIn() {
        val tab = cloudTab()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recycler_notebook)
        assertEquals(1, list.adapter!!.itemCount) // the empty layout
        click(tab.requireView().findViewById(R.id.iv_notebook_add))
        val editor = next(tab.requireActivity(), NotebookEditActivity::class.java)
        val title = editor.findViewById<EditText>(R.id.et_add_notebook_title)
        val content = editor.findViewById<EditText>(R.id.et_add_notebook_content)
        val save = editor.findViewById<TextView>(R.id.tv_add_notebook_save)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.iv_delete).visibility)
        content.setText("买菜")
        assertFalse(save.isEnabled)
        // performClick reaches the listener even on a disabled view, so the editor's own check
        // answers with a toast.
        click(save)
        assertEquals("请编辑云签标题", toast())
        title.setText("周末")
        content.setText("")
        click(save)
        assertEquals("请编辑云签内容", toast())
        content.setText("买菜")
        // The button is enabled only when both title and content are filled.
        assertTrue(save.isEnabled)

        click(editor, R.id.iv_notebook_picture_add)
        // Index 1 is the second visible picture in the dialog; choosing it shows that picture and
        // hides the add button.
        click(images(dialog().window!!.decorView)[1])
        assertEquals(R.mipmap.ic_picture_sky, imageOf(editor.findViewById(R.id.iv_notebook_picture_show)))
        assertEquals(View.GONE, editor.findViewById<View>(R.id.iv_notebook_picture_add).visibility)

        // Logged out, saving opens the login screen and saves nothing.
        click(save)
        val login = next(editor, LoginActivity::class.java)
        assertTrue(NotebookManager.getAllNotebooks().isEmpty())
        login.findViewById<EditText>(R.id.et_phone).setText("13812345678")
        // A phone number and a tap on tv_login are enough to log in, and the editor stays open, so
        // the next save succeeds.
        click(login, R.id.tv_login)
        click(save)
        assertTrue(editor.isFinishing)
        val saved = NotebookManager.getAllNotebooks().single()
        // The first notebook in an empty store gets id 1, and its picture is kept as a resource
        // id.
        assertEquals(listOf(1, "周末", "买菜", R.mipmap.ic_picture_sky), listOf(saved.id, saved.title, saved.content, saved.picture!!.resId))
        assertEquals("周末", row(list, 0).findViewById<TextView>(R.id.tv_title).text.toString())
    }

    /**
     * The app is brought up first so the store can be written directly; with ids 3 and 7 recorded,
     * the next notebook gets 8.
     */
    @Test
    fun opensEditsAndDeletesASavedNotebook() {
        launchMain()
        AppUtils.saveNotebookId(3)
        AppUtils.saveNotebookId(7)
        NotebookManager.save(Notebook(3, title = "三", content = "c"))
        NotebookManager.save(Notebook(7, title = "七", content = "c", picture = Picture(R.mipmap.ic_picture_sun)))
        val tab = cloudTab()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recycler_notebook)
        click(tab.requireView().findViewById(R.id.iv_notebook_add))
        val fresh = next(tab.requireActivity(), NotebookEditActivity::class.java)
        fresh.findViewById<EditText>(R.id.et_add_notebook_title).setText("八")
        fresh.findViewById<EditText>(R.id.et_add_notebook_content).setText("c")
        // Logs in through the cache flag instead of the login screen.
        CacheUtils.put("is_login", true)
        click(fresh, R.id.tv_add_notebook_save)
        assertEquals(listOf(3, 7, 8), NotebookManager.getAllNotebooks().map { it.id })

        // Row 1 holds notebook 7, and editing it keeps its place, so the titles stay in id order
        // 3, 7, 8.
        click(row(list, 1))
        val editor = next(tab.requireActivity(), NotebookEditActivity::class.java)
        assertEquals("七", editor.findViewById<EditText>(R.id.et_add_notebook_title).text.toString())
        assertEquals(R.mipmap.ic_picture_sun, imageOf(editor.findViewById(R.id.iv_notebook_picture_show)))
        // Deleting the picture hides its view before the renamed notebook is saved.
        click(editor, R.id.iv_notebook_picture_delete)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.iv_notebook_picture_show).visibility)
        editor.findViewById<EditText>(R.id.et_add_notebook_title).setText("七改")
        click(editor, R.id.tv_add_notebook_save)
        assertEquals(listOf("三", "七改", "八"), NotebookManager.getAllNotebooks().map { it.title })

        click(row(list, 0))
        val deleting = next(tab.requireActivity(), NotebookEditActivity::class.java)
        // The delete button shows only for a saved notebook, and confirming the dialog removes
        // notebook 3.
        assertEquals(View.VISIBLE, deleting.findViewById<View>(R.id.iv_delete).visibility)
        click(deleting, R.id.iv_delete)
        clickDialog()
        assertEquals(listOf(7, 8), NotebookManager.getAllNotebooks().map { it.id })
    }
}
