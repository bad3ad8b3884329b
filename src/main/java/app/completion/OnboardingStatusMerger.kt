/*
 * Merges onboarding status when one account is migrated into another service. zip subscribes to
 * both fetches and waits for both statuses. The chosen status is applied to local preferences
 * through the controller singleton and then PUT to the target service. A PUT failure still fails
 * the Completable after preferences have changed.
 */
package app.completion

import com.evsanor.pressreader.android.core.Service
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import account.migration.MergeStrategy
import account.migration.OnboardingSyncer

internal class OnboardingStatusMerger(private val strategy: MergeStrategy) : OnboardingSyncer {
    override fun migrate(from: String, to: Service): Completable {
        // The source is named only by token and uses the default service, while the target uses
        // its own service. Because fetchStatus maps errors to UNKNOWN, these fetches do not fail
        // the zip.
        val fetchFrom = OnboardingApi().fetchStatus(token = from)
        val fetchTo = OnboardingApi().fetchStatus(service = to)
        return Single.zip(fetchFrom, fetchTo, { fromStatus, toStatus ->
            when(strategy) {
                MergeStrategy.Skip -> toStatus
                MergeStrategy.Overwrite -> fromStatus
                MergeStrategy.Merge -> {
                    // For example, from CANCELLED_OR_ABORTED to COMPLETED gives COMPLETED, and
                    // from UNKNOWN to CANCELLED_OR_ABORTED gives CANCELLED_OR_ABORTED.
                    if(fromStatus == CompletionStatus.COMPLETED || toStatus == CompletionStatus.COMPLETED) {
                        CompletionStatus.COMPLETED // completed has the highest priority
                    } else if(fromStatus == CompletionStatus.CANCELLED_OR_ABORTED || toStatus == CompletionStatus.CANCELLED_OR_ABORTED) {
                        CompletionStatus.CANCELLED_OR_ABORTED // cancelled or aborted has the second highest priority
                    } else {
                        toStatus // otherwise, use the status of the target service
                    }
                }
            }
        }).flatMapCompletable { status ->
            OnboardingStatusController.getInstance().applyStatus(status)
            OnboardingApi().postStatus(status, to).ignoreElement()
        }
    }
}
