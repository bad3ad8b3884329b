package app.radio.ui

/**
 * Sends FourthAction to the fragment each time it is invoked.
 */
class ShareActionDispatcher(private val fragment: RadioFragment) : () -> Unit {
    override fun invoke(): Unit {
        fragment.handleAction(ReaderAction.FourthAction.instance)
    }
}
