/*
 * Wraps a syncer as a function that migrates the fixed account into the context's target service.
 */
package account.migration

import io.reactivex.rxjava3.core.Completable

class MigrationRunner(private val accountId: String, private val context: MigrationContext) : (
    OnboardingSyncer) -> Completable
{
    override fun invoke(p1: OnboardingSyncer): Completable {
        // context.to must be set first, or the lateinit read throws; any migration error becomes
        // normal completion.
        return p1.migrate(accountId, context.to).onErrorComplete()
    }
}
