package app.routing

import android.app.Activity

/**
 * Puts together the router of a screen: the activity its pages open in and the listener told
 * about them.
 */
class RouterBuilder(val activity: Activity?) {
    var listener: Any? = null

    fun build(): RouterBuilder = this
}
