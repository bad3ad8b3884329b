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

/**
 * Pairs each issue with the bundle whose number matches the issue's bundle id.
 */
object BundleResourceMerger :
    Function2<Resource<List<Bundle>>, Resource<List<IssueItem>>, Resource<List<Pair<IssueItem, Bundle>>>> {
    override fun invoke(
        p1: Resource<List<Bundle>>,
        p2: Resource<List<IssueItem>>
    ): Resource<List<Pair<IssueItem, Bundle>>> {
        // Precedence is empty, then loading, then error, so one side still loading hides an error
        // on the other.
        if (p1 is EmptyResource || p2 is EmptyResource) return EmptyResource()
        if (isLoading(p1) || isLoading(p2)) return LoadingResource()
        if (isError(p1) || isError(p2)) return ErrorResource(messageOf(p1, p2), isRecoverable(p1, p2))
        if (!isSuccess(p1) || !isSuccess(p2)) return EmptyResource()

        val pairs = p2.data?.map { issue ->
            val bundle = p1.data?.find { it.number.toInt() == issue.bundleInfo.bundleId }
            if (bundle != null) Pair(issue, bundle) else null
        }?.filterNotNull()

        return if (pairs == null) EmptyResource() else SuccessResource(pairs, false)
    }
}
