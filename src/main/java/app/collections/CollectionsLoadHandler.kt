/*
 * Reacts to a collection-load Resource by updating the fragment's loading indicator and, on
 * success, wiring its RecyclerView to show that user collection. The collection source and adapter
 * are built only on the first success. Every success then resets the spacing decoration, adds a
 * toolbar scroll listener and installs a GridLayoutManager whose span count comes from an integer
 * resource. The fragment supplies the views, configuration and view model, and it receives the new
 * source and adapter.
 */
package app.collections

import android.util.TypedValue
import androidx.recyclerview.widget.GridLayoutManager
import app.account.Resource
import app.feed.UserCollectionSource
import app.preview.ArticlePreviewLayoutManager
import app.preview.PageListAdapter
import app.newspaper.ui.ServiceLocator
import decoration.SpacingDecoration
import app.ui.SpanSizeFactory
import app.ui.bindLoadingStatus
import app.ui.clearItemDecorations
import app.feed.ArticleLanguageApplier
import com.evsanor.zubeteandroid.R

class CollectionsLoadHandler(private val owner: CollectionsBaseFragment) : (Resource<String>?) -> Unit {
    override fun invoke(resource: Resource<String>?) {
        // Nothing is bound once the fragment has no view, and a null resource is ignored; every
        // other state reaches bindLoadingStatus.
        val targetView2 = owner.view ?: return
        if (resource == null) return
        val loadingStatus = owner.loadingStatus
        bindLoadingStatus(resource, loadingStatus, null)
        if (resource is Resource.SuccessResource) {
            val userCollectionId = resource.data
            val recyclerView2 = owner.recyclerView ?: return
            val context = targetView2.context
            // The adapter is reused on later successes, so a different collection id after the
            // first success does not rebuild the source.
            if (owner.adapter == null) {
                val serviceLocator = ServiceLocator.getService()
                val collection = owner.viewModel.selectedCollection
                val source = UserCollectionSource(
                    serviceLocator, userCollectionId,
                    collection
                )
                owner.collectionSource = source
                source.attachApplier(ArticleLanguageApplier(context))
                val layoutManager = owner.isMultiColumn
                // With article downloads supported the adapter gets a PageListAdapter; otherwise
                // it gets a plain ArticlePreviewLayoutManager built with zero arguments.
                val buttonResources: ArticlePreviewLayoutManager = if (!owner.appConfiguration.features.getSupportsDownloadArticles()) {
                    ArticlePreviewLayoutManager(context, 0, 0)
                } else {
                    PageListAdapter(context)
                }
                owner.adapter = CollectionsBaseFragment.BookmarksAdapter(layoutManager, owner, source, buttonResources)
            }
            val typedValue = TypedValue()
            context.resources
                .getValue(R.integer.rss_column_count, typedValue, true)
            // Spacing follows the column count only in multi-column mode; a column resource of 3
            // gives 3 there and 1 otherwise.
            val spacingDecoration = if (owner.isMultiColumn) {
                typedValue.data
            } else {
                1
            }
            // Clearing first keeps repeated successes from stacking spacing decorations.
            recyclerView2.clearItemDecorations()
            recyclerView2.addItemDecoration(SpacingDecoration(spacingDecoration))
            val toolbar = owner.toolbar
            if (toolbar != null) {
                recyclerView2.addOnScrollListener(
                    CollectionsBaseFragment.ToolbarScrollListener(
                        toolbar
                    )
                )
            }
            val gridLayoutManager = GridLayoutManager(context, typedValue.data)
            val adapter2 = owner.adapter
            if (adapter2 != null) {
                gridLayoutManager.spanSizeLookup = SpanSizeFactory.createSpanSizeLookup(
                    owner.isMultiColumn, adapter2, typedValue.data
                )
            }
            recyclerView2.layoutManager = gridLayoutManager
            recyclerView2.adapter = adapter2
            val adapter = owner.adapter
            if (adapter != null && !owner.appConfiguration.features.getSupportsDownloadArticles()) {
                // Runs after the adapter is attached; reapplies the plain preview layout only when
                // article downloads are unsupported.
                adapter.layoutManager = ArticlePreviewLayoutManager(targetView2.context, 0, 0)
            }
        }
    }
}
