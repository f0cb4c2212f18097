package com.dj.handset.universal

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.remote.main.guide.GuideActivity
import com.selrilio.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Runs the app under Robolectric, moving between screens the way the app starts them. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    // Koin's context is global and each test makes a new App.
    @After
    fun stopKoinAfter() {
        stopKoin()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits up to 10 s for work on other threads, such as a server's answer. */
    fun await(condition: () -> Boolean) {
        repeat(400) {
            idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /** The app from its launcher: GuideActivity opens MainActivity. */
    fun launchMain(): MainActivity = next(start(GuideActivity::class.java), MainActivity::class.java)

    /** Checks that [from] started [type] and builds it from that intent. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The row at [position], laid out first. */
    fun row(recycler: RecyclerView, position: Int): View {
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 4000)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun click(view: View) {
        view.performClick()
        idle()
    }

    fun click(activity: Activity, id: Int) = click(activity.findViewById<View>(id))

    fun touch(view: View, action: Int) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    fun clickDialog(button: Int = AlertDialog.BUTTON_POSITIVE) = click(dialog().getButton(button))

    fun imageOf(view: View): Int = shadowOf((view as android.widget.ImageView).drawable).createdFromResId

    fun backgroundOf(view: View): Int = shadowOf(view.background).createdFromResId
}
