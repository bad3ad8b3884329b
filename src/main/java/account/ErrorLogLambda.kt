/*
 * Logs a throwable with Timber, then sets an ErrorEffect with its possibly null message on the
 * owning AccountViewModel.
 */
package account

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class ErrorLogLambda(val owner: AccountViewModel) :
    Lambda<Unit>(1),
    Function1<Throwable, Unit> {
    override fun invoke(p0: Throwable) {
        timber.log.Timber.e(p0)
        owner.setEffect(AccountEffect.ErrorEffect(p0.message))
    }
}
