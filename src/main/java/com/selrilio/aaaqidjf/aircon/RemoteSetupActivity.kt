/*
 * Runs a trial pairing screen for a remote. It reads a brand and a type from the launching intent,
 * registers a room item for that device, and shows the brand in the title with a code counter such
 * as "(1/40)". Every control button gets a touch listener that shows a pressed image or background
 * on ACTION_DOWN and restores the normal one on ACTION_UP or ACTION_CANCEL. While the power state
 * is off, each of these buttons also shows a toast. Only the power button moves pairing forward:
 * before configuration it opens a confirmation dialog whose answer either marks the device
 * configured or steps the counter, and afterwards it flips the power state. The powerOn and
 * configured fields are shared between these listeners and the dialog callbacks.
 */
package com.selrilio.aaaqidjf.aircon

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.remote.main.base.BaseActivity
import com.dj.handset.universal.R
import app.core.util.AppUtils
import app.lifecycle.AppLifecycle
import core.ui.main.widget.RoomItem
import common.app.core.device.MatchConfirmDialog
import app.helper.StatusBarHelper
import app.helper.ToastHelper

class RemoteSetupActivity : BaseActivity() {
    /**
     * Starts false and is changed only by togglePowerState. Every non-power button reads it on
     * ACTION_DOWN: while it is false, the press shows the power-key toast, but the button's visual
     * feedback still changes either way.
     */
    private var powerOn = false
    /**
     * The dialog's onConfirm sets this to true and its cancel sets it to false. While it is false,
     * pressing power opens the match dialog. Once it is true, the power button stops opening the
     * dialog and only toggles power, so nothing in this class brings it back to false.
     */
    private var configured = false

    override fun initData() {

    }
    override fun getLayoutId(): Int {
        return 2131427372
    }

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        val rlTop: RelativeLayout = findViewById(R.id.rl_top)
        StatusBarHelper.fitStatusBar(this, rlTop)
        val brand = intent.getStringExtra("brand")
        // A local var captured by the power button's cancel callback, so it keeps its value
        // between dialog answers for the life of these listeners. It starts at 1 and is the
        // left-hand number in the title.
        var codeIndex = 1
        // Taken from AppUtils.randomInt with the bounds 25 and 65, so the total can differ between
        // launches. It is also the upper cap for codeIndex in the cancel callback.
        val totalCode = AppUtils.randomInt(25, 65)
        // The title format is brand(index/total): brand "X", index 1 and total 40 give "X(1/40)".
        // A missing brand extra is printed as "null" by the string template.
        findViewById<TextView>(R.id.tv_title).text = "$brand($codeIndex/$totalCode)"
        val type = intent.getStringExtra("type")
        // The type must start with "电视" (TV) to add the RoomItem built with 2 and "电视". Any other
        // type, including a missing one (the safe call yields null, which is not true), adds the
        // RoomItem built with 3 and "机顶盒" (set-top box). In both branches nothing is added when
        // brand is null.
        if (type?.startsWith("电视") == true) {
            if (brand != null) {
                AppLifecycle.addRoomItem(RoomItem(2, "电视", 2131492916, brand))
            }
        } else {
            if (brand != null) {
                AppLifecycle.addRoomItem(RoomItem(3, "机顶盒", 2131492921, brand))
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }

        // Each button below follows this pattern. The when compares event?.action, so a null event
        // matches no branch. Returning true for every event consumes the gesture, so this listener
        // keeps receiving the ACTION_UP or ACTION_CANCEL that restores the normal image. Handling
        // ACTION_CANCEL matters because a gesture taken away mid-press never delivers ACTION_UP,
        // and the pressed image would otherwise stay.
        findViewById<ImageView>(R.id.iv_tv_back).setOnTouchListener {
                v, event ->
            when(event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!powerOn) {
                        ToastHelper.show("请点击电源键进行适配")
                    }
                    findViewById<ImageView>(R.id.iv_tv_back).setImageResource(2131492962)
                }

                MotionEvent.ACTION_UP -> {
                    findViewById<ImageView>(R.id.iv_tv_back).setImageResource(2131492961)
                }

                MotionEvent.ACTION_CANCEL -> {
                    findViewById<ImageView>(R.id.iv_tv_back).setImageResource(2131492961)
                }

            }
            true
        }

        findViewById<ImageView>(R.id.iv_tv_menu).setOnTouchListener {
                v, event ->
            when(event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!powerOn) {
                        ToastHelper.show("请点击电源键进行适配")
                    }
                    findViewById<ImageView>(R.id.iv_tv_menu).setImageResource(2131492968)
                }

                MotionEvent.ACTION_UP -> {
                    findViewById<ImageView>(R.id.iv_tv_menu).setImageResource(2131492967)
                }

                MotionEvent.ACTION_CANCEL -> {
                    findViewById<ImageView>(R.id.iv_tv_menu).setImageResource(2131492967)
                }

            }
            true
        }

        findViewById<ImageView>(R.id.iv_tv_home).setOnTouchListener {
                v, event ->
            when(event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!powerOn) {
                        ToastHelper.show("请点击电源键进行适配")
                    }
                    findViewById<ImageView>(R.id.iv_tv_home).setImageResource(2131492965)
                }

                MotionEvent.ACTION_UP -> {
                    findViewById<ImageView>(R.id.iv_tv_home).setImageResource(2131492964)
                }

                MotionEvent.ACTION_CANCEL -> {
                    findViewById<ImageView>(R.id.iv_tv_home).setImageResource(2131492964)
                }

            }
            true
        }

        // Volume up and volume down both change the background of the shared rv_volume container,
        // so pressing either one highlights the same area.
        findViewById<ImageView>(R.id.iv_volume_up).setOnTouchListener {
                v, event ->
            when(event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!powerOn) {
                        ToastHelper.show("请点击电源键进行适配")
                    }
                    findViewById<RelativeLayout>(R.id.rv_volume).setBackgroundResource(2131492886)
                }

                MotionEvent.ACTION_UP -> {
                    findViewById<RelativeLayout>(R.id.rv_volume).setBackgroundResource(2131492885)
                }

                MotionEvent.ACTION_CANCEL -> {
                    findViewById<RelativeLayout>(R.id.rv_volume).setBackgroundResource(2131492885)
                }

            }
            true
        }

        findViewById<ImageView>(R.id.iv_volume_down).setOnTouchListener {
                v, event ->
            when(event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!powerOn) {
                        ToastHelper.show("请点击电源键进行适配")
                    }
                    findViewById<RelativeLayout>(R.id.rv_volume).setBackgroundResource(2131492886)
                }

                MotionEvent.ACTION_UP -> {
                    findViewById<RelativeLayout>(R.id.rv_volume).setBackgroundResource(2131492885)
                }

                MotionEvent.ACTION_CANCEL -> {
                    findViewById<RelativeLayout>(R.id.rv_volume).setBackgroundResource(2131492885)
                }

            }
            true
        }

        // Unlike the image buttons, the mute control changes its own background instead of an
        // image source.
        findViewById<RelativeLayout>(R.id.rl_mute).setOnTouchListener {
                v, event ->
            when(event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!powerOn) {
                        ToastHelper.show("请点击电源键进行适配")
                    }
                    findViewById<RelativeLayout>(R.id.rl_mute).setBackgroundResource(2131492874)
                }

                MotionEvent.ACTION_UP -> {
                    findViewById<RelativeLayout>(R.id.rl_mute).setBackgroundResource(2131492873)
                }

                MotionEvent.ACTION_CANCEL -> {
                    findViewById<RelativeLayout>(R.id.rl_mute).setBackgroundResource(2131492873)
                }

            }
            true
        }

        // Program up and program down share the rv_program container's background, in the same way
        // as the two volume buttons.
        findViewById<ImageView>(R.id.iv_program_up).setOnTouchListener {
                v, event ->
            when(event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!powerOn) {
                        ToastHelper.show("请点击电源键进行适配")
                    }
                    findViewById<RelativeLayout>(R.id.rv_program).setBackgroundResource(2131492877)
                }

                MotionEvent.ACTION_UP -> {
                    findViewById<RelativeLayout>(R.id.rv_program).setBackgroundResource(2131492876)
                }

                MotionEvent.ACTION_CANCEL -> {
                    findViewById<RelativeLayout>(R.id.rv_program).setBackgroundResource(2131492876)
                }

            }
            true
        }

        findViewById<ImageView>(R.id.iv_program_down).setOnTouchListener {
                v, event ->
            when(event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!powerOn) {
                        ToastHelper.show("请点击电源键进行适配")
                    }
                    findViewById<RelativeLayout>(R.id.rv_program).setBackgroundResource(2131492877)
                }

                MotionEvent.ACTION_UP -> {
                    findViewById<RelativeLayout>(R.id.rv_program).setBackgroundResource(2131492876)
                }

                MotionEvent.ACTION_CANCEL -> {
                    findViewById<RelativeLayout>(R.id.rv_program).setBackgroundResource(2131492876)
                }

            }
            true
        }

        // The OK button and the four direction buttons below all swap the background of the same
        // rl_tv container rather than their own images.
        findViewById<ImageView>(R.id.iv_tv_ok).setOnTouchListener {
                v, event ->
            when(event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!powerOn) {
                        ToastHelper.show("请点击电源键进行适配")
                    }
                    findViewById<RelativeLayout>(R.id.rl_tv).setBackgroundResource(2131492882)
                }

                MotionEvent.ACTION_UP -> {
                    findViewById<RelativeLayout>(R.id.rl_tv).setBackgroundResource(2131492881)
                }

                MotionEvent.ACTION_CANCEL -> {
                    findViewById<RelativeLayout>(R.id.rl_tv).setBackgroundResource(2131492881)
                }

            }
            true
        }

        findViewById<ImageView>(R.id.iv_tv_up).setOnTouchListener {
                v, event ->
            when(event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!powerOn) {
                        ToastHelper.show("请点击电源键进行适配")
                    }
                    findViewById<RelativeLayout>(R.id.rl_tv).setBackgroundResource(2131492882)
                }

                MotionEvent.ACTION_UP -> {
                    findViewById<RelativeLayout>(R.id.rl_tv).setBackgroundResource(2131492881)
                }

                MotionEvent.ACTION_CANCEL -> {
                    findViewById<RelativeLayout>(R.id.rl_tv).setBackgroundResource(2131492881)
                }

            }
            true
        }

        findViewById<ImageView>(R.id.iv_tv_down).setOnTouchListener {
                v, event ->
            when(event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!powerOn) {
                        ToastHelper.show("请点击电源键进行适配")
                    }
                    findViewById<RelativeLayout>(R.id.rl_tv).setBackgroundResource(2131492882)
                }

                MotionEvent.ACTION_UP -> {
                    findViewById<RelativeLayout>(R.id.rl_tv).setBackgroundResource(2131492881)
                }

                MotionEvent.ACTION_CANCEL -> {
                    findViewById<RelativeLayout>(R.id.rl_tv).setBackgroundResource(2131492881)
                }

            }
            true
        }

        findViewById<ImageView>(R.id.iv_tv_left).setOnTouchListener {
                v, event ->
            when(event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!powerOn) {
                        ToastHelper.show("请点击电源键进行适配")
                    }
                    findViewById<RelativeLayout>(R.id.rl_tv).setBackgroundResource(2131492882)
                }

                MotionEvent.ACTION_UP -> {
                    findViewById<RelativeLayout>(R.id.rl_tv).setBackgroundResource(2131492881)
                }

                MotionEvent.ACTION_CANCEL -> {
                    findViewById<RelativeLayout>(R.id.rl_tv).setBackgroundResource(2131492881)
                }

            }
            true
        }

        findViewById<ImageView>(R.id.iv_tv_right).setOnTouchListener {
                v, event ->
            when(event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!powerOn) {
                        ToastHelper.show("请点击电源键进行适配")
                    }
                    findViewById<RelativeLayout>(R.id.rl_tv).setBackgroundResource(2131492882)
                }

                MotionEvent.ACTION_UP -> {
                    findViewById<RelativeLayout>(R.id.rl_tv).setBackgroundResource(2131492881)
                }

                MotionEvent.ACTION_CANCEL -> {
                    findViewById<RelativeLayout>(R.id.rl_tv).setBackgroundResource(2131492881)
                }

            }
            true
        }

        // 未适配时按电源键弹窗确认设备是否响应，已适配则切换电源状态
        findViewById<ImageView>(R.id.iv_power).setOnTouchListener {
                v, event ->
            when(event?.action) {
                // The pressed power image is set right away on every ACTION_DOWN, whichever branch
                // runs. The dialog is built inside the block given to AppUtils.confirmAction, so
                // whether and when it appears depends on that helper.
                MotionEvent.ACTION_DOWN -> {
                    if (!configured) {
                        AppUtils.confirmAction(
                            this@RemoteSetupActivity) {
                            val dialog = MatchConfirmDialog(this@RemoteSetupActivity)
                            dialog.setCallback(object : MatchConfirmDialog.Callback {
                                override fun onConfirm() {
                                    // Before configuration powerOn has never been toggled, so
                                    // togglePowerState here turns it from false to true. From then
                                    // on the other buttons stop showing the toast. The title also
                                    // drops the counter and keeps only the brand.
                                    configured = true
                                    findViewById<TextView>(R.id.tv_title).setText("$brand")
                                    togglePowerState()
                                }

                                override fun cancel() {
                                    configured = false
                                    // 设备无响应时切换到下一组编码
                                    if (codeIndex < totalCode) {
                                        // The index is capped at totalCode: with a total of 40,
                                        // cancelling at 40/40 leaves the title at 40/40.
                                        codeIndex++
                                    }
                                    findViewById<TextView>(R.id.tv_title).setText("$brand($codeIndex/$totalCode)")
                                }

                            })
                            dialog.show()
                        }
                    } else {
                        // Only ACTION_DOWN toggles power and ACTION_UP does not, so each tap flips
                        // the state exactly once.
                        togglePowerState()
                    }
                    findViewById<ImageView>(R.id.iv_power).setImageResource(2131492951)
                }

                MotionEvent.ACTION_UP -> {
                    findViewById<ImageView>(R.id.iv_power).setImageResource(2131492950)
                }

                MotionEvent.ACTION_CANCEL -> {
                    findViewById<ImageView>(R.id.iv_power).setImageResource(2131492950)
                }

            }
            true
        }
    }

    /**
     * Finishes the activity. The room item added in initView is not removed here.
     */
    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Flips powerOn and recolors the tv_power text with one of two color resources. It is called
     * from the dialog's onConfirm and from the configured power branch, and the new value decides
     * whether the other buttons show the toast.
     */
    private fun togglePowerState() {
        powerOn = !powerOn
        if (powerOn) {
            findViewById<TextView>(R.id.tv_power).setTextColor(resources.getColor(2131034162))
        } else {
            findViewById<TextView>(R.id.tv_power).setTextColor(resources.getColor(2131034166))
        }

    }
}
