package app.account

/** The data a resource carries, whatever its state (null when it has none). */
val <T> Resource<T>.data: T?
    get() = getData()

// Call forms of isLoading, isSuccess, isError and hasResult, for callers that write them as calls.
@JvmName("isLoadingCall")
fun Resource<*>?.isLoading(): Boolean = isLoading

@JvmName("isSuccessCall")
fun Resource<*>?.isSuccess(): Boolean = isSuccess

@JvmName("isErrorCall")
fun Resource<*>?.isError(): Boolean = isError

@JvmName("hasResultCall")
fun Resource<*>?.hasResult(): Boolean = hasResult

@JvmName("isEmptyCall")
fun Resource<*>?.isEmpty(): Boolean = isEmpty
