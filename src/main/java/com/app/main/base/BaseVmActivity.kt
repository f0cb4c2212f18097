package com.app.main.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.remote.main.base.BaseActivity

/**
 * A BaseActivity with one view model, created on first use; observeData runs once the views are
 * set up.
 */
abstract class BaseVmActivity<VM : ViewModel> : BaseActivity() {
    private var viewModel: VM? = null

    abstract fun createViewModel(): VM

    fun requireViewModel(): VM = viewModel ?: createViewModel().also { viewModel = it }

    open fun observeData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeData()
    }
}
