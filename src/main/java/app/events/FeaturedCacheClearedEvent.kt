package app.events

/** Posted once the catalog cache has dropped its featured lists, so they can be loaded again. */
class FeaturedCacheClearedEvent
