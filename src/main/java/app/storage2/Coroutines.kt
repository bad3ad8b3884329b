package app.storage2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** Runs a suspending request off the main thread as a flow of its one result or failure. */
object Coroutines {
    fun <T> execute(block: suspend () -> T): Flow<Result<T>> =
        flow { emit(runCatching { block() }) }.flowOn(Dispatchers.IO)
}
