/*
 * Drives an air-conditioner remote screen whose power button must first pass a match-confirmation
 * dialog before it controls anything. initView reads the brand extra, picks a random count for the
 * "brand(index/count)" title, registers a room item, and wires touch handlers onto each button.
 * The mode, wind direction, timing and wind speed handlers only swap their button's pressed and
 * normal images, and show a toast while power is off. The power handler either opens the dialog or
 * calls togglePower, which flips powerOn and switches the temperature SeekBar, the visible panels
 * and the colours between their on and off states.
 */
package com.selrilio.aaaqidjf.aircon

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.remote.main.base.BaseActivity
import com.dj.handset.universal.R

import app.core.util.AppUtils
import app.lifecycle.AppLifecycle
import common.app.core.device.MatchConfirmDialog
import core.ui.main.widget.RoomItem
import app.helper.StatusBarHelper
import app.helper.ToastHelper

class AirConditionerActivity : BaseActivity() {
    /**
     * Changed only by togglePower; while false, the button handlers and the SeekBar-area click
     * show the adapt toast.
     */
    private var powerOn = false
    /**
     * Holds the last SeekBar progress. It stays 0 until the bar first reports a change, so
     * powering on before any drag shows "0°".
     */
    private var temperature = 0
    /**
     * Set true only in onConfirm and false only in cancel. It decides whether a power press opens
     * the dialog or toggles power directly.
     */
    private var confirmed = false
    /**
     * Advanced only by a dialog cancel and capped at count, so it stays within 1..count.
     */
    private var index = 1
    private var count = 0

    override fun getLayoutId(): Int {
        return 2131427364
    }

    override fun initData() {
    }

    fun onBackClicked(view: View?) {
        finish()
    }

    /**
     * Returns true for every event, so the view keeps receiving the gesture and UP or CANCEL can
     * restore the normal image. The toast does not stop the pressed image from showing.
     */
    private fun onModeTouch(view: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // 按下：切换到pre状态
                if (!powerOn) {
                    ToastHelper.show("请点击电源键进行适配")
                }
                findViewById<ImageView>(R.id.iv_mode).setImageResource(2131492932)
            }
            MotionEvent.ACTION_UP -> {
                // 抬起/取消：恢复到默认状态
                findViewById<ImageView>(R.id.iv_mode).setImageResource(2131492931)
            }
            MotionEvent.ACTION_CANCEL -> {
                // 取消：恢复到默认状态
                findViewById<ImageView>(R.id.iv_mode).setImageResource(2131492931)
            }
        }
        // Returning false here would end delivery after ACTION_DOWN and leave the pressed image in
        // place.
        return true
    }

    /**
     * 风向按钮触摸事件处理
     */
    private fun onWindDirectionTouch(view: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // 按下：切换到pre状态
                if (!powerOn) {
                    ToastHelper.show("请点击电源键进行适配")
                }
                // As in onModeTouch, the pressed image appears whether or not power is on.
                findViewById<ImageView>(R.id.iv_wind_direction).setImageResource(2131492974)
            }
            MotionEvent.ACTION_UP -> {
                // 抬起/取消：恢复到默认状态
                findViewById<ImageView>(R.id.iv_wind_direction).setImageResource(2131492973)
            }
            MotionEvent.ACTION_CANCEL -> {
                // 取消：恢复到默认状态
                findViewById<ImageView>(R.id.iv_wind_direction).setImageResource(2131492973)
            }
        }
        return true
    }

    /**
     * 定时按钮触摸事件处理
     */
    private fun onTimingTouch(view: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // 按下：切换到pre状态
                if (!powerOn) {
                    ToastHelper.show("请点击电源键进行适配")
                }
                // Power state only adds a toast here; it does not change which image is set.
                findViewById<ImageView>(R.id.iv_timing).setImageResource(2131492960)
            }
            MotionEvent.ACTION_UP -> {
                // 抬起/取消：恢复到默认状态
                findViewById<ImageView>(R.id.iv_timing).setImageResource(2131492959)
            }
            MotionEvent.ACTION_CANCEL -> {
                // 取消：恢复到默认状态
                findViewById<ImageView>(R.id.iv_timing).setImageResource(2131492959)
            }
        }
        return true
    }

    /**
     * 风速按钮触摸事件处理
     */
    private fun onWindSpeedTouch(view: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // 按下：切换到pre状态
                if (!powerOn) {
                    ToastHelper.show("请点击电源键进行适配")
                }
                // The same press and release pattern as the other non-power buttons; no state
                // field is changed.
                findViewById<ImageView>(R.id.iv_wind_speed).setImageResource(2131492976)
            }
            MotionEvent.ACTION_UP -> {
                // 抬起/取消：恢复到默认状态
                findViewById<ImageView>(R.id.iv_wind_speed).setImageResource(2131492975)
            }
            MotionEvent.ACTION_CANCEL -> {
                // 取消：恢复到默认状态
                findViewById<ImageView>(R.id.iv_wind_speed).setImageResource(2131492975)
            }
        }
        return true
    }

    /**
     * 电源按钮触摸事件处理
     */
    private fun onPowerTouch(brand: String?, view: View?, event: MotionEvent?): Boolean {
        // The confirm dialog only appears while confirmed is false. Once it is confirmed, every
        // press toggles power directly. What cancel does to index and count persists into later
        // presses and titles.
        when (event?.action) {
            // While unconfirmed, every press opens a new dialog and power does not flip here; it
            // flips only inside onConfirm.
            MotionEvent.ACTION_DOWN -> {
                // 按下：确认操作并切换到pre状态
                if (!confirmed) {
                    AppUtils.confirmAction(this) {
                        MatchConfirmDialog(this).apply {
                            setCallback(object : MatchConfirmDialog.Callback {
                                override fun onConfirm() {
                                    // Once this is true, later presses skip the dialog for the
                                    // rest of this activity's life.
                                    confirmed = true
                                    // 标题只显示品牌
                                    this@AirConditionerActivity.findViewById<TextView>(R.id.tv_title).text = "$brand"
                                    // powerOn starts false and nothing toggles it before
                                    // confirmation, so the first confirm always turns power on.
                                    togglePower()
                                }

                                override fun cancel() {
                                    // 点击取消才加1
                                    confirmed = false
                                    // With count 30, a cancel at 29 gives 30/30, and further
                                    // cancels keep showing 30/30.
                                    if (index < count) {
                                        index++
                                    }
                                    // 更新标题中的头序
                                    this@AirConditionerActivity.findViewById<TextView>(R.id.tv_title).text = "$brand($index/$count)"
                                }
                            })
                            show()
                        }
                    }
                } else {
                    // Each press toggles on ACTION_DOWN, so one tap flips power exactly once;
                    // ACTION_UP only restores the image.
                    togglePower()
                }
                // Runs in both branches right away, before any dialog answer, so the button looks
                // pressed even while the dialog is open.
                findViewById<ImageView>(R.id.iv_power).setImageResource(2131492951)
            }
            MotionEvent.ACTION_UP -> {
                // 抬起/取消：恢复到默认状态
                findViewById<ImageView>(R.id.iv_power).setImageResource(2131492950)
            }
            MotionEvent.ACTION_CANCEL -> {
                // 取消：恢复到默认状态
                findViewById<ImageView>(R.id.iv_power).setImageResource(2131492950)
            }
        }
        return true
    }

    private fun onSeekBarAreaClick(view: View?) {
        // 只有在未适配时才显示提醒
        if (!powerOn) {
            ToastHelper.show("请点击电源键进行适配")
        }
    }

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarHelper.fitStatusBar(this, rlTop)

        // 获取品牌名称
        val brand = intent.getStringExtra("brand")

        // 当前序号
        // Starts at 1 so the title reads 1/count before any cancel.
        index = 1

        // The title starts at 1/count, for example "brand(1/40)" when 40 is drawn. Only cancel
        // changes the index after this.
        count = AppUtils.randomInt(25, 65)
        // 设置头序
        findViewById<TextView>(R.id.tv_title).text =
            "$brand($index/$count)"

        // 创建并添加本功能到房间
        val roomItem = brand?.let { RoomItem(1, "空调", 2131492922, it) }
        // The item is built only from a non-null brand, so a missing extra registers nothing.
        if (roomItem != null) {
            AppLifecycle.addRoomItem(roomItem)
        }

        // 返回按钮点击
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(View.OnClickListener {
            // Delegates to onBackClicked, which finishes the activity with no other cleanup.
            onBackClicked(it)
        })

        // 模式按钮触摸事件
        findViewById<ImageView>(R.id.iv_mode).setOnTouchListener { v, event ->
            onModeTouch(v, event)
        }

        // 风向按钮触摸事件
        findViewById<ImageView>(R.id.iv_wind_direction).setOnTouchListener { v, event ->
            onWindDirectionTouch(v, event)
        }

        // 定时按钮触摸事件
        findViewById<ImageView>(R.id.iv_timing).setOnTouchListener { v, event ->
            onTimingTouch(v, event)
        }

        // 风速按钮触摸事件
        findViewById<ImageView>(R.id.iv_wind_speed).setOnTouchListener { v, event ->
            onWindSpeedTouch(v, event)
        }

        // 电源按钮触摸事件
        findViewById<ImageView>(R.id.iv_power).setOnTouchListener { v, event ->
            onPowerTouch(brand, v, event)
        }

        // 初始默认不允许操作
        findViewById<SeekBar>(R.id.seekbar_kt).isEnabled = false

        // 设置SeekBar监听，实时更新温度文字
        findViewById<SeekBar>(R.id.seekbar_kt).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Also fires for programmatic progress changes. It reads progress from the SeekBar
            // view itself, which is the same bar as the seekBar argument.
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // 更新全局变量并刷新TextView
                temperature = findViewById<SeekBar>(R.id.seekbar_kt).progress
                // While power is off the SeekBar is disabled, so this text stays at the last value
                // reached while power was on.
                findViewById<TextView>(R.id.tv_kt_temperature).text = "${temperature}°"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // SeekBar区域点击
        findViewById<LinearLayout>(R.id.ll_seekbar).setOnClickListener(View.OnClickListener {
            // This is the only feedback when the area is tapped with power off; with power on, a
            // tap does nothing.
            onSeekBarAreaClick(it)
        })
    }

    /**
     * 切换开关状态
     */
    @SuppressLint("SetTextI18n")
    private fun togglePower() {
        // All on and off view changes follow from this single flip, so the two branches must stay
        // mirror images.
        powerOn = !powerOn

        if (powerOn) {
            // 允许操作
            findViewById<SeekBar>(R.id.seekbar_kt).isEnabled = true

            // 开机状态
            findViewById<LinearLayout>(R.id.ll_open).visibility = View.VISIBLE
            // The label is rewritten here because the panel was hidden while power was off, and it
            // keeps the retained temperature.
            findViewById<TextView>(R.id.tv_kt_temperature).text = "${temperature}°"
            findViewById<TextView>(R.id.tv_close).visibility = View.GONE

            findViewById<RelativeLayout>(R.id.rl_kt).setBackgroundResource(2131492871)
            findViewById<TextView>(R.id.tv_power).setTextColor(resources.getColor(2131034162))
        } else {
            // temperature is left as it is, so the next power-on shows the same value again.
            findViewById<SeekBar>(R.id.seekbar_kt).isEnabled = false

            // 关机状态
            findViewById<LinearLayout>(R.id.ll_open).visibility = View.GONE
            findViewById<TextView>(R.id.tv_close).visibility = View.VISIBLE

            // The background and the power-text colour are swapped in pairs with the on branch
            // above.
            findViewById<RelativeLayout>(R.id.rl_kt).setBackgroundResource(2131492870)
            findViewById<TextView>(R.id.tv_power).setTextColor(resources.getColor(2131034166))
        }
    }
}
