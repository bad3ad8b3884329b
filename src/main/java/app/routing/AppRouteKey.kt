package app.routing

/** A route's key that is told when the task run under it has finished (even after a failure). */
interface AppRouteKey {
    fun onTaskFinished()
}
