package app.core.util

import android.app.Activity
import android.content.Intent
import android.widget.FrameLayout
import app.helper.CacheUtils
import com.app.main.login.LoginActivity
import com.dj.handset.universal.App
import com.dj.handset.universal.R
import kotlin.random.Random

object AppUtils {
    /**
     * The ad gate before an action. No ad SDK is part of this app (ads are a stand-in), so the
     * action runs at once.
     */
    fun confirmAction(activity: Activity, action: () -> Unit) {
        action()
    }

    /** The ad slot. Ads are a stand-in here, so the container stays empty. */
    fun loadAd(activity: Activity, container: FrameLayout) {
    }

    /** Both bounds are included. */
    fun randomInt(min: Int, max: Int): Int = Random.nextInt(min, max + 1)

    fun getTvBrands(): ArrayList<String> = brands(R.array.tv_brands)

    fun getSetTopBoxBrands(): ArrayList<String> = brands(R.array.set_top_box_brands)

    fun getAirConditionerBrands(): ArrayList<String> = brands(R.array.air_conditioner_brands)

    private fun brands(arrayId: Int) = ArrayList(App.instance.resources.getStringArray(arrayId).asList())

    /** Runs the action when logged in, else opens the login screen. */
    fun runIfLoggedIn(activity: Activity, action: () -> Unit) {
        if (CacheUtils.getBoolean("is_login")) {
            action()
        } else {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

    /** The highest cloud-notebook id saved so far, 0 before the first. */
    fun maxNotebookId(): Int = CacheUtils.getInt("max_notebook_id")

    fun saveNotebookId(id: Int) {
        if (id > maxNotebookId()) CacheUtils.put("max_notebook_id", id)
    }

    /** An 11-digit mainland mobile number: 1, then 3 to 9, then 9 digits. */
    fun isMobilePhone(phone: String): Boolean = Regex("1[3-9]\\d{9}").matches(phone)
}
