package follow

import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Keeps the interests the reader follows; followingUpdates tells the screens whenever one is
 * followed. onError runs when there is nothing to follow.
 */
class FeatureFlags {
    val followedInterests: MutableSet<String> = LinkedHashSet()
    val followingUpdates: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    fun follow(interestId: String?, onError: Runnable) {
        if (interestId.isNullOrEmpty()) {
            onError.run()
            return
        }
        synchronized(followedInterests) { followedInterests.add(interestId) }
        followingUpdates.onNext(true)
    }

    companion object {
        @JvmField val instance = FeatureFlags()
    }
}
