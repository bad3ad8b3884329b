/*
 * Builds the picker's grouped list from a loaded response and reports the load status in the
 * fragment's status view. Only names without a slash, and names with a single leading slash, start
 * a group. The list goes into a new CollectionsAdapter, which gets the response's cid and a
 * CollectionPickerListener bound to the fragment.
 */
package collections

import app.account.ListResponse
import app.account.Resource
import app.article.ArticleCollection
import app.ui.showLoadingStatus
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.pressreader.android.view.expandablerecyclerview.models.ExpandableGroup
import com.evsanor.zubeteandroid.R

/**
 * Handler of being loaded collections.
 */
class CollectionsLoadedHandler(private val fragment: CollectionsPopupFragment)
    : (@ParameterName(name = "response") ListResponse<ArticleCollection>) -> Unit {
    override fun invoke(response: ListResponse<ArticleCollection>) {
        val list = ArrayList<ExpandableGroup<Collection>>()

        response.data()?.let { collections ->
            collections.forEach { collection ->
                if (!collection.name.contains('/'))
                    list.add(ExpandableGroup(collection.name, listOf(collection)))
                else if (collection.name.startsWith("/")) {
                    if (collection.name.filter { it == '/' }.length == 1) {
                        // This skips a title that is already present, so a repeated top-level name
                        // yields only one group.
                        if (list.find { it.title == collection.name } == null) {
                            val items = collections.filter { it.name.startsWith("${collection.name}/") }
                            list.add(ExpandableGroup(collection.name, items))
                        }
                    }
                }
            }

            fragment.recyclerView?.adapter =
                    CollectionsAdapter(list).also { adapter ->
                        adapter.cid = collections.cid
                        adapter.listener = CollectionPickerListener(fragment)
                    }
        }

        // The status is shown even when data is null, so error, loading and empty states still
        // reach the view while the adapter is left unchanged.
        fragment.loadingStatusView?.let { view ->
            showLoadingStatus(response.toResource(), view, null, fragment.getString(R.string.collections_empty_result))
        }
    }
}

/** The list state as the loading status view reads it. */
private fun <T> ListResponse<T>.toResource(): Resource<T> = when (this) {
    is ListResponse.ResourceSuccess -> Resource.SuccessResource(data, false)
    is ListResponse.ResourceError -> Resource.ErrorResource(error?.message.orEmpty(), true)
    is ListResponse.Loading -> Resource.LoadingResource()
    is ListResponse.Empty -> Resource.EmptyResource()
}
