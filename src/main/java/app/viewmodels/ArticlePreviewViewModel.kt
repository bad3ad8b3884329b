/*
 * Holds the article list and the Service for an article preview screen as LiveData. When the
 * ViewModel is cleared, it stops analytics, disposes the collected Rx subscriptions and clears the
 * host adapter if one is set.
 */
package app.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import analytics.CompositeAnalyticsTracker
import app.ads.AdViewFactory
import app.seltanix.collections.BookmarksAdapter
import com.evsanor.pressreader.android.core.Service
import issue.layout.Article

class ArticlePreviewViewModel(
        val analyticsService: CompositeAnalyticsTracker,
        val advertisementFramework: AdViewFactory) : ViewModel() {

    val articlesLiveData = MutableLiveData<List<Article>>()
    val serviceLiveData = MutableLiveData<Service>()

    /**
     * Optional; clearing is skipped when no host has been assigned.
     */
    var host: BookmarksAdapter? = null

    val disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()

    override fun onCleared() {
        analyticsService.onStop()
        disposables.dispose()

        host?.clear()
    }
}
