/*
 * Drives the photo tab's notes, NotebookEditor and ImagePickerActivity, and checks what
 * NotebookStore keeps. GalleryProvider, registered under the media authority, hands the picker a
 * fixed list of file paths, and allFilesAccess sets the app-op that decides whether the picker
 * lists them or asks for access. Results between the picker and the editor are delivered by hand
 * with receiveResult. The default time zone and the companion's paths outlive a single test, so
 * the zone is reset after each test and the paths are set before each registration.
 */
package com.dj.handset.universal

import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.telmelix.NotebookItem
import app.telmelix.NotebookStore
import app.telmelix.PhotoListFragment
import com.selrilio.imagepicker.ImagePickerActivity
import com.selrilio.imagepicker.NotebookEditor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.awt.image.BufferedImage
import java.io.File
import java.util.Calendar
import java.util.TimeZone
import javax.imageio.ImageIO

/** The gallery: one DATA row per path. */
class GalleryProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * Ignores the uri, projection, selection and order: every query yields one DATA row per entry
     * of paths, in list order.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
        MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        /**
         * Kept in the companion, so it survives from one test to the next; each test that
         * registers the provider sets it first.
         */
        var paths = listOf<String>()
    }
}

class PhotoNotesTest : AppTest() {
    /** The device's external storage, which Environment.isExternalStorageManager() reads. */
    @Before
    fun externalStorage() {
        ShadowEnvironment.addExternalDir("sdcard")
    }

    @After
    fun defaultTimeZone() {
        // Passing null restores the JVM's original zone and undoes the change made by the first
        // test.
        TimeZone.setDefault(null)
    }

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE op for this app's uid and package: MODE_IGNORED makes the
     * picker ask for access, and MODE_ALLOWED lets it list the gallery.
     */
    private fun allFilesAccess(mode: Int) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, mode)
    }

    /**
     * Launches a new MainActivity and switches to the ll_two tab; single() fails unless exactly
     * one PhotoListFragment is attached.
     */
    private fun photoTab(): PhotoListFragment {
        val main = launchMain()
        click(main, R.id.ll_two)
        return main.supportFragmentManager.fragments.filterIsInstance<PhotoListFragment>().single()
    }

    private fun text(fragment: PhotoListFragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun addsANoteWithAPickedPhotoAndEditsIt() {
        val dir = File(System.getProperty("java.io.tmpdir"), "gallery").apply { mkdirs() }
        val (jpg, png, gif) = listOf("a.JPG", "b.png", "c.gif").map { File(dir, it).apply { writeText("x") }.path }
        // Four paths, one of them missing on disk and one a gif; the grid below shows only two.
        GalleryProvider.paths = listOf(jpg, "$dir/gone.jpg", gif, png)
        Robolectric.setupContentProvider(GalleryProvider::class.java, "media")

        // The zone is GMT-11 while the tab is built and GMT+01 when the note is saved, so a time
        // taken at the wrong moment is off by twelve hours. If the tab is built at 10:00 local
        // time, the saved hour must read 22.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-11:00"))
        val tab = photoTab()
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00")) // as if twelve hours passed before the tap
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recycler_notebook)
        // The edit button stays hidden while there are no notes and appears once a note is saved.
        assertEquals(View.GONE, tab.requireView().findViewById<View>(R.id.iv_notebook_edit).visibility)
        assertEquals(1, list.adapter!!.itemCount) // the empty layout
        click(tab.requireView().findViewById(R.id.iv_notebook_add))
        val editor = next(tab.requireActivity(), NotebookEditor::class.java)
        click(editor, R.id.tv_save)
        assertEquals("请输入标题", toast())
        editor.findViewById<EditText>(R.id.et_title).setText("海边")
        editor.findViewById<EditText>(R.id.et_text).setText("晴天")

        click(editor, R.id.iv_photo)
        // Only peeked, not taken, so next() below still finds the picker's intent; the request is
        // kept to send the result back.
        val request = shadowOf(editor).peekNextStartedActivityForResult()
        val picker = next(editor, ImagePickerActivity::class.java)
        assertNull(shadowOf(picker).nextStartedActivity) // it has all-files access
        val grid = picker.findViewById<RecyclerView>(R.id.rv)
        assertEquals(2, grid.adapter!!.itemCount)
        click(picker, R.id.tv_sure)
        assertEquals("未选择照片", toast())
        click(row(grid, 1).findViewById(R.id.iv_check))
        click(row(grid, 0).findViewById(R.id.iv_check))
        click(picker, R.id.tv_sure)
        // Checking row 1 and then row 0 still returns a single path, the png, with result code
        // 9001 in the imageUri extra.
        assertEquals(9001, shadowOf(picker).resultCode)
        assertEquals(png, shadowOf(picker).resultIntent.getStringExtra("imageUri"))
        // Delivers the picker's result to the editor under the request peeked earlier.
        shadowOf(editor).receiveResult(request.intent, 9001, shadowOf(picker).resultIntent)
        click(editor, R.id.tv_save)

        // The first note in an empty store gets id 1 and keeps the picked path.
        assertEquals(listOf("海边 晴天 $png 1"), NotebookStore.loadNotebook().map { "${it.title} ${it.text} ${it.imagePath} ${it.id}" })
        // Element 3 of time is the hour, and it must match the current hour in GMT+01, so the time
        // is taken at save.
        assertEquals(Calendar.getInstance()[Calendar.HOUR_OF_DAY], NotebookStore.loadNotebook()[0].time!![3])
        assertEquals(View.VISIBLE, tab.requireView().findViewById<View>(R.id.iv_notebook_edit).visibility)
        assertEquals("海边", row(list, 0).findViewById<TextView>(R.id.tv_notebook_title).text.toString())

        // A tap opens the note again; saving it replaces the stored one.
        click(row(list, 0))
        val again = next(tab.requireActivity(), NotebookEditor::class.java)
        assertEquals("海边", again.findViewById<EditText>(R.id.et_title).text.toString())
        again.findViewById<EditText>(R.id.et_title).setText("山间")
        click(again, R.id.tv_save)
        // Saving an opened note replaces it, so one note remains, still with id 1.
        assertEquals(listOf("山间 1"), NotebookStore.loadNotebook().map { "${it.title} ${it.id}" })
    }

    @Test
    fun aNoteWithoutPhotoShowsNoOtherNotesPhoto() {
        val png = File(System.getProperty("java.io.tmpdir"), "row.png")
        // A real 4x4 PNG, so the row's loader can decode it and the wait below can end.
        ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png)
        launchMain()
        NotebookStore.saveAll(listOf(NotebookItem(1, text = "甲", title = "一", imagePath = png.path), NotebookItem(2, text = "乙", title = "二")))
        val tab = photoTab()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recycler_notebook)
        fun photo(position: Int) = row(list, position).findViewById<ImageView>(R.id.iv_notebook_photo).drawable
        // The picture loads asynchronously, so the row is polled until it has a drawable.
        await { photo(0) != null }
        // Saving the first note again moves it to the end; its row now shows the second note.
        click(row(list, 0))
        click(next(tab.requireActivity(), NotebookEditor::class.java), R.id.tv_save)
        assertEquals("二", row(list, 0).findViewById<TextView>(R.id.tv_notebook_title).text.toString())
        // Row 0 is now bound to the note without imagePath, so its view must hold no drawable left
        // over from the first note.
        assertNull(photo(0))
    }

    @Test
    fun pickerAsksForAllFilesAccessAndReloadsOnReturn() {
        GalleryProvider.paths = listOf()
        Robolectric.setupContentProvider(GalleryProvider::class.java, "media")
        // With access denied, the picker opens the settings screen for this package under request
        // code 1001 before listing anything.
        allFilesAccess(AppOpsManager.MODE_IGNORED)
        val tab = photoTab()
        click(tab.requireView().findViewById(R.id.iv_notebook_add))
        val editor = next(tab.requireActivity(), NotebookEditor::class.java)
        click(editor, R.id.iv_photo)
        val picker = next(editor, ImagePickerActivity::class.java)
        val request = shadowOf(picker).nextStartedActivityForResult
        assertEquals(1001, request.requestCode)
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.action)
        assertEquals("package:${picker.packageName}", request.intent.dataString)

        // A canceled return while access is still denied gives the no-permission toast.
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals("无法使用文件权限", toast())

        val photo = File(System.getProperty("java.io.tmpdir"), "granted.png").apply { writeText("x") }
        // After access is granted and a photo is added, the same canceled result makes the picker
        // list the gallery. It checks the mode on return, whatever the result code.
        GalleryProvider.paths = listOf(photo.path)
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals(1, picker.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
    }

    @Test
    fun editModeSelectsAndDeletesNotes() {
        launchMain()
        // Three notes are written straight into the store once the app is up, without going
        // through the editor.
        NotebookStore.saveAll(listOf(NotebookItem(1, title = "一"), NotebookItem(2, title = "二"), NotebookItem(3, title = "三")))
        val tab = photoTab()
        val root = tab.requireView()
        val list = root.findViewById<RecyclerView>(R.id.recycler_notebook)
        // Edit mode changes the button's text to cancel and shows a selector on each row.
        click(root.findViewById(R.id.iv_notebook_edit))
        assertEquals("取消", text(tab, R.id.iv_notebook_edit))
        assertEquals(View.VISIBLE, row(list, 0).findViewById<View>(R.id.iv_selector).visibility)
        click(root.findViewById(R.id.tv_delete))
        assertEquals("请选择要删除的照相", toast())
        click(row(list, 1).findViewById(R.id.iv_selector))
        assertEquals("已选1个", text(tab, R.id.tv_selector_number))
        // With one of three selected, the select-all icon stays unselected and delete is enabled.
        assertEquals(R.mipmap.ic_unselected, imageOf(root.findViewById(R.id.iv_all_selector)))
        assertTrue(root.findViewById<View>(R.id.tv_delete).isEnabled)
        click(root.findViewById(R.id.iv_all_selector))
        assertEquals("已选3个", text(tab, R.id.tv_selector_number))
        assertEquals(R.mipmap.ic_selected, imageOf(root.findViewById(R.id.iv_all_selector)))
        // After select-all, tapping row 0 deselects the first note, so deleting removes the other
        // two; edit mode then ends and the button's text returns.
        click(row(list, 0).findViewById(R.id.iv_selector))
        click(root.findViewById(R.id.tv_delete))
        clickDialog()
        assertEquals(listOf("一"), NotebookStore.loadNotebook().map { it.title })
        assertEquals("编辑", text(tab, R.id.iv_notebook_edit))
        assertEquals(1, list.adapter!!.itemCount)
    }
}
