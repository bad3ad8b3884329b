package mf

/**
 * The co-branding of a sponsored hotspot: banner background colours (hex, one or a gradient), the
 * gradient's angle, the banner text and its colour, and the partner's logo.
 */
data class DalraVanConfig(
    val gradientColorsHex: List<String>?,
    val gradientAngle: Int?,
    val partnerBannerLabelTextColor: String?,
    val partnerLogoUrl: String,
    val partnerBannerLabelText: String
)
