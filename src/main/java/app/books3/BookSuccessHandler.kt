package app.books3

import app.account.Resource
import app.profile.ProfileList

/**
 * Pushes a loaded profile list into the subject as a success resource.
 */
class BookSuccessHandler(
    val subject: cr.a_2<Resource<ProfileList>>,
) : (ProfileList) -> Unit {
    override fun invoke(userBookList: ProfileList) {
        subject.b(Resource.SuccessResource(userBookList, false))
    }
}
