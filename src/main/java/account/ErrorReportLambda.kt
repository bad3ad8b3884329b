/*
 * Sets an ErrorEffect with the throwable's possibly null message on the owning AccountViewModel
 * first, and only then logs it with Timber.
 */
package account

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class ErrorReportLambda(val owner: AccountViewModel) :
    Lambda<Unit>(1),
    Function1<Throwable, Unit> {
    override fun invoke(p0: Throwable) {
        owner.setEffect(AccountEffect.ErrorEffect(p0.message))
        timber.log.Timber.e(p0)
    }
}
