/*
 * Pushes any error into the given subject as an error state, built with the cache owner's context,
 * so observers see the failure as a value and not as a terminated stream.
 */
package app.books3

import io.reactivex.rxjava3.subjects.BehaviorSubject

import app.account.Resource
import app.ext.toErrorState
import app.profile.ProfileList

class BookErrorHandler2(
    val subject: BehaviorSubject<Resource<ProfileList>>,
    val owner: UserBooksCache,
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        subject.onNext(throwable.toErrorState(owner.context))
    }
}
