/*
 * Adapts an RxJava Consumer so each emitted item reaches either a plain one-argument function or
 * an EventBus post, chosen by the integer given at construction. For variants 0 to 6 the target
 * must be a function. Otherwise the target must be a String, and the received item must be a
 * ProfileListParser; both go into the posted event.
 */
package app.listeners

import on.EventBus
import app.events.ProfileFollowersLoadedEvent
import app.profile.ProfileListParser
import io.reactivex.rxjava3.functions.Consumer

class ConsumerDispatcher(logic: Any, what: Int) : Consumer<Any> {
    val target: Any
    // variants below 7 forward to a wrapped function, the rest post a followers event
    val variant: Int
    init { this.target = logic; this.variant = what }
    @Suppress("UNCHECKED_CAST")
    override fun accept(arg: Any) {
        when (variant) {
            0 -> (target as (Any?) -> Unit)(arg)
            1 -> (target as (Any?) -> Unit)(arg)
            2 -> (target as (Any?) -> Unit)(arg)
            3 -> (target as (Any?) -> Unit)(arg)
            4 -> (target as (Any?) -> Unit)(arg)
            5 -> (target as (Any?) -> Unit)(arg)
            6 -> (target as (Any?) -> Unit)(arg)
            else -> EventBus.get().post(ProfileFollowersLoadedEvent(target as String, arg as ProfileListParser))
        }
    }
}
