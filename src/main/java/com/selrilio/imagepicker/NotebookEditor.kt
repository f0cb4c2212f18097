package com.selrilio.imagepicker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.helper.StatusBarHelper
import app.helper.ToastHelper
import app.telmelix.NotebookItem
import app.telmelix.NotebookStore
import app.telmelix.OnStatusChangedListener
import com.bumptech.glide.Glide
import com.dj.handset.universal.R
import com.remote.main.base.BaseActivity

/**
 * Edits the photo note handed over through start(): title, text and a photo from
 * ImagePickerActivity. A note with id 0 is new and gets the next free id when saved.
 */
class NotebookEditor : BaseActivity() {
    private var imagePath: String? = ""

    override fun getLayoutId(): Int = R.layout.activity_notebook_editor

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitStatusBar(this, findViewById(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_photo).setOnClickListener {
            startActivityForResult(Intent(this, ImagePickerActivity::class.java), REQUEST_IMAGE)
        }
        findViewById<View>(R.id.tv_save).setOnClickListener { save() }
    }

    override fun initData() {
        val item = notebookItem ?: return
        findViewById<EditText>(R.id.et_title).setText(item.title)
        findViewById<EditText>(R.id.et_text).setText(item.text)
        showImage(item.imagePath)
    }

    private fun showImage(path: String?) {
        imagePath = path
        if (!path.isNullOrEmpty()) Glide.with(this).load(path).into(findViewById<ImageView>(R.id.iv_photo))
    }

    private fun save() {
        val item = notebookItem ?: return
        val title = findViewById<EditText>(R.id.et_title).text.toString()
        val text = findViewById<EditText>(R.id.et_text).text.toString()
        if (title.isEmpty()) {
            ToastHelper.show("请输入标题")
            return
        }
        if (text.isEmpty()) {
            ToastHelper.show("请输入内容")
            return
        }
        if (item.id == 0) item.id = (NotebookStore.loadNotebook().maxOfOrNull { it.id } ?: 0) + 1
        item.title = title
        item.text = text
        item.imagePath = imagePath
        NotebookStore.upsertItem(item)
        changeListener?.onStatusChanged("add")
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE && resultCode == 9001) showImage(data?.getStringExtra("imageUri"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is usually the calling screen; a closed editor lets it go.
        if (isFinishing) changeListener = null
    }

    companion object {
        private const val REQUEST_IMAGE = 9000
        private var notebookItem: NotebookItem? = null
        private var changeListener: OnStatusChangedListener? = null

        fun start(activity: Activity, item: NotebookItem, listener: OnStatusChangedListener?) {
            notebookItem = item
            changeListener = listener
            activity.startActivity(Intent(activity, NotebookEditor::class.java))
        }
    }
}
