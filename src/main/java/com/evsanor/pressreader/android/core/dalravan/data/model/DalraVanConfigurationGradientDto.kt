/*
 * Gson model of a gradient: its angle and the color strings it blends.
 */
package com.evsanor.pressreader.android.core.dalravan.data.model

import com.google.gson.annotations.SerializedName

data class DalraVanConfigurationGradientDto(
    @SerializedName("Angle")
    val angle: Int,
    @SerializedName("Colors")
    val colors: List<String>,
)
