/*
 * Builds the settings screen and wires each row to an action; every row except the record-number
 * link runs its action through runWithLoginCheck on the host activity. initView styles the status
 * bar and sets up the login area, whose phone text and logout visibility refreshLoginState
 * rebuilds from cached values; a matching login result loops back into that same refresh. initData
 * fills the push switch and version label, then runs the version check as a main-dispatcher
 * coroutine kept in updateJob so onDestroy can cancel it. Confirming consent revocation or account
 * cancellation posts exitRunnable on the main-thread handler, and exitApp resets push, feature and
 * token state and calls AppLifecycle.onExit.
 */
package app.settings

import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseFragment
import app.lifecycle.AppLifecycle
import app.web.AgreementOpener
import com.app.main.login.LoginActivity
import com.app.main.ui.AboutActivity
import com.app.main.ui.FeedbackActivity
import com.data.bean.VersionInfo
import com.data.bean.VersionRequest
import com.dj.handset.universal.R
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import common.dialog.LogoutDialog
import common.dialog.RevokeDialog
import common.dialog.UpdateDialog
import common.ext.handleApiError
import common.ext.isLoggedIn
import common.ext.maskPhone
import common.ext.runWithLoginCheck
import common.ext.showToast
import common.feature.FeatureSwitch
import common.net.ApiClientBuilder
import app.helper.CacheUtils
import common.util.ChannelUtils
import app.helper.ClickHelper
import common.util.NetworkUtils
import app.helper.StatusBarHelper
import common.util.VersionComparator
import lib.common.util.VersionHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.support.v4.startActivity

class SettingsFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_mine

    private var updateDialog: UpdateDialog? = null
    /**
     * accountCancelDialog, logoutDialog and revokeDialog are built on first use and kept, so later
     * clicks reuse the same instance and register its confirm listener again; updateDialog, by
     * contrast, is replaced on every check that finds a newer version.
     */
    private var accountCancelDialog: LogoutDialog? = null
    private var logoutDialog: LogoutDialog? = null
    private var revokeDialog: RevokeDialog? = null
    /**
     * Holds the latest version-check coroutine; a new check cancels the previous one so two
     * responses never race to show dialogs or toasts.
     */
    private var updateJob: Job? = null
    private var pendingJob: Job? = null

    /**
     * Bound to the main looper, so the delayed exit runs on the UI thread; exitApp clears every
     * callback on it, not only the one that fired.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun initView() {
        // 记录 isFirst1 标记
        CacheUtils.put("isFirst1", true)

        val activity = requireActivity()
        StatusBarHelper.fitStatusBar(
            activity,
            requireView().findViewById<ConstraintLayout>(R.id.rl_top)
        )
        //状态栏颜色和图标颜色修改
        StatusBarHelper.setLightStatusBar(activity, false)

        // 备案号下划线
        requireView().findViewById<TextView>(R.id.tv_setting_bah).paint.flags = Paint.UNDERLINE_TEXT_FLAG

        // The record-number link opens without the login check that guards the other rows.
        ClickHelper.setOnClick(requireView().findViewById<TextView>(R.id.tv_setting_bah), object : ClickHelper.ClickListener {
            override fun onClick() {
                AgreementOpener.openUrl(
                    requireActivity(),
                    "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                    "备案"
                )
            }
        })

        // 初始化登录状态 UI
        refreshLoginState()
        // 注销（已登录）/ 登录（未登录）
        ClickHelper.setOnClick(requireView().findViewById<TextView>(R.id.tv_logout), object : ClickHelper.ClickListener {
            override fun onClick() {
                requireActivity().runWithLoginCheck {
                    // 已登录 -> 表示点击的是注销
                    if (isLoggedIn()) {
                        // The cached flag, token and phone are reset before refreshLoginState, so
                        // the refresh rebuilds the login area from the cleared values.
                        CacheUtils.put("is_login", false)
                        CacheUtils.put("login_token", "")
                        CacheUtils.put("login_phone", "")
                        refreshLoginState()

                    } else {
                        // 未登录 -> 点击的是登录
                        startActivityForResult(
                            Intent(requireActivity(), LoginActivity::class.java),
                            100
                        )
                    }
                }
            }
        })
        // 登录头像
        ClickHelper.setOnClick(requireView().findViewById<ImageView>(R.id.iv_user_heart), object : ClickHelper.ClickListener {
            override fun onClick() {
                requireActivity().runWithLoginCheck {
                    // A tap on the avatar only acts when logged out; when logged in the check
                    // passes and nothing happens.
                    if (!isLoggedIn()) {
                        startActivityForResult(
                            Intent(requireActivity(), LoginActivity::class.java),
                            100
                        )
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 100 returning result code 200 refreshes the UI; any other result, such as a
        // back press returning RESULT_CANCELED, leaves the login area as it was.
        if (requestCode == 100 && resultCode == 200) {
            refreshLoginState()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消 updateJob 协程
        updateJob?.cancel()

        pendingJob?.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Set on every pause, regardless of what the user did on the screen.
        CacheUtils.put("isFirst", true)
    }


    override fun initData() {

        val activity = requireActivity()

        StatusBarHelper.fitStatusBar(activity, requireView().findViewById<FrameLayout>(R.id.fl_a_container))
        //初始化推送开关
        requireView().findViewById<CheckBox>(R.id.iv_switch).isChecked =
            CacheUtils.getBoolean("isPush")
        // The new checked value is stored under isPush, the key the initial state above was read
        // from and the one exitApp later resets to false.
        requireView().findViewById<CheckBox>(R.id.iv_switch).onCheckedChange { _, isChecked ->
            requireActivity().runWithLoginCheck {
                CacheUtils.put("isPush", isChecked)
            }
        }
        //版本号
        val packageManager = requireActivity().packageManager
        val packageInfo = packageManager.getPackageInfo(requireActivity().packageName, 0)
        // Prefixes the installed versionName, so a versionName of 1.2.3 is shown as V1.2.3.
        requireView().findViewById<TextView>(R.id.tv_code).text = "V${packageInfo.versionName}"
        // 检测版本升级
        ClickHelper.setOnClick(requireView().findViewById<ConstraintLayout>(R.id.cl_version), object : ClickHelper.ClickListener {
            override fun onClick() {
                // The analytics event is sent before the login check, so it is recorded even when
                // the check does not run the action; the same order holds for the feedback, about,
                // user-agreement and privacy rows.
                MobclickAgent.onEvent(requireActivity(), "jcgx")
                requireActivity().runWithLoginCheck {
                    // The request is rebuilt on each click, so the channel is read fresh every
                    // time.
                    val bean = VersionRequest().apply {
                        this.appSource = "wnktjwykq"
                        this.channelName = ChannelUtils.getChannel(requireActivity())
                        this.configKey = "version_message_info"
                    }

                    // When offline no coroutine starts and any earlier check keeps running.
                    if (NetworkUtils.isNetworkAvailable()) {
                        updateJob?.cancel()
                        updateJob = CoroutineScope(Dispatchers.Main).launch {
                            try {
                                val apiService = ApiClientBuilder(1).build()
                                val response = apiService.requestVersion(bean)
                                val data = response.data

                                // A 200 code with data goes on to parsing; anything else goes to
                                // handleApiError, and only when it reports the error as unhandled
                                // does the up-to-date toast appear.
                                if (response.code == 200 && data != null) {
                                    // ✅ 只有当 configValue 有内容时才进行解析
                                    val configValueStr = data.configValue
                                    // Null or empty configValue skips Gson entirely; malformed
                                    // JSON makes fromJson throw, which the catch below shows as
                                    // the failed-check toast.
                                    if (!configValueStr.isNullOrEmpty()) {
                                        val info = Gson().fromJson(configValueStr, VersionInfo::class.java)

                                        // 判断 status
                                        if (data.status == 1) {
                                            // If Gson yields null for the config, the let block is
                                            // skipped and neither a dialog nor a toast appears.
                                            info?.let {
                                                // A config without versionId ends the coroutine
                                                // silently, also without any toast.
                                                val serverVersion = it.versionId ?: return@launch
                                                val currentVersion = VersionHelper.getVersionName()
                                                val needUpdate =
                                                    VersionComparator.isNewer(currentVersion, serverVersion)

                                                if (needUpdate) {
                                                    // Any of these fields being null throws, and the
                                                    // catch below turns that into the failed-check toast.
                                                    updateDialog = UpdateDialog(
                                                        requireActivity(),
                                                        serverVersion,
                                                        it.versionBody!!,
                                                        it.downloadUrl!!,
                                                        it.mustUpdate!!
                                                    )
                                                    updateDialog?.show()
                                                } else {
                                                    showToast("您已是最新版本")
                                                }
                                            }
                                        } else {
                                            // status != 1，直接提示已是最新版本
                                            showToast("您已是最新版本")
                                        }
                                    } else {
                                        // ✅ configValue 为空，未被错误处理时提示已是最新版本
                                        if (!handleApiError(response.code, response.message)) {
                                            showToast("您已是最新版本")
                                        }
                                    }
                                } else {
                                    if (!handleApiError(response.code, response.message)) {
                                        showToast("您已是最新版本")
                                    }
                                }
                            } catch (e: Exception) {
                                // Cancellation on destroy ends quietly; network and parsing errors
                                // are shown as a failed check.
                                if (e is CancellationException) throw e
                                showToast("检查更新失败，请检查网络后重试")
                            }
                        }
                    } else {
                        showToast("网络连接失败")
                    }
                }
            }
        })

        /**
         * 意见反馈
         */
        ClickHelper.setOnClick(requireView().findViewById<ConstraintLayout>(R.id.cl_opinion), object : ClickHelper.ClickListener {
            override fun onClick() {

                MobclickAgent.onEvent(requireActivity(),"feedback")
                requireActivity().runWithLoginCheck {
                    startActivity<FeedbackActivity>()
                }
            }
        })
        /**
         * 关于我们
         */
        ClickHelper.setOnClick(requireView().findViewById<ConstraintLayout>(R.id.cl_about), object : ClickHelper.ClickListener {
            override fun onClick() {
                MobclickAgent.onEvent(requireActivity(), "about")
                requireActivity().runWithLoginCheck {
                    startActivity<AboutActivity>()
                }
            }
        })
        /**
         * 用户协议
         */
        ClickHelper.setOnClick(requireView().findViewById<ConstraintLayout>(R.id.rl_xy), object : ClickHelper.ClickListener {
            override fun onClick() {
                MobclickAgent.onEvent(requireActivity(), "user_agreement")
                requireActivity().runWithLoginCheck {
                    // The agreement key selects the page and the title labels it; the SDK and
                    // detailed-list rows below call the overload without the trailing 0.
                    AgreementOpener.open(
                        requireActivity(),
                        "user_agreement",
                        "用户协议",
                        0
                    )
                }
            }
        })
        /**
         * 隐私协议
         */
        ClickHelper.setOnClick(requireView().findViewById<ConstraintLayout>(R.id.cl_privacy), object : ClickHelper.ClickListener {
            override fun onClick() {
                MobclickAgent.onEvent(requireActivity(), "privacy")
                requireActivity().runWithLoginCheck {
                    AgreementOpener.open(
                        requireActivity(),
                        "privacy_agreement",
                        "隐私协议",
                        0
                    )
                }
            }
        })
        /**
         * 第三方SDK列表
         */
        ClickHelper.setOnClick(requireView().findViewById<RelativeLayout>(R.id.rl_sdk), object : ClickHelper.ClickListener {
            override fun onClick() {
                requireActivity().runWithLoginCheck {
                    AgreementOpener.open(
                        requireActivity(),
                        "sdk_list_agreement",
                        "第三方SDK列表"
                    )
                }
            }
        })
        /**
         * 收集个人信息明细列表
         */
        ClickHelper.setOnClick(requireView().findViewById<RelativeLayout>(R.id.rl_detailed), object : ClickHelper.ClickListener {
            override fun onClick() {
                requireActivity().runWithLoginCheck {
                    AgreementOpener.open(
                        requireActivity(),
                        "detailed_list_agreement",
                        "收集个人信息明示清单"
                    )
                }
            }
        })
        /**
         * 撤销授权协议
         */
        ClickHelper.setOnClick(requireView().findViewById<RelativeLayout>(R.id.rl_delete_user), object : ClickHelper.ClickListener {
            override fun onClick() {
                requireActivity().runWithLoginCheck {
                    // Unlike the rows above, this event is sent only after the login check lets
                    // the action run.
                    MobclickAgent.onEvent(requireActivity(), "cxxy")
                    if (revokeDialog == null) {
                        revokeDialog = RevokeDialog(requireActivity())
                    }
                    // Confirming shows a toast promising exit in three seconds and posts
                    // exitRunnable with the matching 3000 ms delay.
                    revokeDialog?.setOnConfirmListener {
                        Toast.makeText(requireActivity(), "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                        handler.postDelayed(exitRunnable, 3000)
                    }
                    revokeDialog?.show()
                }
            }
        })
        // 账号注销
        val channelName = ChannelUtils.getChannel(requireActivity())
        // A plain substring match on the channel name hides the account-cancellation row; its
        // click listener below is still attached.
        if (channelName.contains("vivo")) {
            // vivo 渠道 隐藏账号注销
            requireView().findViewById<RelativeLayout>(R.id.rl_account_unregist).visibility = View.GONE
        }
        ClickHelper.setOnClick(requireView().findViewById<RelativeLayout>(R.id.rl_account_unregist), object : ClickHelper.ClickListener {
            // Account cancellation takes two confirmations: this dialog, created with type 0,
            // opens showLogoutDialog, whose type 1 dialog schedules the exit.
            override fun onClick() {
                requireActivity().runWithLoginCheck {
                    if (accountCancelDialog == null) {
                        accountCancelDialog = LogoutDialog(requireActivity(), 0)
                    }
                    accountCancelDialog?.setOnConfirmListener {
                        showLogoutDialog()
                    }
                    accountCancelDialog?.show()
                }
            }
        })
    }

    /**
     * Kept as a field so the same Runnable instance is posted from both confirm paths; property
     * initializers run at construction, so it is ready before initData attaches any listener.
     */
    private val exitRunnable = Runnable {
        exitApp()
    }

    private fun exitApp() {
        // Drops any other pending post, so if both revoke and account cancellation were confirmed,
        // only the first delayed exit runs and the second is removed.
        handler.removeCallbacksAndMessages(null)
        // Push and the feature switch are turned off before AppLifecycle.onExit, and the token is
        // cleared after it.
        CacheUtils.put("isPush", false)
        FeatureSwitch.setEnabled(false)
        AppLifecycle.onExit()
        CacheUtils.put("login_token", "")
    }


    /**
     * 刷新登录状态：同步 UI 与退出按钮可见性
     */
    private fun refreshLoginState() {
        // When logged in with an empty cached phone, tv_phone keeps whatever text it already
        // showed instead of being reset.
        if (isLoggedIn()) {
            // 显示手机号并显示退出按钮
            requireView().findViewById<TextView>(R.id.tv_logout).visibility = View.VISIBLE
            val phone = CacheUtils.getString("login_phone")
            if (phone.isNotEmpty()) {
                // maskPhone turns the cached number into the text shown in place of the full
                // phone.
                requireView().findViewById<TextView>(R.id.tv_phone).text =
                    maskPhone(phone)
            }

        } else {
            // 未登录：显示引导文字并隐藏退出按钮
            requireView().findViewById<TextView>(R.id.tv_phone).text = "点击头像登录"
            // Hiding the logout button when logged out means its login branch in initView is
            // reached only while the button is visible.
            requireView().findViewById<TextView>(R.id.tv_logout).visibility = View.GONE
        }
    }

    /**
     * Reached only from the account-cancellation dialog's confirm listener; the dialog is created
     * once with type 1 and its listener is set again on each call.
     */
    fun showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = LogoutDialog(requireActivity(), 1)
        }
        logoutDialog?.setOnConfirmListener {
            Toast.makeText(requireActivity(), "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
            // Uses the same three-second exitRunnable as consent revocation, so exitApp's callback
            // clearing covers both paths.
            handler.postDelayed(exitRunnable, 3000)
        }
        logoutDialog?.show()
    }

}
