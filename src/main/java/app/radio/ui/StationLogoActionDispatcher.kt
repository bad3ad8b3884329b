package app.radio.ui

/**
 * Sends SecondAction to the fragment each time it is invoked.
 */
class StationLogoActionDispatcher(private val fragment: RadioFragment) : () -> Unit {
    override fun invoke(): Unit {
        fragment.handleAction(ReaderAction.SecondAction.instance)
    }
}
