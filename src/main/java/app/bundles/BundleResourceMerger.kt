/*
 * Merges a bundle-list resource and an issue-list resource into one resource of issue and bundle
 * pairs. Empty in either input wins first, then loading, then error with a combined message and
 * recoverability, and any other non-success state yields empty.
 */
package app.bundles

import app.account.Resource
import app.account.Resource.EmptyResource
import app.account.Resource.ErrorResource
import app.account.Resource.LoadingResource
import app.account.Resource.SuccessResource
import app.account.isError
import app.account.isLoading
import app.account.isRecoverable
import app.account.isSuccess
import app.account.messageOf
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import issues.IssueItem
import kotlin.jvm.functions.Function2

object BundleResourceMerger :
    Function2<Resource<List<Bundle>>, Resource<List<IssueItem>>, Resource<List<Pair<IssueItem, Bundle>>>> {
    override fun invoke(
        p1: Resource<List<Bundle>>,
        p2: Resource<List<IssueItem>>
    ): Resource<List<Pair<IssueItem, Bundle>>> {
        if (p1 is EmptyResource || p2 is EmptyResource) return EmptyResource()
        if (p1.isLoading || p2.isLoading) return LoadingResource()
        if (p1.isError || p2.isError) return ErrorResource(p1.messageOf(p2), p1.isRecoverable(p2))
        if (!p1.isSuccess || !p2.isSuccess) return EmptyResource()

        val pairs = p2.getData()?.map { issue ->
            val bundle = p1.getData()?.find { it.number.toInt() == issue.product.productId }
            if (bundle != null) Pair(issue, bundle) else null
        }?.filterNotNull()

        return if (pairs == null) EmptyResource() else SuccessResource(pairs, false)
    }
}
