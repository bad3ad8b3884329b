package app.books3

import android.content.Context
import app.account.Resource
import app.profile.ProfileList
import java.util.HashMap

/**
 * One subject per user id; entries are never removed here.
 */
class UserBooksCache(val context: Context) {

    val subscriptions = hq.a_2()
    val cache = HashMap<String, cr.a_2<Resource<ProfileList>>>()

    /**
     * First call for a user creates and stores an empty subject, so later calls share it.
     */
    fun getUserBooks(userId: String): cr.a_2<Resource<ProfileList>> {
        val cached = cache[userId]
        return if (cached != null) {
            cached
        } else {
            val subject = cr.a_2.w<Resource<ProfileList>>(Resource.EmptyResource())
            cache[userId] = subject
            subject
        }
    }
}
