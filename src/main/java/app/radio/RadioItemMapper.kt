/*
 * Shared transformer that attaches ReadingStateLoader to a Single of Issue, so every successful
 * issue gets its saved reading position applied.
 */
package app.radio

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.core.SingleTransformer
import model.Issue

internal object RadioItemMapper : SingleTransformer<Issue, Issue> {

    override fun apply(radioItemSingle: Single<Issue>): SingleSource<Issue> {
        return radioItemSingle.doOnSuccess(ReadingStateLoader)
    }
}
