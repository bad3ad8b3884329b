package app.store.ui

import android.graphics.Point
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.adapter.BaseHubAdapter
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * A hub grid adapter built from a section's own size, issue flag, subscriptions and mode.
 */
open class BaseAdapter2(
    baseUrl: String,
    pageSize: Point?,
    haveIssues: Boolean,
    disposables: CompositeDisposable?,
    mode: NewspaperFilter.Mode?
) : BaseHubAdapter(
    baseUrl,
    pageSize ?: Point(),
    haveIssues,
    disposables ?: CompositeDisposable(),
    mode ?: NewspaperFilter.Mode.All
) {
    val disposables: CompositeDisposable get() = subscription
}
