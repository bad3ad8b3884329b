package issue.layout

/**
 * A page's video player; its CancelHandler is told when a video held in forced full screen is
 * closed with the full-screen button.
 */
interface VideoPlayer {
    fun interface CancelHandler {
        fun onCancel()
    }
}
