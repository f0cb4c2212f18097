package common.feature

import app.helper.CacheUtils

object FeatureSwitch {
    fun setEnabled(enabled: Boolean) {
        CacheUtils.put("feature_enabled", enabled)
    }
}
