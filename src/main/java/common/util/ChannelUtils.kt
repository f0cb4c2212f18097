package common.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtils {
    /** The CHANNEL meta-data of the manifest, "" when absent. */
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL") ?: ""
    }
}
