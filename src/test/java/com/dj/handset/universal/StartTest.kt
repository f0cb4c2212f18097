/*
 * Robolectric tests check the main screen's bottom tabs, its double back-press exit and the splash
 * layout. The tab checks use shown to confirm that each tab shows its fragment type, colours its
 * label, and reuses its fragment on a later visit.
 */
package com.dj.handset.universal

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.base.BaseFragment
import app.settings.SettingsFragment
import app.telmelix.PhotoListFragment
import com.selrilio.aaaqidjf.notebook.NotebookListFragment
import com.selrilio.main.MainActivity
import com.selrilio.main.SplashActivity
import core.ui.main.widget.DiaryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    /**
     * single with a predicate fails if no fragment, or more than one, is visible, so it also
     * proves that the others are hidden.
     */
    private fun shown(main: MainActivity): Fragment = main.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().single { !it.isHidden }

    @Test
    fun tabsShowEachFragmentOnceAndColourTheChosenTab() {
        val main = launchMain()
        idle()
        assertTrue(shown(main) is DiaryFragment)
        // Each triple pairs a tab, its label and the fragment type it must show; they are visited
        // in this order, ending back on the first tab.
        val tabs = listOf(
            Triple(R.id.ll_two, R.id.tv_two, PhotoListFragment::class.java),
            Triple(R.id.ll_three, R.id.tv_three, NotebookListFragment::class.java),
            Triple(R.id.ll_five, R.id.tv_five, SettingsFragment::class.java),
            Triple(R.id.ll_one, R.id.tv_one, DiaryFragment::class.java)
        )
        // Keeps the fragment each tab showed, in the same order, so first[0] is the
        // PhotoListFragment.
        val first = tabs.map { (tab, text, type) ->
            click(main, tab)
            val fragment = shown(main)
            assertTrue(type.isInstance(fragment))
            assertEquals(main.getColor(R.color.tab_selected), main.findViewById<TextView>(text).currentTextColor)
            fragment
        }
        assertEquals(main.getColor(R.color.tab_normal), main.findViewById<TextView>(R.id.tv_two).currentTextColor)
        assertEquals(0x7f0c0038, imageOf(main.findViewById<ImageView>(R.id.iv_one)))
        click(main, R.id.ll_two)
        // Returning to the second tab shows the very instance from the first visit, and the count
        // of four below means no tab added a second fragment.
        assertSame(first[0], shown(main))
        assertEquals(4, main.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().size)
        assertEquals(0x7f0c0073, imageOf(main.findViewById<ImageView>(R.id.iv_two)))
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val main = launchMain()
        main.onBackPressed()
        assertEquals("请再按一次退出程序", toast())
        assertFalse(main.isFinishing)
        // The second press follows with no clock advance in between.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun splashShowsItsLayout() {
        val splash = start(SplashActivity::class.java)
        // The layout's root view is the first child of the content frame.
        val content = splash.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertEquals(splash.getString(R.string.app_name), content.text)
    }
}
