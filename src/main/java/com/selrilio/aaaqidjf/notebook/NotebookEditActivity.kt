/*
 * Edits a single notebook, or creates one, using the Notebook and listener that the companion
 * start method stores in static fields before it launches the screen. initData reads that Notebook
 * to choose between a new entry (a fresh id, delete hidden) and an existing one (fields and text
 * boxes filled in). initView wires the buttons. Save and delete both pass through AppUtils
 * wrappers, then go to NotebookManager. Saving writes the form back into that same Notebook
 * object, tells the listener "add" and closes the screen. The picture field is the single source
 * for the picture widgets, and every change to it is followed by updatePictureView.
 */
package com.selrilio.aaaqidjf.notebook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.remote.main.base.BaseActivity
import com.dj.handset.universal.R

import app.core.util.AppUtils
import app.telmelix.ConfirmDialog
import core.module.app.notebook.Notebook
import app.telmelix.OnStatusChangedListener
import core.module.app.notebook.NotebookManager
import core.module.app.notebook.Picture
import core.module.app.notebook.PicturePickerDialog
import app.helper.ClickHelper
import app.helper.StatusBarHelper
import app.helper.ToastHelper

class NotebookEditActivity : BaseActivity() {
    private var deleteDialog: ConfirmDialog? = null
    private var pictureDialog: PicturePickerDialog? = null
    private var picture: Picture? = null
    /**
     * Kept only so that saveNotebook can copy it back into the Notebook; nothing on this screen
     * edits it.
     */
    private var tagIds: IntArray? = null
    /**
     * The id that saveNotebook writes into the Notebook and passes to AppUtils.saveNotebookId.
     */
    private var notebookId: Int = 0
    private var title: String? = ""
    private var content: String? = ""
    override fun getLayoutId(): Int = 2131427362

    override fun initData() {
        // An id of 0 marks a notebook that has not been saved yet
        if (notebookBean != null && notebookBean!!.id == 0) {
            findViewById<View>(R.id.iv_delete).visibility = View.GONE
            // A new id is 1 when no notebooks exist, otherwise one past AppUtils.maxNotebookId(),
            // so with a highest id of 7 the new entry gets 8.
            notebookId = if (NotebookManager.getAllNotebooks().size == 0) 1 else AppUtils.maxNotebookId() + 1
            tagIds = notebookBean?.tagIds
        } else {
            // This branch also runs when no Notebook was handed in, leaving notebookId at 0.
            notebookId = notebookBean?.id ?: 0
            tagIds = notebookBean?.tagIds
            title = notebookBean?.title
            content = notebookBean?.content
            findViewById<View>(R.id.iv_delete).visibility = View.VISIBLE
            // An existing notebook with no picture is given a default Picture, so the preview
            // shows instead of the add button.
            picture = notebookBean?.picture ?: Picture(2131492939)
            findViewById<EditText>(R.id.et_add_notebook_title).setText(title)
            findViewById<EditText>(R.id.et_add_notebook_content).setText(content)
            findViewById<EditText>(R.id.et_add_notebook_title).clearFocus()
            findViewById<EditText>(R.id.et_add_notebook_content).clearFocus()
        }
        updatePictureView()
    }

    override fun initView(bundle: Bundle?) {
        StatusBarHelper.fitStatusBar(this, findViewById(R.id.rl_add_notebook_top))
        StatusBarHelper.setLightStatusBar(this, true)

        ClickHelper.setOnClick(findViewById(R.id.iv_add_notebook_back), object : ClickHelper.ClickListener {
            override fun onClick() {
                finish()
            }
        })

        ClickHelper.setOnClick(findViewById(R.id.iv_delete), object : ClickHelper.ClickListener {
            override fun onClick() {
                // The dialog is built once and kept, but its callback is set again on every click,
                // so it always acts on the current Notebook. Delete does not notify the listener;
                // the list picks up the change in its own onResume.
                AppUtils.confirmAction(this@NotebookEditActivity) {
                    if (deleteDialog == null) {
                        deleteDialog = ConfirmDialog(this@NotebookEditActivity, "是否删除云签")
                    }
                    deleteDialog!!.setConfirmCallback(object : ConfirmDialog.ConfirmCallback {
                        override fun delete() {
                            NotebookManager.delete(notebookBean!!)
                            finish()
                        }
                    })
                    deleteDialog!!.show()
                }
            }
        })

        ClickHelper.setOnClick(findViewById(R.id.iv_notebook_picture_add), object : ClickHelper.ClickListener {
            override fun onClick() {
                AppUtils.confirmAction(this@NotebookEditActivity) { showPicturePicker() }
            }
        })

        findViewById<EditText>(R.id.et_add_notebook_title).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // The save button stays disabled until both title and content are non-empty, as
                // checked by canSave; the content watcher below does the same.
                findViewById<TextView>(R.id.tv_add_notebook_save).isEnabled = canSave()
            }
        })

        findViewById<EditText>(R.id.et_add_notebook_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                findViewById<TextView>(R.id.tv_add_notebook_save).isEnabled = canSave()
            }
        })

        ClickHelper.setOnClick(findViewById(R.id.tv_add_notebook_save), object : ClickHelper.ClickListener {
            override fun onClick() {
                // The click handler checks the title first and then the content, each with its own
                // toast. Only when both are filled does it hand saveNotebook to
                // AppUtils.runIfLoggedIn.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_add_notebook_title).text.toString())) {
                    ToastHelper.show("请编辑云签标题")
                } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_add_notebook_content).text.toString())) {
                    ToastHelper.show("请编辑云签内容")
                } else {
                    AppUtils.runIfLoggedIn(this@NotebookEditActivity) { saveNotebook() }
                }
            }
        })

        ClickHelper.setOnClick(findViewById(R.id.iv_notebook_picture_delete), object : ClickHelper.ClickListener {
            override fun onClick() {
                // Clearing the picture means saveNotebook stores null for it, and the add button
                // comes back.
                picture = null
                updatePictureView()
            }
        })
    }

    private fun canSave(): Boolean {
        return findViewById<EditText>(R.id.et_add_notebook_title).text.isNotEmpty() &&
            findViewById<EditText>(R.id.et_add_notebook_content).text.isNotEmpty()
    }

    private fun saveNotebook() {
        // The id is recorded through AppUtils before the Notebook is changed.
        AppUtils.saveNotebookId(notebookId)
        // The fields are written into the object passed to start, so a list item opened for
        // editing is changed in place before NotebookManager.save. If no Notebook was passed,
        // nothing is saved, but the listener is still told "add" and the screen still closes.
        notebookBean?.apply {
            id = notebookId
            tagIds = this@NotebookEditActivity.tagIds
            title = findViewById<EditText>(R.id.et_add_notebook_title).text.toString()
            content = findViewById<EditText>(R.id.et_add_notebook_content).text.toString()
            picture = this@NotebookEditActivity.picture
            NotebookManager.save(this)
        }
        // The list fragment reloads its data only for the "add" status.
        changeListener?.onStatusChanged("add")
        finish()
    }

    private fun showPicturePicker() {
        // One dialog instance is reused, and its listener is replaced on each call, so a pick
        // always dismisses the dialog, stores the picture and refreshes the view.
        pictureDialog = pictureDialog ?: PicturePickerDialog.newInstance(this)
        pictureDialog!!.setListener(object : PicturePickerDialog.Listener {
            override fun onPicturePicked(picture: Picture) {
                pictureDialog!!.dismiss()
                this@NotebookEditActivity.picture = picture
                updatePictureView()
            }
        })
        // Showing a dialog fragment while the activity is finishing is skipped.
        if (!isFinishing) {
            pictureDialog!!.show(supportFragmentManager, "notebookPictureDialog")
        }
    }

    private fun updatePictureView() {
        val current = picture
        val imageView = findViewById<ImageView>(R.id.iv_notebook_picture_show)
        // The preview and the delete icon are shown together, and the add icon is shown only when
        // there is no picture.
        if (current == null) {
            imageView.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_notebook_picture_delete).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_notebook_picture_add).visibility = View.VISIBLE
            imageView.setImageDrawable(null)
        } else {
            imageView.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_notebook_picture_delete).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_notebook_picture_add).visibility = View.GONE
            imageView.setImageResource(current.resId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is usually the calling screen; a closed editor lets it go.
        if (isFinishing) changeListener = null
    }

    companion object {
        /**
         * These fields are static and are set by start before the activity exists. initData and
         * the click handlers read them, so the screen depends on start having been called first.
         */
        private var notebookBean: Notebook? = null
        private var changeListener: OnStatusChangedListener? = null

        fun start(context: Activity, bean: Notebook, listener: OnStatusChangedListener?) {
            notebookBean = bean
            changeListener = listener
            context.startActivity(Intent(context, NotebookEditActivity::class.java))
        }
    }
}
