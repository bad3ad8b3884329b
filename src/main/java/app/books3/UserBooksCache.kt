/*
 * Hands out one BehaviorSubject of profile-list state per user id. The subject is created on the
 * first request with an empty value, so any later subscriber gets the current state immediately,
 * and the same subject is returned for that id afterwards.
 */
package app.books3

import io.reactivex.rxjava3.subjects.BehaviorSubject

import io.reactivex.rxjava3.disposables.CompositeDisposable

import android.content.Context
import app.account.Resource
import app.profile.ProfileList
import java.util.HashMap

class UserBooksCache(val context: Context) {

    val subscriptions = CompositeDisposable()
    val cache = HashMap<String, BehaviorSubject<Resource<ProfileList>>>()

    fun getUserBooks(userId: String): BehaviorSubject<Resource<ProfileList>> {
        val cached = cache[userId]
        return if (cached != null) {
            cached
        } else {
            val subject = BehaviorSubject.createDefault<Resource<ProfileList>>(Resource.EmptyResource())
            cache[userId] = subject
            subject
        }
    }
}
