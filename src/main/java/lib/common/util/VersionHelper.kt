/*
 * Reads the app's own package info for its version name, or an empty string.
 */
package lib.common.util

import com.dj.handset.universal.App

object VersionHelper {
    /** The manifest's versionName. */
    fun getVersionName(): String =
        App.instance.packageManager.getPackageInfo(App.instance.packageName, 0).versionName ?: ""
}
