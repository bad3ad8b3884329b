/*
 * Gives the fragment the article and a similar-stories feed built from it on the first load
 * action. It publishes states through a conflated channel exposed as a flow.
 */
package app.dataprovider

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.di4.AppContainer
import app.feed.SimilarStoriesFeed
import app.navigation.BaseRouter
import app.utils.send
import issue.layout.Article
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class DataProviderViewModel : ViewModel() {

    /**
     * Must be set before the first onAction, since the feed is built from it then.
     */
    var dataSource: Article? = null
    lateinit var dataProvider: SimilarStoriesFeed

    /**
     * Conflated, so only the newest state not yet collected is kept and earlier ones are dropped.
     */
    private val actionChannel = Channel<ViewState>(Channel.CONFLATED)
    val stateFlow: Flow<ViewState> = actionChannel.receiveAsFlow()

    val navigationController: BaseRouter = AppContainer.peekInstance().navigationController

    fun onAction(action: ViewAction) {
        // The provider is created once and reused for later actions
        if (!::dataProvider.isInitialized) {
            dataProvider = SimilarStoriesFeed(dataSource)
        }
        actionChannel.send(viewModelScope, ViewState.LoadedState(dataProvider))
    }
}
