package tasks

import io.reactivex.rxjava3.functions.Action

/** A completion callback that does nothing, for work whose end needs no handling. */
object EmptyAction : Action {
    override fun run() {}
}
