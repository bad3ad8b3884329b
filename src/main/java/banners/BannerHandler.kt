package banners

/**
 * A banner of the publications hub's banner section (the main or the secondary promotion); the
 * hub lists it as a HubItem.BrazeBanner.
 */
interface BannerHandler
