package ui.publications.home

import com.evsanor.pressreader.android.core.catalog.Publication

internal class NotifyNewspaperRunnable(
    val owner: PublicationsViewModel,
    val newspaper: Publication,
) : iq.a_2 {
    override fun run() {
        // Skips the update once the view model has been cleared, so a late completion never pushes
        // into a torn-down screen.
        if (!owner.cleared)
            owner.newspaperChanged.k(newspaper)
    }
}
