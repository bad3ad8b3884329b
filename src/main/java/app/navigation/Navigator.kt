package app.navigation

/**
 * The app's screen router under the name most screens use for it: the same type as [BaseRouter]
 * (AppContainer.navigator() returns the BaseRouter), including its companion helpers such as
 * findRouterFragment.
 */
typealias Navigator = BaseRouter
