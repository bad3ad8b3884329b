package app.radio.ui

/**
 * Sends OnAnimationEnd to the fragment each time it is invoked.
 */
class AnimationEndDispatcher(private val fragment: RadioFragment) : () -> Unit {
    override fun invoke(): Unit {
        fragment.handleAction(OnAnimationEnd)
    }
}
