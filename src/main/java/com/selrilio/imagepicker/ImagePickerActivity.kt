/*
 * Shows the device's images in a four-column grid, lets the user pick one, and returns its file
 * path to the caller. initView builds the grid and fills the shared images list through
 * loadImages, reading from MediaStore. On Android 11 and later, it also opens the all-files access
 * screen when that access is missing. Tapping a check view keeps selectedPositions, selectedUrls
 * and the adapter's own selection in step, with at most one item chosen. The confirm button hands
 * returnSelectedImage to AppUtils.confirmAction as its callback.
 */
package com.selrilio.imagepicker

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.telmelix.picker.adapter.ImageAdapter
import app.telmelix.picker.adapter.ImageBean

import com.remote.main.base.BaseActivity
import com.dj.handset.universal.R

import app.core.util.AppUtils
import app.helper.ClickHelper
import app.helper.StatusBarHelper
import app.helper.ToastHelper

import java.io.File

class ImagePickerActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_image_picker
    }

    /**
     * Given to ImageAdapter when the adapter is built. loadImages clears and refills this same
     * list instead of replacing it, then notifies the adapter.
     */
    private val images = mutableListOf<ImageBean>()
    /**
     * Keyed by adapter position and holds at most one entry. Only containsKey is read, to tell
     * whether the tapped item is already the chosen one.
     */
    private var selectedPositions = mutableMapOf<Int, Boolean>()
    /**
     * Paths of the chosen images, at most one. returnSelectedImage sends only index 0.
     */
    private val selectedUrls: MutableList<String> = mutableListOf()
    private var imageAdapter: ImageAdapter? = null


    override fun initData() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }

        ClickHelper.setOnClick(findViewById(R.id.tv_sure), object : ClickHelper.ClickListener {
            override fun onClick() {
                AppUtils.confirmAction(this@ImagePickerActivity) {
                    returnSelectedImage()
                }
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        AppUtils.loadAd(this, findViewById(R.id.fl_container))

        StatusBarHelper.fitStatusBar(this, findViewById(R.id.rl))
        StatusBarHelper.setLightStatusBar(this, true)


        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv).itemAnimator = null

        imageAdapter = ImageAdapter(this, images)
        findViewById<RecyclerView>(R.id.rv).adapter = imageAdapter
        loadImages(this)
        // Without all-files access, asks for it; onActivityResult reloads the gallery on request 1001.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            startActivityForResult(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:$packageName")), 1001)
        }
        // The non-null assertions depend on imageAdapter being assigned earlier in this method.
        imageAdapter!!.setGridSpanSizeLookup(PickerSpanSizeLookup())
        imageAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as ImageBean

            when (view.id) {
                R.id.iv_check -> {
                    // Tapping the chosen item again clears every selection. Only that position is
                    // refreshed, because it was the only checked cell.
                    if(selectedPositions.containsKey(position)){
                        selectedPositions.clear()
                        imageAdapter!!.clearSelection()
                        selectedUrls.clear()
                        adapter.notifyItemChanged(position)
                    }else{
                        // 清空之前的选中项
                        selectedPositions.clear()
                        imageAdapter!!.clearSelection()
                        selectedUrls.clear()

                        // 添加当前选中项
                        selectedPositions.put(position, true)
                        selectedUrls.add(item.url)
                        imageAdapter!!.setSelected(position, true)
                        // A full refresh is needed here: the previously checked cell must lose its
                        // mark too, and its position is gone once selectedPositions is cleared.
                        adapter.notifyDataSetChanged()
                    }
                }


            }
        }
    }

    /**
     * Returns the matching paths in cursor order. It returns null when the query gives no cursor
     * or zero rows, and in that case images stays cleared.
     */
    fun loadImages(context: Context) : List<String>? {
        images.clear()
        val imagePaths : MutableList<String> = mutableListOf()
        // A null projection asks for every column, which includes the DATA column read below.
        val projection = null
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver: ContentResolver = context.contentResolver
        val cursor: Cursor? = contentResolver.query(uri, projection, null, null, null)
        val supportedExtensions: List<String> = listOf(
            "jpg",
            "png",
            "jpeg",
            "bmp"
        )
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val imagePath =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // Takes the text after the last dot. For example, "/dcim/a.JPG" gives "JPG", which
                // lowercases to "jpg" and is accepted; a path with no dot yields the whole path
                // and is rejected.
                val fileExtension = imagePath.substring(imagePath.lastIndexOf(".") + 1)
                if (supportedExtensions.contains(fileExtension.toLowerCase())){
                    val file = File(imagePath)
                    // Skips rows whose file is no longer on disk.
                    if (file.exists()) {
                        imagePaths.add(imagePath)
                    }
                }
            }
            cursor.close()

            // Reversed, so the last row the cursor returned appears first in the grid.
            imagePaths.reversed().forEach{
                val item = ImageBean(it, 1)
                images.add(item)
            }
            imageAdapter?.notifyDataSetChanged()
            return imagePaths
        } else {
            cursor?.close()
            return null
        }
    }

    private fun returnSelectedImage() {
       if(selectedUrls.size > 0){
           val resultIntent = Intent()
           resultIntent.putExtra("imageUri", selectedUrls[0])
           // The caller gets result code 9001 rather than RESULT_OK and must read the path from
           // the "imageUri" extra.
           setResult(9001, resultIntent)
           finish()
       }else{
           ToastHelper.show("未选择照片")
       }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored, so access is checked again directly; only the grant decides
        // whether the gallery reloads.
        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                loadImages(this)
            } else {
                ToastHelper.show("无法使用文件权限")
            }
        }
    }


}
