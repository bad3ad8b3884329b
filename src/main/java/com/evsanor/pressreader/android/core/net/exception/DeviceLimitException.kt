package com.evsanor.pressreader.android.core.net.exception

import android.os.Bundle
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice

/**
 * The account has reached its device limit. The extras carry what the device management screen
 * reads: the account's "devices" and the server's "details"; callers add "username".
 */
class DeviceLimitException(
    statusCode: Int,
    message: String?,
    devices: ArrayList<AccountDevice>,
    deviceLimitDetails: String?
) : JsonException(statusCode, message) {
    @JvmField
    val extras: Bundle = Bundle().apply {
        putParcelableArrayList("devices", devices)
        putString("details", deviceLimitDetails)
    }

    val details: Bundle
        get() = extras
}
