/*
 * Lists every stored notebook in a one-column vertical grid, and opens NotebookEditActivity to add
 * or edit one, passing itself as the status listener. The list is rebuilt from NotebookManager in
 * onResume, in onRefresh and when the editor reports "add". The notebooks field and the adapter's
 * data are kept in step, because item clicks index into that field by adapter position.
 */
package com.selrilio.aaaqidjf.notebook

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dj.handset.universal.R

import app.core.util.AppUtils
import app.base.BaseFragment
import core.module.app.notebook.Notebook
import core.module.app.notebook.NotebookAdapter
import app.telmelix.OnStatusChangedListener
import core.module.app.notebook.NotebookManager
import app.helper.ClickHelper
import app.helper.StatusBarHelper

class NotebookListFragment : BaseFragment(), OnStatusChangedListener {
    private var adapter: NotebookAdapter? = null
    private var notebooks = mutableListOf<Notebook>()
    /**
     * New notebooks get these tag ids; nothing here changes them after they are set from
     * NotebookManager.defaultTagIds.
     */
    private var selectedIds: IntArray = NotebookManager.defaultTagIds()
    override fun getLayoutId(): Int = 2131427407

    override fun onStatusChanged(status: String) {
        if (status == "add") {
            loadNotebooks()
        }
    }

    override fun onRefresh() {
        loadNotebooks()
    }

    override fun initView() {
        val root = requireView()
        StatusBarHelper.fitStatusBar(requireActivity(), root.findViewById<RelativeLayout>(R.id.rl_notebook_top))
        StatusBarHelper.setLightStatusBar(requireActivity(), false)
        root.findViewById<View>(R.id.iv_back).visibility = View.GONE

        ClickHelper.setOnClick(root.findViewById(R.id.iv_notebook_add), object : ClickHelper.ClickListener {
            override fun onClick() {
                AppUtils.confirmAction(requireActivity()) {
                    NotebookEditActivity.start(requireActivity(), Notebook(tagIds = selectedIds), this@NotebookListFragment)
                }
            }
        })

        // A single span makes the staggered grid a plain vertical list, and vertical scrolling is
        // always allowed.
        val layoutManager = object : StaggeredGridLayoutManager(1, RecyclerView.VERTICAL) {
            override fun canScrollVertically(): Boolean = true
        }
        root.findViewById<RecyclerView>(R.id.recycler_notebook).layoutManager = layoutManager
        adapter = NotebookAdapter()
        root.findViewById<RecyclerView>(R.id.recycler_notebook).adapter = adapter
        adapter?.setOnItemClickListener { _, _, position ->
            AppUtils.confirmAction(requireActivity()) {
                // The position is only valid because loadNotebooks gives the adapter this same
                // list.
                NotebookEditActivity.start(requireActivity(), notebooks[position], this@NotebookListFragment)
            }
        }
    }

    private fun loadNotebooks() {
        // A copy is taken, so the adapter and the click handler share this list and not
        // NotebookManager's own.
        notebooks = NotebookManager.getAllNotebooks().toMutableList()
        if (notebooks.isNotEmpty()) {
            adapter?.setNewData(notebooks)
        } else {
            // With no notebooks the adapter data is cleared and the empty-view layout is shown in
            // its place.
            adapter?.setNewData(null)
            adapter?.setEmptyView(2131427417)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here also picks up deletes made in the editor, which sends no status for them.
        loadNotebooks()
    }
}
