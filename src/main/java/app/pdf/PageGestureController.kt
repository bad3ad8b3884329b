package app.pdf

import android.view.View

/**
 * The touch gestures of the view a document's pages show in: which of pinch zoom, pan and swipe it
 * answers, and whether the page shows as text.
 */
class PageGestureController {

    class State {
        var pinchZoomEnabled = true
        var panEnabled = true
        var swipeEnabled = true
        var textMode = false
    }

    val state = State()

    var view: View? = null
        private set

    fun bindView(view: View) {
        this.view = view
    }

    fun setTextMode(textMode: Boolean) {
        state.textMode = textMode
        view?.invalidate()
    }
}
