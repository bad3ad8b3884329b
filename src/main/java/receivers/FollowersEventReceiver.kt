package receivers

import app.events.ProfileFollowersLoadedEvent

/** Takes the followers of a profile once they are loaded. */
fun interface FollowersEventReceiver {
    fun receive(event: ProfileFollowersLoadedEvent?)
}
