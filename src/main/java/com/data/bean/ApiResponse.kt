package com.data.bean

/** Every answer of the API server. */
class ApiResponse<T>(val code: Int = 0, val message: String? = null, val data: T? = null)

/** requestVersion's data: configValue holds a VersionInfo as JSON; status 1 means it is in force. */
class VersionData(val configValue: String? = null, val status: Int? = null)
