package com.presentation.viewmodel

import androidx.lifecycle.ViewModel
import com.data.model.FeedbackRequest
import common.net.ApiClientBuilder
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class FeedbackViewModel : ViewModel() {
    private val scope = MainScope()
    private val submitMessage = EventLiveData<String>()

    fun getSubmitMessage(): EventLiveData<String> = submitMessage

    /** Posts the server's message, or a failure message when the server cannot be reached. */
    fun submitFeedback(request: FeedbackRequest) {
        scope.launch {
            val message = try {
                ApiClientBuilder(1).build().submitFeedback(request).message
            } catch (e: Exception) {
                "提交失败，请检查网络后重试"
            }
            submitMessage.value = message
        }
    }

    override fun onCleared() {
        scope.cancel()
    }
}
