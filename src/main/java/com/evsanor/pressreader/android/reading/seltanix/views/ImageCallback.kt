package com.evsanor.pressreader.android.reading.seltanix.views

import android.view.View
import android.widget.ImageView

/** Told when a preview's image is loaded: its holder's owner shows the image in place of its placeholder. */
interface ImageCallback {
    val holder: Holder

    interface Holder {
        val owner: Owner
    }

    interface Owner {
        val image: ImageView
        val placeholder: View
    }
}
