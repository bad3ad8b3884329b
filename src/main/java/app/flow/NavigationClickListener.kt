/*
 * Action code picks the target's type and effect: 0 page slider on a flow fragment, 1 radio on the
 * navigation panel, 2 catalog reload, 3 back in the details router, others a forwarded TextView
 * click; a mismatched target throws on the cast.
 */
package app.flow

import android.view.View
import android.widget.TextView
import app.catalog6.CatalogRegistry
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import app.details.observers.PublicationDetailsFragment
import app.di4.AppContainer
import app.events.ToolbarItem
import model.PublicationsFilter
import app.details.observers.PublicationsFragment
import ui.publications.home.PublicationsViewModel

class NavigationClickListener(private val target: Any, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> (target as FlowFragment).onToolbarItemClick(ToolbarItem.ToolbarAction.PageSlider)
            1 -> (target as NewspaperViewNavigationPanel).postAction(ToolbarItem.ToolbarAction.Radio)
            2 -> {
                val viewModel = target as PublicationsViewModel
                // Other screens ignore the click; sources are reset before the active service's
                // catalog is obtained and the content reloaded.
                if (viewModel.currentScreen.value == PublicationsFilter.Publications) {
                    viewModel.resetSources()
                    CatalogRegistry.getOrCreateCatalog(
                        AppContainer.getInstance().serviceManager.getActiveService(),
                        true,
                    )
                    viewModel.reloadContent()
                }
            }
            // A null routerFragment makes this a no-op.
            3 -> (target as PublicationDetailsFragment).routerFragment?.handleBack()
            else -> (target as TextView).callOnClick()
        }
    }
}
