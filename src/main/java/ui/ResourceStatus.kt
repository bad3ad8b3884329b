package ui

import app.account.Resource
import com.evsanor.pressreader.android.view.LoadingStatusView

/**
 * Shows a resource's state in the status view: progress (with [loadingText]) while loading, the
 * error with a retry button when it can be retried, [emptyText] for a result with no items, and
 * nothing once there are items to show.
 */
fun Resource<*>.bind(view: LoadingStatusView?, loadingText: String?, emptyText: String?) {
    view ?: return
    when (this) {
        is Resource.LoadingResource -> view.showMessage(loadingText)
        is Resource.ErrorResource -> view.showMessageWithButton(message, recoverable)
        is Resource.EmptyResource -> view.hide()
        is Resource.SuccessResource -> {
            val items = data
            if (items == null || (items is Collection<*> && items.isEmpty())) view.showMessageWithButton(emptyText) else view.hide()
        }
    }
}
