/*
 * Retry action for the error dialog that calls setNewspaperSelected again with the same flag and
 * publication.
 */
package ui.publications.home

import com.evsanor.pressreader.android.core.catalog.Publication

internal class SubscribeNewspaperRunnable(
    val viewModel: PublicationsViewModel,
    val subscribe: Boolean,
    val newspaper: Publication,
) : Runnable {
    override fun run() {
        viewModel.setNewspaperSelected(subscribe, newspaper)
    }
}
