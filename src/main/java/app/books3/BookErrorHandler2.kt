package app.books3

import app.account.Resource
import app.ext.toErrorState
import app.profile.ProfileList

/**
 * Converts a failure into an error resource using the cache's context.
 */
class BookErrorHandler2(
    val subject: cr.a_2<Resource<ProfileList>>,
    val owner: UserBooksCache,
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        subject.b(throwable.toErrorState(owner.context))
    }
}
