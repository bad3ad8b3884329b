/*
 * Gson model of the partner banner's background and optional text color, which toDalraVanConfig
 * reads to build the config.
 */
package com.evsanor.pressreader.android.core.dalravan.data.model

import com.google.gson.annotations.SerializedName

data class DalraVanConfigurationPartnerBannerDto(
    @SerializedName("Background")
    val dalraVanConfigurationBackgroundDto: DalraVanConfigurationBackgroundDto,
    @SerializedName("TextColor")
    val bannerTextColor: String?,
)
