/*
 * States the fragment renders; only a loaded state carrying the feed exists.
 */
package app.dataprovider

import app.feed.SimilarStoriesFeed

sealed interface ViewState {
    class LoadedState(val dataProvider: SimilarStoriesFeed) : ViewState
}
