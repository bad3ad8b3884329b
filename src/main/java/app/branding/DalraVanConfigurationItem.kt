package app.branding

import app.branding.DalraVanConfigurationItem

data class DalraVanConfigurationItem(
    val colors: List<String>,
    val colorAngle: Int?,
    val textColor: String?,
    val logoSvg: String,
    val bannerText: String,
) {
    /**
     * A missing colors list becomes an empty list, and the other fields are copied as they are.
     */
    companion object DalraVanConfigurationMapper {
        fun fromEntity(entity: DalraVanConfigurationItem): DalraVanConfigurationItem =
            DalraVanConfigurationItem(
                colors = entity.colors ?: emptyList(),
                colorAngle = entity.colorAngle,
                textColor = entity.textColor,
                logoSvg = entity.logoSvg,
                bannerText = entity.bannerText,
            )
    }
}
