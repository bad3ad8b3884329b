package app.purchase2

import android.widget.ImageView

/** The views the publication screens fill from their view model. */
interface PublicationsViewModelContract {
    /** A row that shows a preview image. */
    interface PreviewHolder {
        val image: ImageView
    }
}
