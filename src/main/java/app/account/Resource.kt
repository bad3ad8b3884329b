/*
 * A loading state that may carry data and a fromCache flag. Success requires data, loading and
 * error carry it optionally, and empty has none and is never from cache. The member helpers build
 * a state of another kind, defaulting data and fromCache to this one's, and map swaps the payload
 * type while keeping the kind.
 */
package app.account

sealed class Resource<T>(val fromCache: Boolean) {

    class SuccessResource<T>(
        @JvmField val data: T,
        fromCache: Boolean
    ) :
        Resource<T>(fromCache)

    class LoadingResource<T>(
        @JvmField val data: T? = null,
        fromCache: Boolean = false
    ) :
        Resource<T>(fromCache)

    class EmptyResource<T> : Resource<T>(false)

    class ErrorResource<T>(
        var message: String,
        val recoverable: Boolean,
        @JvmField val data: T? = null,
        fromCache: Boolean = false
    ) :
        Resource<T>(fromCache)

    /**
     * EmptyResource is the only subclass without data, so it alone reaches the null branch.
     */
    fun getData(): T? {
        return when (this) {
            is SuccessResource -> this.data
            is LoadingResource -> this.data
            is ErrorResource -> this.data
            else -> null
        }
    }

    fun toError(
        message: String,
        recoverable: Boolean,
        data: T? = this.getData(),
        fromCache: Boolean = this.fromCache
    ): ErrorResource<T> {
        return ErrorResource(message, recoverable, data, fromCache)
    }

    fun success(
        data: T,
        fromCache: Boolean = this.fromCache
    ): SuccessResource<T> {
        return SuccessResource(data, fromCache)
    }

    fun loading(
        data: T? = this.getData(),
        fromCache: Boolean = this.fromCache
    ): LoadingResource<T> {
        return LoadingResource(data, fromCache)
    }

    /**
     * A null payload turns a success into a recoverable "Data is null" error with fromCache false.
     * Empty stays empty whatever data is passed, and loading and error keep their message, flags
     * and fromCache.
     */
    fun <R> map(data: R?): Resource<R> {
        return when (this) {
            is SuccessResource -> {
                data?.let { SuccessResource(it, fromCache) }
                    ?: ErrorResource("Data is null", true)
            }
            is LoadingResource -> LoadingResource(data, fromCache)
            is ErrorResource -> ErrorResource(this.message, this.recoverable, data, fromCache)
            is EmptyResource -> EmptyResource()
        }
    }

    /** The state a resource is in, for observers that follow only the state. */
    enum class Status { SUCCESS, LOADING, EMPTY, ERROR }
}
