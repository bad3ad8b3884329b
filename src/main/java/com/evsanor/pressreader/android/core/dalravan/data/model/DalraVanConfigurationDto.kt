/*
 * Turns the Gson-parsed partner configuration into the app's DalraVanConfig, reading style values
 * from the nested partner banner and background models.
 */
package com.evsanor.pressreader.android.core.dalravan.data.model

import com.google.gson.annotations.SerializedName
import mf.DalraVanConfig

data class DalraVanConfigurationDto(
    @SerializedName("Style")
    val style: DalraVanConfigurationStyleDto,
    @SerializedName("Logo")
    val logo: String,
    @SerializedName("BannerText")
    val bannerText: String,
) {

    fun toDalraVanConfig(): DalraVanConfig {
        // Gradient colors take priority; with no gradient a single color becomes a one-item list,
        // and with neither the result is null.
        val hexGradientColors =
            style.partnerBanner.dalraVanConfigurationBackgroundDto.gradient?.colors
                ?: style.partnerBanner.dalraVanConfigurationBackgroundDto.color?.let { listOf(it) }
        val gradientColors = hexGradientColors
        // The angle is null whenever the gradient is absent, even if a plain color was supplied.
        val angle = style.partnerBanner.dalraVanConfigurationBackgroundDto.gradient?.angle

        val bannerTextColor = style.partnerBanner.bannerTextColor
        // The logo value is a path appended to a fixed image-server prefix.
        val logoUrl = "${"https://ingress-cdn.newsapp.example/imageserver/v1/image/"}$logo"

        return DalraVanConfig(
            gradientColorsHex = gradientColors,
            gradientAngle = angle,
            partnerBannerLabelTextColor = bannerTextColor,
            partnerLogoUrl = logoUrl,
            partnerBannerLabelText = bannerText
        )
    }
}
