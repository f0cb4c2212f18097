/*
 * Returns the secure ANDROID_ID setting through the app's content resolver, or an empty string.
 */
package lib.common.util

import android.provider.Settings
import com.dj.handset.universal.App

object DeviceUtils {
    fun getDeviceId(): String =
        Settings.Secure.getString(App.instance.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
