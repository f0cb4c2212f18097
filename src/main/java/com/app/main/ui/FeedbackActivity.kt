/*
 * Collects user feedback, made of free text, an 11-digit phone number and a type picked from a
 * radio group, and passes it to FeedbackViewModel as a FeedbackRequest. initView wires every
 * listener. The radio handler keeps feedbackType and the highlighted button in step, and
 * onSubmitClick checks the input before submitting. The reply arrives through observeData, which
 * shows the view model's message and closes the screen. A contact dialog is created on first use
 * and reused after that, and it lets the user copy a fixed contact string to the clipboard.
 */
package com.app.main.ui

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.app.main.base.BaseVmActivity
import com.dj.handset.universal.R
import com.data.model.FeedbackRequest
import com.presentation.viewmodel.FeedbackViewModel

import app.core.util.AppUtils
import lib.common.util.DeviceUtils
import app.helper.StatusBarHelper
import lib.common.util.StringHelper
import app.helper.ToastHelper
import lib.common.util.VersionHelper

import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseVmActivity<FeedbackViewModel>() {
    /**
     * Type code sent with the request: 1 for rb_jy, 2 for rb_ts, 3 for rb_gz and 99 for rb_qt. It
     * starts at 1, so a submit made without touching the group sends 1.
     */
    private var feedbackType = 1
    /**
     * Stays null until the contact link is first tapped. After that, showContactDialog keeps
     * reusing the same instance.
     */
    private var dialog: Dialog? = null

    override fun getLayoutId(): Int = 2131427356

    override fun initView(savedInstanceState: Bundle?) {
        val rlTop = findViewById<ConstraintLayout>(R.id.rl_top)
        StatusBarHelper.fitStatusBar(this, rlTop)
        StatusBarHelper.setLightStatusBar(this, true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }

        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the field's own length rather than s. At 200 or more characters, each
                // further edit shows the limit toast, but this code does not stop the input.
                if (findViewById<EditText>(R.id.et_idea).length() >= 200) {
                    ToastHelper.show("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        findViewById<EditText>(R.id.et_phone).addTextChangedListener(PhoneTextWatcher())

        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group, checkedId ->
            onFeedbackTypeChanged(group, checkedId)
        }

        // This replaces the listener set earlier on iv_back, so the back icon runs onCancelClick.
        // Both handlers simply finish.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onCancelClick(it) }

        findViewById<TextView>(R.id.tv_commit).setOnClickListener { onSubmitClick(it) }

        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener { onContactClick(it) }
    }

    override fun initData() {}

    /**
     * Each message delivered by getSubmitMessage is shown as a toast, and then the screen closes.
     */
    override fun observeData() {
        val viewModel = requireViewModel()
        viewModel.getSubmitMessage().observeEvent(this) { message ->
            showMessageAndFinish(message)
        }
    }

    // 返回按钮事件
    private fun onBackClick(view: View) {
        finish()
    }

    // 反馈类型选择事件
    private fun onFeedbackTypeChanged(group: RadioGroup, checkedId: Int) {
        // Each branch sets the type code and recolours all four buttons, giving the checked one
        // colour 2131034163 and the others 2131034165. An id outside these four changes nothing.
        when (checkedId) {
            R.id.rb_gz -> {
                feedbackType = 3
                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(2131034165))
                findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(2131034165))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(2131034163))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(2131034165))
            }
            R.id.rb_jy -> {
                feedbackType = 1
                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(2131034163))
                findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(2131034165))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(2131034165))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(2131034165))
            }
            R.id.rb_ts -> {
                feedbackType = 2
                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(2131034165))
                findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(2131034163))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(2131034165))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(2131034165))
            }
            R.id.rb_qt -> {
                feedbackType = 99
                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(2131034165))
                findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(2131034165))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(2131034165))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(2131034163))
            }
        }
    }

    // 返回按钮事件
    private fun onCancelClick(view: View) {
        finish()
    }

    // 提交按钮事件
    private fun onSubmitClick(view: View) {
        // Checks run in order. First the phone must be exactly 11 characters and pass
        // AppUtils.isMobilePhone, otherwise the phone toast is shown. Then both trimmed fields
        // must be non-empty. Example: a 10-digit phone fails at once, even with text filled in. A
        // valid 11-digit phone with an all-space idea reaches the empty-content toast.
        if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 ||
            !AppUtils.isMobilePhone(findViewById<EditText>(R.id.et_phone).text.toString())
        ) {
            ToastHelper.show("请输入正确的手机号码")
        } else if (!StringHelper.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }) &&
            !StringHelper.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' })
        ) {
            if (findViewById<EditText>(R.id.et_phone).text.toString().length == 11) {
                // Trimming removes leading and trailing characters up to ' ', which covers spaces
                // and control characters. appSource is a fixed tag. The this@FeedbackActivity
                // qualifier is needed because the apply receiver also has a feedbackType.
                val feedbackRequest = FeedbackRequest().apply {
                    appSource = "wnktjwykq"
                    appVersion = VersionHelper.getVersionName()
                    deviceId = DeviceUtils.getDeviceId()
                    content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                    contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                    feedbackType = this@FeedbackActivity.feedbackType
                }
                val viewModel = requireViewModel()
                // Nothing else happens here. The screen closes only after the view model posts a
                // message back to observeData.
                viewModel.submitFeedback(feedbackRequest)
            }
        } else {
            ToastHelper.show("反馈内容或者联系人不能为空")
        }
    }

    // 联系客服事件
    private fun onContactClick(view: View) {
        showContactDialog()
    }

    // 关闭弹窗事件
    private fun onDialogCloseClick(view: View) {
        // The dialog is non-null here, because this listener is only attached inside
        // showContactDialog after the dialog has been created.
        dialog!!.dismiss()
    }

    // 复制联系方式事件
    private fun onCopyQqClick(view: View) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies a fixed contact string to the clipboard as plain text. The confirmation toast
        // uses the application context.
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }

    fun showContactDialog() {
        // The dialog is built only once. Its content view and click listeners are applied again on
        // every call, replacing the ones set before.
        if (dialog == null) {
            dialog = Dialog(this, 2131755240)
        }
        dialog!!.setContentView(2131427398)
        dialog!!.findViewById<View>(R.id.iv_close).setOnClickListener { onDialogCloseClick(it) }
        dialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener { onCopyQqClick(it) }
        // Tapping outside the dialog dismisses it, in addition to the close icon.
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
    }

    private fun showMessageAndFinish(message: String?) {
        ToastHelper.show(message)
        finish()
    }

    class PhoneTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Gets FeedbackViewModel from Koin, scoped to this activity.
     */
    override fun createViewModel(): FeedbackViewModel {
        return getViewModel(FeedbackViewModel::class)
    }
}
