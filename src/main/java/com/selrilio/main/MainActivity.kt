/*
 * Hosts a bar of four tabs that swap fragments inside the flLayout container. Each fragment is
 * kept alive once created, and the tabs switch between them with hide and show rather than
 * replace. initView creates the diary fragment and shows it through initFirstTab, then wires each
 * tab's click handler. In one transaction, a click hides every existing fragment, resets all tabs
 * through resetTabs, then adds or shows its own fragment and marks its tab selected. A tab's
 * isSelected flag is the only record of which tab is current. Back must be pressed twice within
 * two seconds to close.
 */
package com.selrilio.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.dj.handset.universal.R
import com.gyf.immersionbar.ImmersionBar
import com.remote.main.base.BaseActivity
import com.remote.main.guide.GuideActivity
import com.selrilio.aaaqidjf.notebook.NotebookListFragment
import com.umeng.analytics.MobclickAgent
import app.telmelix.PhotoListFragment
import app.settings.SettingsFragment
import core.ui.main.widget.DiaryFragment

class MainActivity : BaseActivity() {
  /**
   * Time of the last Back press that showed the exit toast. Its starting value of zero makes the
   * first press always warn.
   */
  private var lastBackPressTime: Long = 0
  private val mHandler = Handler()
  private val startTime: Long = System.currentTimeMillis()
  /**
   * Each tab's fragment is created on its first visit and kept afterwards. Null means that tab has
   * never been opened, and hideFragments and the click handlers branch on this.
   */
  private var diaryFragment: DiaryFragment? = null
  private var photoListFragment: PhotoListFragment? = null
  private var notebookListFragment: NotebookListFragment? = null
  private var settingsFragment: SettingsFragment? = null

  override fun getLayoutId(): Int {
    return 2131427357
  }

  override fun initView(savedInstanceState: Bundle?) {
    // A non-null bundle means the activity is being recreated from saved state. In that case, a
    // new task is started at GuideActivity and the existing task is cleared.
    if (savedInstanceState != null) {
      Intent(this, GuideActivity::class.java).also {
        it.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(it)
      }
    }

    // The diary fragment must exist before initFirstTab runs, because that method dereferences it
    // with !!.
    if (diaryFragment == null) diaryFragment = DiaryFragment()

    // 设置默认选中
    initFirstTab()

    // 设置TAB的点击事件
    findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
      // Clicking the tab that is already selected returns early, so no transaction or analytics
      // event is produced.
      if (findViewById<LinearLayout>(R.id.ll_one).isSelected) return@setOnClickListener
      val transaction = supportFragmentManager.beginTransaction()
      // Hiding and resetting must come before this tab's own add or show. That way, only this tab
      // is highlighted and only its fragment ends up visible.
      hideFragments(transaction)
      resetTabs()

      // Each tab logs its own event name to MobclickAgent before the fragment switch.
      MobclickAgent.onEvent(this, "diary")
      ImmersionBar.with(this)
        .statusBarDarkFont(true)
        .init()

      if (diaryFragment == null) {
        diaryFragment = DiaryFragment()
        transaction.add(R.id.flLayout, diaryFragment!!)
      } else {
        transaction.show(diaryFragment!!)
      }
      findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034160))
      findViewById<ImageView>(R.id.iv_one).setImageResource(2131492920)
      findViewById<LinearLayout>(R.id.ll_one).isSelected = true

      transaction.commit()

    }

    findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
      if (findViewById<LinearLayout>(R.id.ll_two).isSelected) return@setOnClickListener

      val transaction = supportFragmentManager.beginTransaction()
      hideFragments(transaction)
      resetTabs()

      MobclickAgent.onEvent(this, "home")
      ImmersionBar.with(this)
        .statusBarDarkFont(true)
        .init()

      // The first visit adds the fragment to the container. Later visits only show the instance
      // that was hidden earlier, so its state survives tab switches.
      if (photoListFragment == null) {
        photoListFragment = PhotoListFragment()
        transaction.add(R.id.flLayout, photoListFragment!!)
      } else {
        transaction.show(photoListFragment!!)
      }

      findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131034160))
      findViewById<ImageView>(R.id.iv_two).setImageResource(2131492979)
      findViewById<LinearLayout>(R.id.ll_two).isSelected = true

      // A single commit applies the hide of the previous fragment and the add or show of this one
      // together.
      transaction.commit()
    }

    findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {
      if (findViewById<LinearLayout>(R.id.ll_three).isSelected) return@setOnClickListener

      val transaction = supportFragmentManager.beginTransaction()
      hideFragments(transaction)
      resetTabs()

      MobclickAgent.onEvent(this, "faxian")
      ImmersionBar.with(this)
        .statusBarDarkFont(true)
        .init()

      if (notebookListFragment == null) {
        notebookListFragment = NotebookListFragment()
        transaction.add(R.id.flLayout, notebookListFragment!!)
      } else {
        transaction.show(notebookListFragment!!)
      }

      findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131034160))
      findViewById<ImageView>(R.id.iv_three).setImageResource(2131492941)
      findViewById<LinearLayout>(R.id.ll_three).isSelected = true

      transaction.commit()
    }

    findViewById<LinearLayout>(R.id.ll_five).setOnClickListener {
      if (findViewById<LinearLayout>(R.id.ll_five).isSelected) return@setOnClickListener

      val transaction = supportFragmentManager.beginTransaction()
      hideFragments(transaction)
      resetTabs()

      MobclickAgent.onEvent(this, "alarm")
      ImmersionBar.with(this)
        .statusBarDarkFont(true)
        .init()

      if (settingsFragment == null) {
        settingsFragment = SettingsFragment()
        transaction.add(R.id.flLayout, settingsFragment!!)
      } else {
        transaction.show(settingsFragment!!)
      }

      findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(2131034160))
      findViewById<ImageView>(R.id.iv_five).setImageResource(2131492930)
      findViewById<LinearLayout>(R.id.ll_five).isSelected = true

      transaction.commit()
    }
  }

  /**
   * Only fragments that have been created are hidden. Those never opened stay null and are
   * skipped.
   */
  private fun hideFragments(transaction: FragmentTransaction) {
    diaryFragment?.let { transaction.hide(it) }
    photoListFragment?.let { transaction.hide(it) }
    notebookListFragment?.let { transaction.hide(it) }
    settingsFragment?.let { transaction.hide(it) }
  }

  /**
   * Runs once from initView. It adds the diary fragment with no hides, since no other fragment
   * exists yet, and marks the first tab selected directly rather than through its click handler.
   */
  private fun initFirstTab() {
    ImmersionBar.with(this)
      .statusBarDarkFont(true)
      .init()
    // 开启一个FragmentTransaction事务
    val transaction = supportFragmentManager.beginTransaction()
    transaction.add(R.id.flLayout, diaryFragment!!)
    transaction.commit()
    findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034160))
    findViewById<ImageView>(R.id.iv_one).setImageResource(2131492920)
    findViewById<LinearLayout>(R.id.ll_one).isSelected = true
  }

  /**
   * Sets all four tabs to their unselected colour and icon. Each click handler then repaints only
   * its own tab, so this call must come before that repaint.
   */
  private fun resetTabs() {
    findViewById<LinearLayout>(R.id.ll_one).isSelected = false
    findViewById<LinearLayout>(R.id.ll_two).isSelected = false
    findViewById<LinearLayout>(R.id.ll_three).isSelected = false
    findViewById<LinearLayout>(R.id.ll_five).isSelected = false

    findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034167))
    findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131034167))
    findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131034167))
    findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(2131034167))

    findViewById<ImageView>(R.id.iv_one).setImageResource(2131492919)
    findViewById<ImageView>(R.id.iv_two).setImageResource(2131492978)
    findViewById<ImageView>(R.id.iv_three).setImageResource(2131492934)
    findViewById<ImageView>(R.id.iv_five).setImageResource(2131492927)
  }

  override fun onBackPressed() {
    val currentTime = System.currentTimeMillis()
    // Example: with lastBackPressTime at 0, a press at 10,000 ms shows the toast and stores
    // 10,000. A press at 11,500 ms is 1,500 ms later and finishes. A press at exactly 12,000 ms
    // also finishes, because the test is strictly greater than 2000. A press at 12,500 ms would
    // warn again and restart the window.
    if (currentTime - lastBackPressTime > 2000) {
      Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
      lastBackPressTime = currentTime
    } else {
      // Only this activity is finished here, and the superclass Back handling is not called.
      finish()
    }
  }

  override fun initAd() {

  }
}
