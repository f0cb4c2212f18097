package common.util

import android.content.Context
import android.net.ConnectivityManager
import com.dj.handset.universal.App

object NetworkUtils {
    fun isNetworkAvailable(): Boolean {
        val manager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
