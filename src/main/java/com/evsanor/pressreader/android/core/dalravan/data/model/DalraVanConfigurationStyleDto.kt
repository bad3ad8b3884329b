package com.evsanor.pressreader.android.core.dalravan.data.model

import com.google.gson.annotations.SerializedName

/**
 * The style part of a co-branding configuration: how the partner banner looks.
 */
data class DalraVanConfigurationStyleDto(
    @SerializedName("PartnerBanner")
    val partnerBanner: DalraVanConfigurationPartnerBannerDto,
)
