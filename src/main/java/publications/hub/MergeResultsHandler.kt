/*
 * Merges a newly loaded page of interests into the items already held and publishes the merged
 * list as a success on the view model's interests state.
 */
package publications.hub

import app.account.Resource.SuccessResource
import app.books3.InterestsRepository
import app.catalog.Interest

class MergeResultsHandler (
    private val items: List<Interest>?,
    private val helper: InterestsRepository,
    private val viewModel: SearchViewModel2
) : (List<Interest>) -> Unit {
    override fun invoke(results: List<Interest>) {

        val mergedInterestsList = mutableListOf<Interest>()
        // When items is null, the merge starts from an empty list.
        items?.let { mergedInterestsList.addAll(it) }
        helper.addNewInterests(mergedInterestsList, results)

        viewModel.interestsState.value =
            viewModel.interestsState.value?.let {
                // The flag is true only when the page came back full, e.g. 20 results with a
                // pageSize of 20; 19 results give false.
                SuccessResource(
                    mergedInterestsList,
                    results.size >= helper.pageSize
                )
            }
    }
}
