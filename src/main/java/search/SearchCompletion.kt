package search

import io.reactivex.rxjava3.functions.Action

/** Reports a finished request as a success (true) to the completion. */
class SearchCompletion(private val completion: (Boolean) -> Unit) : Action {
    override fun run() {
        completion(true)
    }
}
