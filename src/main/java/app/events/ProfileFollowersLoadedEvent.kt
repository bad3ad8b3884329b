/*
 * Event pairing a profile id with the parsed follower list for it.
 */
package app.events

import app.profile.ProfileListParser

class ProfileFollowersLoadedEvent(val profileId: String, val followers: ProfileListParser)
