package app.account

/**
 * The state of a list loaded from the server: loaded (with its items), failed, still loading, or
 * loaded but empty.
 */
sealed class ListResponse<T> {

    /** The items of a loaded list; null in every other state. */
    open fun data(): T? = null

    class ResourceSuccess<T>(@JvmField val data: T) : ListResponse<T>() {
        override fun data(): T? = data
    }

    class ResourceError<T>(@JvmField val error: Throwable? = null) : ListResponse<T>()

    class Loading<T> : ListResponse<T>()

    class Empty<T> : ListResponse<T>()
}
