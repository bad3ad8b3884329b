package app.viewer

/** A screen that handles the back press itself; true when the press was used. */
interface BackHandler {
    fun handleBack(): Boolean
}
