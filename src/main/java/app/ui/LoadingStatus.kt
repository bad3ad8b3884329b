package app.ui

import app.account.Resource
import com.evsanor.pressreader.android.view.LoadingStatusView

/**
 * Shows a resource's state in a loading status view: the spinner (with loadingMessage) while it
 * loads, the error message (with a retry button when recoverable) on error, emptyMessage when
 * nothing was found, and nothing once there is data. A null view is skipped.
 */
fun showLoadingStatus(
    resource: Resource<*>?,
    view: LoadingStatusView?,
    loadingMessage: String?,
    emptyMessage: String? = null
) {
    if (view == null) return
    when (resource) {
        is Resource.LoadingResource -> view.showMessage(loadingMessage)
        is Resource.ErrorResource -> view.showMessageWithButton(resource.message, resource.recoverable)
        is Resource.EmptyResource, null -> if (emptyMessage != null && resource != null) view.showMessageWithButton(emptyMessage) else view.hide()
        is Resource.SuccessResource -> {
            val data = resource.data
            val empty = data == null || (data is Collection<*> && data.isEmpty())
            if (empty && emptyMessage != null) view.showMessageWithButton(emptyMessage) else view.hide()
        }
    }
}

fun bindLoadingStatus(resource: Resource<*>?, view: LoadingStatusView?, loadingMessage: String?, emptyMessage: String? = null) =
    showLoadingStatus(resource, view, loadingMessage, emptyMessage)

fun handleLoadingStatus(resource: Resource<*>?, view: LoadingStatusView?, loadingMessage: String?, emptyMessage: String? = null) =
    showLoadingStatus(resource, view, loadingMessage, emptyMessage)

fun bindStatus(resource: Resource<*>?, view: LoadingStatusView?, loadingMessage: String?, emptyMessage: String? = null) =
    showLoadingStatus(resource, view, loadingMessage, emptyMessage)

fun Resource<*>?.bindLoadingStatus(view: LoadingStatusView?, loadingMessage: String?) =
    showLoadingStatus(this, view, loadingMessage)
fun Resource<*>?.bindResult(view: LoadingStatusView?, loadingMessage: String?) =
    showLoadingStatus(this, view, loadingMessage)
