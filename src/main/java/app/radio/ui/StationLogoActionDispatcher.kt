package app.radio.ui

/**
 * Sends RadioStationLogoAction to the fragment each time it is invoked.
 */
class StationLogoActionDispatcher(private val fragment: RadioFragment) : () -> Unit {
    override fun invoke(): Unit {
        fragment.handleAction(RadioStationLogoAction)
    }
}
