package com.evsanor.pressreader.android.core.analytics.configuration

import com.google.gson.annotations.SerializedName

/**
 * One analytics service's switch and the switches of its single events, as the client config
 * holds them; a missing value leaves the decision to the caller's default.
 */
data class ServiceConfiguration(
    @SerializedName("isEnabled") val enabled: Boolean? = null,
    @SerializedName("events") val events: Map<String, EventConfiguration>? = null
)
