/*
 * Posts the size of a successfully loaded article collection to the view model's radio count;
 * loading and error resources are ignored, and postValue lets this run off the main thread.
 */
package app.hub

import app.article.ArticleCollection
import app.account.Resource
import app.account.isSuccess

class HubItemCountUpdater(
    private val viewModel: HubViewModel
) : (Resource<ArticleCollection>) -> Unit {

    override fun invoke(resource: Resource<ArticleCollection>) {
        if (resource.isSuccess) {
            viewModel.radioCountLiveData.postValue(resource.getData()?.size)
        }
    }
}
