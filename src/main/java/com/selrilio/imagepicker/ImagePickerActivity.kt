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

import androidx.recyclerview.widget.GridLayoutManager

import app.telmelix.picker.adapter.ImageAdapter
import app.telmelix.picker.adapter.ImageBean

import com.app.main.base.BaseActivity
import com.dj.handset.universal.R

import app.core.util.AppUtils
import app.ui.helper.ClickHelper
import app.ui.helper.StatusBarHelper
import app.ui.helper.ToastHelper

import kotlinx.android.synthetic.main.activity_image_picker.*

import java.io.File

class ImagePickerActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_image_picker
    }

    private val images = mutableListOf<ImageBean>()
    private var selectedPositions = mutableMapOf<Int, Boolean>()
    private val selectedUrls: MutableList<String> = mutableListOf()
    private var imageAdapter: ImageAdapter? = null


    override fun bindListeners() {
        iv_close.setOnClickListener {
            finish()
        }

        ClickHelper.setOnClick(tv_sure, object : ClickHelper.OnClickCallback {
            override fun onClick() {
                AppUtils.runAction(this@ImagePickerActivity) {
                    returnSelectedImage()
                }
            }
        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        AppUtils.loadContainer(this, fl_container)

        StatusBarHelper.fitStatusBar(this, rl)
        StatusBarHelper.applyStyle(this)


        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        rv.layoutManager = layoutManager
        // Without an item animator, selection refreshes redraw cells without the change crossfade.
        rv.itemAnimator = null

        imageAdapter = ImageAdapter(this, images)
        rv.adapter = imageAdapter
        // Runs after the adapter is attached, so the notify inside loadImages reaches it.
        loadImages(this);
        imageAdapter!!.setGridSpanSizeLookup(PickerSpanSizeLookup())
        imageAdapter!!.R { adapter, view, position ->
            val item = adapter.data[position] as ImageBean

            when (view.id) {
                R.id.iv_check -> {
                    // Tapping the already selected cell clears the selection; tapping any other
                    // cell replaces it, so at most one position and one path are ever held.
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
                        // A full refresh also redraws the previously checked cell, whose position
                        // is not kept after the clear.
                        adapter.notifyDataSetChanged()
                    }
                }


            }
        }
    }

    fun loadImages(context: Context) : List<String>? {
        images.clear()
        val imagePaths : MutableList<String> = mutableListOf()
        // A null projection returns every column, including DATA read below.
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
        // A null or empty cursor returns null and leaves the grid without images.
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val imagePath =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // Text after the last dot, e.g. "/a/IMG.JPG" gives "JPG", matched as "jpg"; with
                // no dot the whole path is compared.
                val fileExtension = imagePath.substring(imagePath.lastIndexOf(".") + 1)
                if (supportedExtensions.contains(fileExtension.toLowerCase())){
                    val file = File(imagePath)
                    // Skips media rows whose file no longer exists on disk.
                    if (file.exists()) {
                        imagePaths.add(imagePath)
                    }
                }
            }

            // Shows paths in reverse cursor order.
            imagePaths.reversed().forEach{
                val item = ImageBean(it, 1)
                images.add(item)
            }
            imageAdapter?.notifyDataSetChanged()
            return imagePaths
        } else {
            return null
        }
    }

    private fun returnSelectedImage() {
       if(selectedUrls.size > 0){
           val resultIntent = Intent()
           resultIntent.putExtra("imageUri", selectedUrls[0])
           // Callers must read result code 9001 and the "imageUri" extra holding the selected
           // path.
           setResult(9001, resultIntent)
           finish()
       }else{
           ToastHelper.show("未选择照片")
       }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            // Below API 30 this branch always shows the toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                loadImages(this);
            } else {
                ToastHelper.show("无法使用文件权限")
            }
        }
    }


}
