/*
 * Robolectric tests drive the main screen's settings tab through login and logout, the push
 * switch, the about screen, the agreement web pages, and the revoke and cancellation flows that
 * clear cached values and then finish the app after a delay. Each test reaches the tab through
 * settingsTab, which also sets the shared main field. Results are read from views, toasts, started
 * activities and CacheUtils. The delayed exits are checked by moving the paused main looper's
 * clock with waitUntil.
 */
package com.dj.handset.universal

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.helper.CacheUtils
import app.settings.SettingsFragment
import app.web.WebActivity
import com.app.main.login.LoginActivity
import com.app.main.ui.AboutActivity
import com.selrilio.main.MainActivity
import common.ext.maskPhone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class SettingsTest : AppTest() {
    /**
     * Set only by settingsTab, so any test that reads it, or calls exitDone, must call settingsTab
     * first.
     */
    private lateinit var main: MainActivity

    /**
     * Launches the main screen, switches to the fifth tab and returns the view of its one
     * SettingsFragment; single() fails the test if there is none or more than one.
     */
    private fun settingsTab(): View {
        main = launchMain()
        click(main, R.id.ll_five)
        return main.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single().requireView()
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Runs the paused main looper forward by the gap between now and the given uptime, so tasks
     * posted with delays up to that moment run; for example, now 500 and uptime 3500 idles 3000
     * ms.
     */
    private fun waitUntil(uptime: Long) =
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptime - SystemClock.uptimeMillis()))

    @Test
    fun logsInAndOut() {
        val root = settingsTab()
        assertEquals("点击头像登录", text(root, R.id.tv_phone))
        assertEquals(View.GONE, root.findViewById<View>(R.id.tv_logout).visibility)
        click(root.findViewById(R.id.iv_user_heart))
        // Peeked before next so that the same request can be handed back to main with a result
        // below.
        val request = shadowOf(main).peekNextStartedActivityForResult().intent
        val login = next(main, LoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_phone).setText("12812345678")
        click(login, R.id.tv_login)
        assertEquals("请输入正确的手机号码", toast())
        login.findViewById<EditText>(R.id.et_phone).setText("13812345678")
        click(login, R.id.tv_login)
        assertEquals(200, shadowOf(login).resultCode)
        // Delivers the login result to main, and this is what updates the already-built settings
        // view.
        shadowOf(main).receiveResult(request, 200, null)
        assertEquals("138****5678", text(root, R.id.tv_phone))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tv_logout).visibility)
        // A token is stored first so that the empty value checked below shows that logout cleared
        // it.
        CacheUtils.put("login_token", "token")
        click(root.findViewById(R.id.tv_logout))
        assertEquals("点击头像登录", text(root, R.id.tv_phone))
        assertEquals(listOf(false, "", ""),
            listOf(CacheUtils.getBoolean("is_login"), CacheUtils.getString("login_phone"), CacheUtils.getString("login_token")))
        assertEquals("138****5678", maskPhone("13812345678"))
    }

    @Test
    fun pushSwitchIsRestoredAndSaved() {
        launchMain()
        CacheUtils.put("isPush", true)
        val root = settingsTab()
        val push = root.findViewById<CheckBox>(R.id.iv_switch)
        assertTrue(push.isChecked)
        click(push)
        assertFalse(CacheUtils.getBoolean("isPush"))
    }

    @Test
    fun aboutShowsTheVersion() {
        val root = settingsTab()
        assertEquals("V1.0.0", text(root, R.id.tv_code))
        click(root.findViewById(R.id.cl_about))
        val about = next(main, AboutActivity::class.java)
        assertEquals("关于我们", about.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        click(about, R.id.iv_back)
        assertTrue(about.isFinishing)
    }

    @Test
    fun agreementsOpenInTheWebScreen() {
        val root = settingsTab()
        val pages = mapOf(
            R.id.rl_xy to ("用户协议" to "file:///android_asset/user_agreement.html"),
            R.id.cl_privacy to ("隐私协议" to "file:///android_asset/privacy_agreement.html"),
            R.id.rl_sdk to ("第三方SDK列表" to "file:///android_asset/sdk_list_agreement.html"),
            R.id.rl_detailed to ("收集个人信息明示清单" to "file:///android_asset/detailed_list_agreement.html"),
            R.id.tv_setting_bah to ("备案" to "https://beian.miit.gov.cn/#/Integrated/recordQuery")
        )
        // Each row must open a WebActivity whose title matches the first of its pair and whose
        // loaded URL matches the second.
        for ((row, page) in pages) {
            click(root.findViewById(row))
            val web = next(main, WebActivity::class.java)
            assertEquals(page.first, web.findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals(page.second, shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }
        assertTrue(main.assets.list("")!!.toList().containsAll(listOf("user_agreement.html", "detailed_list_agreement.html")))
    }

    private fun armExit() {
        CacheUtils.put("isPush", true)
        CacheUtils.put("feature_enabled", true)
        CacheUtils.put("login_token", "token")
    }

    /**
     * True only when all three cached values were cleared and main is finishing.
     */
    private fun exitDone() = !CacheUtils.getBoolean("isPush") && !CacheUtils.getBoolean("feature_enabled") &&
        CacheUtils.getString("login_token").isEmpty() && main.isFinishing

    @Test
    fun revokeExitsOnceExactlyThreeSecondsLater() {
        val root = settingsTab()
        armExit()
        click(root.findViewById(R.id.cl_about))
        val about = next(main, AboutActivity::class.java)
        click(root.findViewById(R.id.rl_delete_user))
        // The two readings bracket the confirmation, so the exit must not happen by beforeConfirm
        // + 2999 and must have happened by afterConfirm + 3000.
        val beforeConfirm = SystemClock.uptimeMillis()
        clickDialog()
        val afterConfirm = SystemClock.uptimeMillis()
        assertEquals("已撤销协议，3s后将自动退出应用", toast())
        waitUntil(beforeConfirm + 1000)
        // A second confirmation comes about a second after the first; an exit of its own would
        // fall near +4000.
        click(root.findViewById(R.id.rl_delete_user))
        clickDialog()
        waitUntil(beforeConfirm + 2999)
        assertFalse(main.isFinishing)
        waitUntil(afterConfirm + 3000)
        assertTrue(exitDone() && about.isFinishing)
        // The second confirmation's exit was dropped with the first.
        CacheUtils.put("isPush", true)
        // Three more seconds cover that later moment, and isPush, set again above, must survive
        // it.
        waitUntil(SystemClock.uptimeMillis() + 3000)
        assertTrue(CacheUtils.getBoolean("isPush"))
    }

    @Test
    fun cancellationTakesTwoDialogsThenExits() {
        val root = settingsTab()
        armExit()
        click(root.findViewById(R.id.rl_account_unregist))
        // The first dialog alone shows no toast; only the second confirmation does.
        clickDialog()
        assertEquals(null, toast())
        clickDialog()
        assertEquals("已注销，3s后将自动退出应用", toast())
        waitUntil(SystemClock.uptimeMillis() + 3000)
        assertTrue(exitDone())
    }

    @Test
    fun aVivoChannelHidesTheCancellationRow() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // The channel meta-data is changed before settingsTab launches the main screen, so the tab
        // is built with it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData!!
            .putString("CHANNEL", "vivo_store")
        assertEquals(View.GONE, settingsTab().findViewById<View>(R.id.rl_account_unregist).visibility)
    }
}
