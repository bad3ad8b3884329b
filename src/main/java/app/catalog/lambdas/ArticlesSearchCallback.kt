/*
 * Delivers a page of article search results into the repository's live data, but only while that
 * live data still holds the loading state this callback was created for. This keeps a stale
 * response from overwriting a newer search.
 */
package app.catalog.lambdas

import app.account.Resource
import app.feed.rows.FeedItem
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult

internal class ArticlesSearchCallback(
    private val viewModel: SearchRepository,
    private val resultKey: Resource.LoadingResource<ArticlesSearchResult>,
    private val existingItems: List<FeedItem>
) : (List<FeedItem>) -> Unit{

    override fun invoke(result: List<FeedItem>) {
        if (viewModel.articlesLiveData.value == resultKey) {
            val mutableFeedItemList = ArrayList<FeedItem>()
            // Existing items go first and pending items after them, before the new page is merged
            // in; existingItems.size is passed alongside the combined list.
            mutableFeedItemList.addAll(existingItems);
            mutableFeedItemList.addAll(viewModel.pendingItems);

            viewModel.mergeArticles(mutableFeedItemList, result);

            viewModel.articlesLiveData.setValue(Resource.SuccessResource(
                ArticlesSearchResult(
                    mutableFeedItemList,
                    existingItems.size,
                    viewModel.searchArticleParams.item.queryText
                ), false
            ))
        }
    }
}
