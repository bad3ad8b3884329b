/*
 * Attaches the publication sections adapter to the RecyclerView the first time it runs; later runs
 * only push the new items into the existing adapter.
 */
package app.details.observers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.publications.sections.PublicationSectionsAdapter

class AdapterSetupRunnable(
    private val view: View,
    private val owner: PublicationsFragment2,
    private val recyclerView: RecyclerView,
    private val items: List<Any>
) : Runnable {

    override fun run() {
        owner.sectionsAdapter?.update(items, recyclerView.context) ?: run {
            owner.sectionsAdapter = PublicationSectionsAdapter(owner.viewModel).apply {
                listener = SearchActionsHandler(owner)
                // measuredWidth is zero until the view has been measured, so this width is only
                // meaningful after layout.
                width = view.measuredWidth
                update(items, view.context)
                recyclerView.adapter = this
            }
        }
    }
}
