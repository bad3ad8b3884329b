package app.radio

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import model.Issue

/**
 * Attaches the stored reading position to every issue emitted, cached or freshly loaded.
 */
internal object RadioItemMapper : SingleTransformer<Issue, Issue> {

    override fun apply(radioItemSingle: Single<Issue>): SingleSource<Issue> {
        return radioItemSingle.doOnSuccess(ReadingStateLoader)
    }
}
