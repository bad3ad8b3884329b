package app.radio.ui

/**
 * Sends RadioShareAction to the fragment each time it is invoked.
 */
class ShareActionDispatcher(private val fragment: RadioFragment) : () -> Unit {
    override fun invoke(): Unit {
        fragment.handleAction(RadioShareAction)
    }
}
