package com.data.bean

class VersionRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
