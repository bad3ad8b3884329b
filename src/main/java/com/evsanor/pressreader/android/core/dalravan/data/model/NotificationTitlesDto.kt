/*
 * Maps notification title strings from JSON into NotificationTitlesItem; any of the four fields
 * may be missing from the payload.
 */
package com.evsanor.pressreader.android.core.dalravan.data.model

import com.google.gson.annotations.SerializedName
import app.branding.NotificationTitlesItem

data class NotificationTitlesDto(
    @SerializedName("BroughtBy")
    val broughtBy: String?,
    @SerializedName("ComplimentaryAccess")
    val complimentaryAccess: String?,
    @SerializedName("FeaturedCarouselTitle")
    val featuredCarouselTitle: String?,
    @SerializedName("SponsoredBy")
    val sponsorBy: String?,
) {
    /**
     * Missing broughtBy, complimentaryAccess and sponsorBy become empty strings, while a missing
     * featuredCarouselTitle is passed through as null.
     */
    fun toNotificationTitles(): NotificationTitlesItem {
        return NotificationTitlesItem(
            broughtBy = broughtBy.orEmpty(),
            complimentaryAccess = complimentaryAccess.orEmpty(),
            featuredCarouselTitle = featuredCarouselTitle,
            sponsorBy = sponsorBy.orEmpty()
        )
    }
}
