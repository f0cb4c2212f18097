package com.presentation.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/** A LiveData whose observeEvent delivers each value once, not again on a new observer. */
class EventLiveData<T> : MutableLiveData<T>() {
    private var pending = false

    override fun setValue(value: T?) {
        pending = true
        super.setValue(value)
    }

    fun observeEvent(owner: LifecycleOwner, onEvent: (T?) -> Unit) {
        observe(owner) {
            if (pending) {
                pending = false
                onEvent(it)
            }
        }
    }
}
