package presenters

import io.reactivex.rxjava3.functions.Consumer
import issues.IssueItemView
import timber.log.Timber

/** A load for an item view failed: the error is logged and the view's progress stops. */
class PresenterConsumer(private val view: IssueItemView, private val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.tag("IssueItemView$kind").e(error)
        view.hideProgress()
    }
}
