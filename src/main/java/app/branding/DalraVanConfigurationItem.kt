/*
 * Holds one partner branding setup and maps it from a DalraVanConfig entity through its companion,
 * whose create returns an already mapped item unchanged.
 */
package app.branding

import mf.DalraVanConfig

data class DalraVanConfigurationItem(
    val colors: List<String>,
    val colorAngle: Int?,
    val textColor: String?,
    val logoSvg: String,
    val bannerText: String,
) {
    companion object DalraVanConfigurationMapper {
        /**
         * A null gradient color list becomes an empty list, so colors is never null; the other
         * fields are copied as they are.
         */
        fun fromEntity(entity: DalraVanConfig): DalraVanConfigurationItem =
            DalraVanConfigurationItem(
                colors = entity.gradientColorsHex ?: emptyList(),
                colorAngle = entity.gradientAngle,
                textColor = entity.partnerBannerLabelTextColor,
                logoSvg = entity.partnerLogoUrl,
                bannerText = entity.partnerBannerLabelText,
            )

        /** An item the repository has already mapped passes through as it is. */
        fun create(item: DalraVanConfigurationItem): DalraVanConfigurationItem = item
    }
}
