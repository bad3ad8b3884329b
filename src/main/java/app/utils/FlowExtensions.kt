/*
 * mapResult applies a transform to each successful Result in a flow and passes failures through;
 * send launches a coroutine in the scope, so the caller never suspends.
 */
package app.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

inline fun <T, R> Flow<Result<T>>.mapResult(crossinline transform: suspend (T) -> R): Flow<Result<R>> {
    return map { value ->
        value.map { transform(it) }
    }
}

inline fun <T> Channel<T>.send(coroutineScope: CoroutineScope, value: T) {
    coroutineScope.launch(coroutineScope.coroutineContext) { send(value) }
}
