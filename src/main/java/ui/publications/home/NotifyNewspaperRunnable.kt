/*
 * Rx completion action that posts the changed publication to the view model's newspaperChanged,
 * unless the view model has already been cleared.
 */
package ui.publications.home

import io.reactivex.rxjava3.functions.Action

import com.evsanor.pressreader.android.core.catalog.Publication

internal class NotifyNewspaperRunnable(
    val owner: PublicationsViewModel,
    val newspaper: Publication,
) : Action {
    override fun run() {
        if (!owner.cleared)
            owner.newspaperChanged.setValue(newspaper)
    }
}
