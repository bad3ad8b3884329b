package app.events

/** Posted once the catalog cache has dropped its favorites lists, so they can be loaded again. */
class FavoritesCacheClearedEvent
