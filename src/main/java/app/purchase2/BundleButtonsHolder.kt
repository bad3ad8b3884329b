package app.purchase2

import android.view.ViewGroup

/** A row of bundle price buttons: the container holding them and a way to show as many as needed. */
interface BundleButtonsHolder {
    val buttonContainer: ViewGroup

    fun setButtonCount(count: Int)
}
