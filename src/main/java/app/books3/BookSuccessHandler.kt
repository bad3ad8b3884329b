/*
 * Publishes a loaded profile list into the subject as a success resource, passing false for the
 * resource's second argument.
 */
package app.books3

import io.reactivex.rxjava3.subjects.BehaviorSubject

import app.account.Resource
import app.profile.ProfileList

class BookSuccessHandler(
    val subject: BehaviorSubject<Resource<ProfileList>>,
) : (ProfileList) -> Unit {
    override fun invoke(userBookList: ProfileList) {
        subject.onNext(Resource.SuccessResource(userBookList, false))
    }
}
