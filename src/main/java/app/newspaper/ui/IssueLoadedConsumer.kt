package app.newspaper.ui

import io.reactivex.rxjava3.functions.Consumer
import issues.IssueItemView

/** The issue of an item view is in the library now: the view stops its progress and opens it. */
class IssueLoadedConsumer(private val view: IssueItemView) : Consumer<Any> {
    override fun accept(loaded: Any) {
        view.hideProgress()
        view.listener.onOpen(view.item.newspaperInfo)
    }
}
