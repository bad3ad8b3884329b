package popup

import android.view.View

/** A popup's content: its listener hears when the content view has been created. */
object PopupController {
    interface ContentListener {
        fun onContentCreated(view: View)
    }
}
