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

    var host: BookmarksAdapter? = null

    val disposables = hq.a_2()

    override fun onCleared() {
        analyticsService.onStop()
        disposables.d()

        host?.let { host ->
            host.compositeHeaderAdapter.removeAllAdapters()
            host.contentAdapter.clear()
        }
    }
}
