/*
 * Drives the remote pairing chain from device type through location, room and brand to a remote
 * screen, and checks what AppLifecycle records. IrEmitterShadow, applied through @Config, makes
 * the phone report an IR emitter; without it, the device list leads to an explanation instead. On
 * a remote screen, power is pressed by a touch-down, after which the dialog's negative button
 * steps to the next code and its positive button keeps the current one. Paired remotes are listed
 * in the home tab's rv_remote and reopen from there.
 */
package com.dj.handset.universal

import android.app.AlertDialog
import android.content.Context
import android.hardware.ConsumerIrManager
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.util.AppUtils
import app.lifecycle.AppLifecycle
import com.selrilio.aaaqidjf.aircon.AirConditionerActivity
import com.selrilio.aaaqidjf.aircon.BrandSelectActivity
import com.selrilio.aaaqidjf.aircon.DeviceSelectActivity
import com.selrilio.aaaqidjf.aircon.IrUnsupportedActivity
import com.selrilio.aaaqidjf.aircon.LocationSelectActivity
import com.selrilio.aaaqidjf.aircon.RemoteSetupActivity
import com.selrilio.aaaqidjf.aircon.RoomSelectActivity
import core.ui.main.widget.RoomAdapter
import core.ui.main.widget.RoomItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** A phone with an IR emitter (Robolectric publishes no IR service). */
@Implements(ConsumerIrManager::class)
class IrEmitterShadow {
    /**
     * Left empty, so the manager can be built without reaching any system service.
     */
    @Implementation
    fun __constructor__(context: Context) {
    }

    /**
     * Always reports an emitter, which lets a device row continue to pairing.
     */
    @Implementation
    fun hasIrEmitter() = true
}

class RemoteTest : AppTest() {
    private fun title(activity: android.app.Activity) = activity.findViewById<TextView>(R.id.tv_title).text.toString()

    /**
     * The power key reacts to touch-down alone, and idle runs the posted work that shows the
     * dialog.
     */
    private fun pressPower(activity: android.app.Activity) {
        touch(activity.findViewById(R.id.iv_power), MotionEvent.ACTION_DOWN)
        idle()
    }

    @Test
    @Config(shadows = [IrEmitterShadow::class])
    fun pairsAnAirConditionerFromTheHomeTab() {
        val main = launchMain()
        click(main, R.id.iv_add)
        val devices = next(main, DeviceSelectActivity::class.java)
        // Row 0 is the air conditioner, and its type is passed to the next screens as the type
        // extra.
        click(row(devices.findViewById(R.id.rv_device), 0))
        val locations = next(devices, LocationSelectActivity::class.java)
        assertEquals("空调", locations.intent.getStringExtra("type"))
        click(row(locations.findViewById(R.id.rv_location), 3))
        val rooms = next(locations, RoomSelectActivity::class.java)
        // Adding with no room picked only shows a toast.
        click(rooms, R.id.tv_add)
        assertEquals("请选择设备所在的房间", toast())
        click(row(rooms.findViewById(R.id.rv_room), 0))
        // Only one room can be selected: picking row 2 after row 0 leaves only row 2 selected.
        click(row(rooms.findViewById(R.id.rv_room), 2))
        val adapter = rooms.findViewById<RecyclerView>(R.id.rv_room).adapter as RoomAdapter
        assertEquals(listOf(false, false, true, false), adapter.data.map { it.isSelected })
        click(rooms, R.id.tv_add)
        val brands = next(rooms, BrandSelectActivity::class.java)
        assertEquals(AppUtils.getAirConditionerBrands().size, brands.findViewById<RecyclerView>(R.id.rv_brand).adapter!!.itemCount)
        click(row(brands.findViewById(R.id.rv_brand), 1))
        val remote = next(brands, AirConditionerActivity::class.java)

        val brand = AppUtils.getAirConditionerBrands()[1]
        // The title reads brand(index/count). For "X(1/12)", substringAfter gives "12)" and
        // removeSuffix leaves 12.
        val count = title(remote).substringAfter("/").removeSuffix(")").toInt()
        assertEquals("$brand(1/$count)", title(remote))
        // The remote is already recorded as brand plus name, before any code is confirmed.
        assertEquals(listOf("${brand}空调"), AppLifecycle.getRoomItems().map { it.brand + it.name })
        val mode = remote.findViewById<View>(R.id.iv_mode)
        // Before pairing, other keys only show a toast; their image changes on touch-down and back
        // on touch-up, checked by raw resource ids.
        touch(mode, MotionEvent.ACTION_DOWN)
        assertEquals("请点击电源键进行适配", toast())
        assertEquals(0x7f0c0044, imageOf(mode))
        touch(mode, MotionEvent.ACTION_UP)
        assertEquals(0x7f0c0043, imageOf(mode))
        // Each cancel steps to the next code, up to the count.
        repeat(count) {
            pressPower(remote)
            clickDialog(AlertDialog.BUTTON_NEGATIVE)
        }
        // Count cancels starting from 1 stop at count and never go past it: with a count of 3, the
        // index goes 1, 2, 3, 3.
        assertEquals("$brand($count/$count)", title(remote))
        pressPower(remote)
        clickDialog()
        // Confirming removes the index from the title, marks power on and enables the temperature
        // controls.
        assertEquals(brand, title(remote))
        assertEquals(remote.getColor(R.color.power_on), remote.findViewById<TextView>(R.id.tv_power).currentTextColor)
        val seekBar = remote.findViewById<SeekBar>(R.id.seekbar_kt)
        assertTrue(seekBar.isEnabled)
        assertEquals(View.VISIBLE, remote.findViewById<View>(R.id.ll_open).visibility)
        seekBar.progress = 26
        // Progress maps straight to degrees, so 26 shows 26°.
        assertEquals("26°", remote.findViewById<TextView>(R.id.tv_kt_temperature).text.toString())

        // The paired remote is listed on the home tab and reopens from there.
        val home = launchMain()
        click(row(home.findViewById(R.id.rv_remote), 0))
        val reopened = next(home, AirConditionerActivity::class.java)
        assertEquals(brand, reopened.intent.getStringExtra("brand"))
    }

    @Test
    fun withoutAnIrEmitterExplainsWhy() {
        val devices = start(DeviceSelectActivity::class.java)
        click(row(devices.findViewById(R.id.rv_device), 1))
        clickDialog()
        next(devices, IrUnsupportedActivity::class.java)
    }

    @Test
    @Config(shadows = [IrEmitterShadow::class])
    fun pairsTvAndSetTopBoxRemotes() {
        // id is the device row plus one, and it is also the RoomItem id recorded later; both types
        // use location row 0 and room row 1.
        for ((type, id) in listOf("电视" to 2, "机顶盒" to 3)) {
            val devices = start(DeviceSelectActivity::class.java)
            click(row(devices.findViewById(R.id.rv_device), id - 1))
            val rooms = next(next(devices, LocationSelectActivity::class.java).also { click(row(it.findViewById(R.id.rv_location), 0)) },
                RoomSelectActivity::class.java)
            click(row(rooms.findViewById(R.id.rv_room), 1))
            click(rooms, R.id.tv_add)
            val brands = next(rooms, BrandSelectActivity::class.java)
            val list = if (id == 2) AppUtils.getTvBrands() else AppUtils.getSetTopBoxBrands()
            assertEquals(list.size, brands.findViewById<RecyclerView>(R.id.rv_brand).adapter!!.itemCount)
            click(row(brands.findViewById(R.id.rv_brand), 0))
            val remote = next(brands, RemoteSetupActivity::class.java)
            assertEquals(type, remote.intent.getStringExtra("type"))

            val volume = remote.findViewById<View>(R.id.iv_volume_up)
            touch(volume, MotionEvent.ACTION_DOWN)
            assertEquals("请点击电源键进行适配", toast())
            // Here the pressed state shows on rv_volume's background rather than on the key's
            // image.
            assertEquals(0x7f0c0016, backgroundOf(remote.findViewById(R.id.rv_volume)))
            touch(volume, MotionEvent.ACTION_UP)
            assertEquals(0x7f0c0015, backgroundOf(remote.findViewById(R.id.rv_volume)))
            pressPower(remote)
            clickDialog(AlertDialog.BUTTON_NEGATIVE)
            // One cancel moves the title on to code 2.
            assertTrue(title(remote).startsWith("${list[0]}(2/"))
            pressPower(remote)
            clickDialog()
            assertEquals(list[0], title(remote))
            assertEquals(remote.getColor(R.color.power_on), remote.findViewById<TextView>(R.id.tv_power).currentTextColor)
        }
        // Both remotes are recorded in pairing order under their type ids, and row 0 on the home
        // tab reopens the TV remote.
        assertEquals(listOf(2, 3), AppLifecycle.getRoomItems().map { it.id })
        val home = launchMain()
        click(row(home.findViewById(R.id.rv_remote), 0))
        val reopened = next(home, RemoteSetupActivity::class.java)
        assertEquals("电视", reopened.intent.getStringExtra("type"))
    }

    @Test
    fun randomBrandDialogOpensABrandOfTheList() {
        val intent = android.content.Intent().putExtra("type", "电视")
        val brands = Robolectric.buildActivity(BrandSelectActivity::class.java, intent).setup().get()
        click(brands, R.id.ll_ad)
        clickDialog()
        val remote = next(brands, RemoteSetupActivity::class.java)
        assertTrue(remote.intent.getStringExtra("brand") in AppUtils.getTvBrands())
    }

    @Test
    fun savingARemoteAgainReplacesTheEqualOne() {
        launchMain()
        AppLifecycle.addRoomItem(RoomItem(2, "电视", 0, "海信"))
        AppLifecycle.addRoomItem(RoomItem(2, "电视", 0, "TCL"))
        AppLifecycle.addRoomItem(RoomItem(2, "电视", 0, "海信"))
        assertEquals(listOf("TCL", "海信"), AppLifecycle.getRoomItems().map { it.brand })
    }
}
