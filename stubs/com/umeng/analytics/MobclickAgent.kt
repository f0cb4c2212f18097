/*
 * Stand-in for Umeng analytics' MobclickAgent, an outside service that is not rebuilt here: an
 * event is written to the log instead of being sent.
 */
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        Log.i("MobclickAgent", "event $eventId from ${context.packageName}")
    }
}
