/*
 * Holds the title strings for notifications and banners; only the carousel title may be null.
 */
package app.branding

data class NotificationTitlesItem(
    val broughtBy: String,
    val complimentaryAccess: String,
    val featuredCarouselTitle: String?,
    val sponsorBy: String
)
