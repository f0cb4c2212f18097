/*
 * Lists stored notebook entries and runs an edit mode for deleting several at once. Data comes
 * from NotebookStore through reloadItems into the items list and NotebookAdapter. Adding an entry
 * or tapping a row opens NotebookEditor with this fragment as its listener, and an "add" status
 * reloads the list. In edit mode every adapter item is editable, taps toggle the selected flag,
 * and updateSelectionState recounts the flags into selectedCount, which drives the counter and the
 * delete button. Deleting removes each selected entry from the store, then reloads.
 */
package app.telmelix

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.core.util.AppUtils
import app.helper.CacheUtils
import app.helper.ClickHelper
import app.helper.StatusBarHelper
import app.helper.ToastHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dj.handset.universal.R
import com.selrilio.imagepicker.NotebookEditor

class PhotoListFragment : BaseFragment(), OnStatusChangedListener {
    private var adapter: NotebookAdapter? = null
    /**
     * Count of selected items; updateSelectionState recomputes it and exitEditMode sets it to
     * zero. The delete action reads it before showing the dialog.
     */
    private var selectedCount = 0
    /**
     * onItemClick indexes this list by adapter position, so it has to match the rows the adapter
     * is showing.
     */
    private var items: MutableList<NotebookItem> = mutableListOf()
    /** Taken again on each tap of the add button, so a new entry gets the time of the tap. */
    private var currentDate = NotebookStore.currentDateParts()
    /**
     * Created on the first delete with a selection and reused after that; its callback is replaced
     * on each tap.
     */
    private var deleteDialog: ConfirmDialog? = null
    override fun getLayoutId(): Int = R.layout.fragment_photo_list

    /**
     * Only the "add" status is handled. reloadItems calls exitEditMode again, so the screen always
     * returns to normal mode.
     */
    override fun onStatusChanged(status: String) {
        if ("add" == status) {
            exitEditMode()
            reloadItems()
        }
    }

    override fun initView() {
        // Set here and cleared in onResume, so the ad loads on the first resume after the view is
        // built.
        CacheUtils.put("is_note_na", true)
        StatusBarHelper.fitStatusBar(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_notebook_top))
        StatusBarHelper.setLightStatusBar(requireActivity(), true)
        ClickHelper.setOnClick(requireView().findViewById<View>(R.id.iv_notebook_add), object : ClickHelper.ClickListener {
            override fun onClick() {
                AppUtils.confirmAction(requireActivity()) {
                    currentDate = NotebookStore.currentDateParts()
                    NotebookEditor.start(requireActivity(), NotebookItem(time = currentDate), this@PhotoListFragment)
                }
            }
        })
        ClickHelper.setOnClick(requireView().findViewById<View>(R.id.iv_notebook_edit), object : ClickHelper.ClickListener {
            override fun onClick() {
                AppUtils.confirmAction(requireActivity()) {
                    // Whether the edit bar is visible is the edit-mode state: GONE means normal
                    // mode, so this tap enters edit mode and any other tap leaves it.
                    if (requireView().findViewById<View>(R.id.ly_edit_funciton).visibility == View.GONE) {
                        requireView().findViewById<View>(R.id.ly_edit_funciton).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.iv_notebook_edit).text = "取消"
                        for (i in 0 until adapter!!.data.size) {
                            adapter!!.data[i].editable = true
                            adapter!!.notifyDataSetChanged()
                        }
                    } else {
                        exitEditMode()
                    }
                }
            }
        })
        ClickHelper.setOnClick(requireView().findViewById<View>(R.id.tv_delete), object : ClickHelper.ClickListener {
            override fun onClick() {
                AppUtils.confirmAction(requireActivity()) {
                    // With nothing selected a toast is shown and no dialog opens.
                    if (selectedCount == 0) {
                        ToastHelper.show("请选择要删除的照相")
                    } else {
                        if (deleteDialog == null) {
                            deleteDialog = ConfirmDialog(requireActivity(), "是否删除照相")
                        }
                        // On confirm, each selected adapter item is removed from the store by id,
                        // and each removal reads and rewrites the whole cache. reloadItems then
                        // shows what remains and leaves edit mode.
                        deleteDialog!!.setConfirmCallback(object : ConfirmDialog.ConfirmCallback {
                            override fun delete() {
                                for (i in 0 until adapter!!.data.size) {
                                    if (adapter!!.data[i].selected) {
                                        NotebookStore.removeItem(adapter!!.data[i])
                                    }
                                }
                                reloadItems()
                            }
                        })
                        deleteDialog!!.show()
                    }
                }
            }
        })
        adapter = NotebookAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_notebook).setAdapter(adapter)
        // Adds ly_selector to the iv_selector target the adapter already registers;
        // onItemChildClick acts only on iv_selector.
        adapter?.addChildClickViewIds(R.id.ly_selector)
        adapter?.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        adapter?.setOnItemChildClickListener { adapter, view, position -> onItemChildClick(adapter, view, position) }
        requireView().findViewById<View>(R.id.iv_all_selector).setOnClickListener(this::onSelectAllClick)

    }

    override fun onRefresh() {
        reloadItems()
    }

    override fun onResume() {
        super.onResume()
        if(CacheUtils.getBoolean("is_note_na")){
            CacheUtils.put("is_note_na",false)
            AppUtils.loadAd(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_container))
        }
    }

    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        AppUtils.confirmAction(requireActivity()) {
            // Opens the editor on the entry from items at this position, with this fragment
            // receiving its status.
            NotebookEditor.start(requireActivity(), items[position], this@PhotoListFragment)
        }
    }

    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Flips the tapped item's selected flag, redraws, and recounts the selection.
        if (view.id == R.id.iv_selector) {
            this.adapter!!.data[position].selected = !this.adapter!!.data[position].selected
            this.adapter?.notifyDataSetChanged()
            updateSelectionState()
        }
    }

    /**
     * Marks every item selected; it never clears a selection. After the recount, selectedCount
     * equals the item count, so the select-all icon shows selected.
     */
    fun onSelectAllClick(view: View?) {
        for (i in 0 until adapter!!.data.size) {
            adapter!!.data[i].selected = true
            adapter!!.notifyDataSetChanged()
            updateSelectionState()
        }
    }

    /**
     * Resets the screen to normal mode: hides the edit bar, restores the edit label, clears
     * editable and selected on every item, zeroes the count, resets the select-all icon and
     * counter, and disables delete.
     */
    private fun exitEditMode() {
        requireView().findViewById<View>(R.id.ly_edit_funciton).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.iv_notebook_edit).text = "编辑"
        for (i in 0 until adapter!!.data.size) {
            adapter!!.data[i].editable = false
            adapter!!.data[i].selected = false
            adapter!!.notifyDataSetChanged()
        }
        selectedCount = 0
        requireView().findViewById<ImageView>(R.id.iv_all_selector)
            .setImageResource(R.mipmap.ic_unselected)
        requireView().findViewById<TextView>(R.id.tv_selector_number).text = "已选0个"
        requireView().findViewById<TextView>(R.id.tv_delete).isEnabled = false
    }

    private fun reloadItems() {
        // Leaves edit mode before the new list replaces the adapter data, so the bar, counter and
        // delete button start from zero.
        exitEditMode()
        items = NotebookStore.loadNotebook().toMutableList()
        // Shows the edit button when there are entries. An empty list gets the empty-state layout
        // and the edit button is hidden, so edit mode can't start with nothing to select.
        if (!items.isEmpty()) {
            adapter?.setNewData(items)
            requireView().findViewById<TextView>(R.id.iv_notebook_edit).visibility =
                View.VISIBLE
        } else {
            adapter?.setNewData(items)
            adapter?.setEmptyView(R.layout.layout_empty)
            requireView().findViewById<TextView>(R.id.iv_notebook_edit).visibility =
                View.GONE
        }
    }

    /**
     * Counts the selected flags in the adapter data. The select-all icon shows selected only when
     * that count equals the item count: 3 of 3 gives selected and 2 of 3 gives unselected. With no
     * items, 0 equals 0, so it also shows selected. Delete is enabled only when the count is above
     * zero.
     */
    fun updateSelectionState() {
        selectedCount = 0
        for (i in 0 until adapter!!.data.size) {
            if (adapter!!.data[i].selected) {
                selectedCount++
            }
        }
        if (selectedCount == adapter!!.data.size) {
            requireView().findViewById<ImageView>(R.id.iv_all_selector)
                .setImageResource(R.mipmap.ic_selected)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_all_selector)
                .setImageResource(R.mipmap.ic_unselected)
        }
        requireView().findViewById<TextView>(R.id.tv_selector_number).text =
            "已选$selectedCount"+"个"
        requireView().findViewById<TextView>(R.id.tv_delete).isEnabled =
            selectedCount > 0
    }
}
