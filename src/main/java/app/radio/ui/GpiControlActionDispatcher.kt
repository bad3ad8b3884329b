package app.radio.ui

/**
 * Sends SeventhAction to the fragment each time it is invoked.
 */
class GpiControlActionDispatcher(private val fragment: RadioFragment) : () -> Unit {
    override fun invoke(): Unit {
        fragment.handleAction(ReaderAction.SeventhAction.instance)
    }
}
