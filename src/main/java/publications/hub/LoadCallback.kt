/*
 * Handles a subscription result for the details screen: both outcomes clear the loading flag; an
 * error sets the pending-issue flag when retry is off and posts the error text, while success with
 * retry on posts one of two flags depending on booksMode.
 */
package publications.hub

import app.account.OrderHelper
import app.subscription4.SubscriptionManager

class LoadCallback(val owner: PublicationDetailsViewModel,
                   val retryEnabled: Boolean,
                   val booksMode: Boolean,
                   val stateHolder: OrderHelper.OrderState
) : SubscriptionManager.SubscriptionCallback {
    override fun onError(error: String?) {
        owner.isLoading.postValue(false)
        stateHolder.isHasPendingIssue = !retryEnabled
        owner.updateSubscribeButton()
        // A null error posts an empty string.
        owner.downloadPath.postValue(error.orEmpty())
    }

    override fun onSuccess() {
        owner.isLoading.postValue(false)
        if (retryEnabled) {
            if (booksMode)
                owner.isFavoriteChanged.postValue(true)
            else
                owner.showError.postValue(true)
        }
    }

}
