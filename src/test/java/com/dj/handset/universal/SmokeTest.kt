package com.dj.handset.universal

import android.content.Intent
import com.remote.main.guide.GuideActivity
import com.selrilio.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @After fun tearDown() { stopKoin() }

    @Test fun start() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val next = shadowOf(guide).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        main.findViewById<android.view.View>(R.id.ll_two).performClick()
        main.findViewById<android.view.View>(R.id.ll_three).performClick()
        main.findViewById<android.view.View>(R.id.ll_five).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }
}
