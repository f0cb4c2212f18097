/*
 * Drives the settings tab's version check and the feedback screen against an ApiServer on the port
 * in api_base_url, whose answers come from a JSON file the test rewrites. serve writes that file,
 * and checkUpdate opens the tab, taps the version row and waits through await for a reply that
 * arrives on another thread. The feedback test reads back what the server received, and the last
 * test calls the version and phone rules directly.
 */
package com.dj.handset.universal

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import apistub.ApiServer
import app.core.util.AppUtils
import app.settings.SettingsFragment
import com.app.main.ui.FeedbackActivity
import com.google.gson.JsonObject
import com.selrilio.main.MainActivity
import common.util.VersionComparator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The update check and the feedback against the API server stand-in, on the api_base_url setting. */
class ApiTest : AppTest() {
    /**
     * The server reads this file, and serve or a direct write replaces it, so a later write
     * changes the next answer within the same test.
     */
    private val config = File.createTempFile("config", ".json")
    /**
     * Started as the instance is built, and JUnit builds one instance per test method, so each
     * test gets its own server; stopServer frees the port for the next one.
     */
    private val server = ApiServer(
        Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).port, config
    ).apply { start() }
    private lateinit var main: MainActivity

    @After
    fun stopServer() {
        server.stop()
    }

    /**
     * The version info goes into configValue as a JSON string, not an object: serve("1.0.1", 1,
     * true) stores configValue as the text {"versionId":"1.0.1",...} next to status 1.
     */
    private fun serve(versionId: String, status: Int, mustUpdate: Boolean = false) {
        val info = JsonObject().apply {
            addProperty("versionId", versionId)
            addProperty("versionBody", "新功能")
            addProperty("downloadUrl", "http://127.0.0.1/app.apk")
            addProperty("mustUpdate", mustUpdate)
        }
        val data = JsonObject().apply {
            addProperty("configValue", info.toString())
            addProperty("status", status)
        }
        config.writeText(JsonObject().apply { add("version_message_info", data) }.toString())
    }

    /**
     * The last toast is cleared first, so a null result means the check ended in a dialog rather
     * than a message; each call launches a fresh MainActivity.
     */
    private fun checkUpdate(): String? {
        ShadowToast.reset()
        main = launchMain()
        click(main, R.id.ll_five)
        val tab = main.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        click(tab.requireView().findViewById(R.id.cl_version))
        // The reply arrives off the main thread, so this polls until either outcome shows.
        await { toast() != null || ShadowDialog.getLatestDialog() != null }
        return toast()
    }

    @Test
    fun aNewerVersionOffersTheUpdate() {
        serve("1.0.1", 1, mustUpdate = true)
        checkUpdate()
        assertEquals("发现新版本 V1.0.1", shadowOf(dialog()).title.toString())
        // With mustUpdate the dialog cannot be dismissed and shows no cancel button, and its
        // positive button opens downloadUrl with ACTION_VIEW.
        assertFalse(shadowOf(dialog()).isCancelable)
        assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
        clickDialog()
        val download = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "http://127.0.0.1/app.apk", download.action to download.dataString)
    }

    /**
     * The feedback test shows the app's version is 1.0.0, and 1.0 is not newer, while status 0
     * hides even 9.0. An empty config names the missing key, a configValue of "[" fails to parse,
     * and with no active network the connection message comes instead.
     */
    @Test
    fun otherwiseTheAppIsUpToDateOrTheServerIsHeard() {
        serve("1.0", 1)
        assertEquals("您已是最新版本", checkUpdate())
        serve("9.0", 0)
        assertEquals("您已是最新版本", checkUpdate())
        config.writeText("{}")
        assertEquals("未找到配置：version_message_info", checkUpdate())
        config.writeText("""{"version_message_info":{"configValue":"[","status":1}}""")
        assertEquals("检查更新失败，请检查网络后重试", checkUpdate())
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals("网络连接失败", checkUpdate())
    }

    /**
     * The form's checks run in order: first the phone number, then empty content, and only then is
     * the request sent.
     */
    @Test
    fun feedbackIsValidatedAndSent() {
        main = launchMain()
        click(main, R.id.ll_five)
        click(main.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single().requireView().findViewById(R.id.cl_opinion))
        val feedback = next(main, FeedbackActivity::class.java)
        click(feedback, R.id.rb_ts)
        val colours = listOf(R.id.rb_jy, R.id.rb_ts, R.id.rb_gz, R.id.rb_qt).map { feedback.findViewById<RadioButton>(it).currentTextColor }
        val (on, off) = feedback.getColor(R.color.feedback_checked) to feedback.getColor(R.color.feedback_unchecked)
        assertEquals(listOf(off, on, off, off), colours)
        feedback.findViewById<EditText>(R.id.et_phone).setText("12812345678")
        click(feedback, R.id.tv_commit)
        // A 128 prefix is rejected, as versionAndPhoneRules also shows.
        assertEquals("请输入正确的手机号码", toast())
        feedback.findViewById<EditText>(R.id.et_phone).setText("13812345678")
        click(feedback, R.id.tv_commit)
        assertEquals("反馈内容或者联系人不能为空", toast())
        // The padding spaces are trimmed before sending, as the content asserted below shows.
        feedback.findViewById<EditText>(R.id.et_idea).setText(" 遥控器很好用 ")
        click(feedback, R.id.tv_commit)
        // The activity finishes only after the server's reply, which comes on another thread.
        await { feedback.isFinishing }
        assertEquals("感谢您的反馈", toast())
        val sent = server.feedbacks.single()
        // rb_ts, the second of the four buttons, is sent as feedbackType 2.
        assertEquals(listOf("wnktjwykq", "1.0.0", "遥控器很好用", "13812345678", "2"),
            listOf("appSource", "appVersion", "content", "contactInformation", "feedbackType").map { sent.get(it).asString })
        assertTrue(sent.has("deviceId"))
    }

    @Test
    fun contactDialogCopiesTheNumber() {
        val feedback = start(FeedbackActivity::class.java)
        click(feedback, R.id.tv_lxkf)
        // tv_copy belongs to the dialog that tv_lxkf opens, and it puts the shown number on the
        // clipboard.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy))
        val clipboard = feedback.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", toast())
    }

    /**
     * isNewer(a, b) is true only when b is newer. Parts compare as numbers, so 1.10 beats 1.9,
     * while 1.2.0 is not newer than 1.2 and 1.9.9 is not newer than 2.0. Of the phone numbers,
     * only the eleven-digit one with an accepted prefix passes.
     */
    @Test
    fun versionAndPhoneRules() {
        assertTrue(VersionComparator.isNewer("1.9", "1.10"))
        assertFalse(VersionComparator.isNewer("1.2.0", "1.2"))
        assertFalse(VersionComparator.isNewer("2.0", "1.9.9"))
        assertTrue(VersionComparator.isNewer("1.2", "1.2.1"))
        assertEquals(listOf(true, false, false, false),
            listOf("19912345678", "12812345678", "1381234567", "138123456789").map { AppUtils.isMobilePhone(it) })
    }
}
