/*
 * Turns an issue access status into a Single that emits that same status, querying billing for its
 * product ids first when there are any.
 */
package app.catalog.ui

import app.billing.ListMapper
import app.billing.SkuMapper
import app.books4.TypedMapper
import app.issueaccess.IssueAccessStatus
import com.evsanor.pressreader.android.ui.IssueViewModel
import io.reactivex.rxjava3.core.Single

internal class SkuAccessMapper(private val presenter: IssueViewModel) :
    Function1<IssueAccessStatus, Any> {
    override fun invoke(accessStatus: IssueAccessStatus): Any {
        // With no product ids, no billing query runs and the status is wrapped at once.
        return if (accessStatus.productIds.isNotEmpty()) {
            // The queried skus are mapped, then the last mapper's lambda ignores its input and
            // returns accessStatus. The status therefore arrives only after the query emits.
            presenter.billingManager.querySkus(accessStatus.productIds)
                .map(ListMapper(SkuMapper, 0))
                .map(TypedMapper({ _: Any? ->
                    accessStatus
                }, 1))
        } else {
            Single.just(accessStatus)
        }
    }
}
