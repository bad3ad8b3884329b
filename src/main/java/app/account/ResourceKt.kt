/*
 * Null-tolerant extension helpers over Resource: state predicates, payload access, and combining
 * resources into a Pair or Quad of their data. merge ranks states as empty, then loading, then
 * error, then success, and keeps both payloads. The argument forms carry @JvmName because they
 * would otherwise share a JVM signature with the receiver forms.
 */
package app.account

import app.util.Quad

val Resource<*>?.isLoading: Boolean
    get() = this is Resource.LoadingResource

/**
 * Null gives false; otherwise it is true only for empty and error states, which are neither
 * success nor loading.
 */
val Resource<*>?.isIdle: Boolean
    get() = this?.let { !isSuccess && !isLoading } ?: false

val <T> Resource<T>?.dataOf
    get() = this?.getData()

/**
 * Unlike the other predicates, a null resource counts as empty.
 */
val Resource<*>?.isEmpty: Boolean
    get() = this == null || this is Resource.EmptyResource

/**
 * A null resource becomes a LoadingResource with no data and fromCache false.
 */
val <T> Resource<T>?.toLoading: Resource.LoadingResource<T>
    get() = this?.loading() ?: Resource.LoadingResource()

/**
 * Example: Loading(a) with Error("x", true, b) gives Loading(Pair(a, b)), and Success(a) with
 * Error("x", true, b) gives Error("x", true, Pair(a, b)). An empty side wins over everything, and
 * a success result always has fromCache false.
 */
fun <T, D> Resource<T>.merge(res2: Resource<D>): Resource<Pair<T?, D?>> {
    return when {
        this is Resource.EmptyResource || res2 is Resource.EmptyResource -> Resource.EmptyResource()

        this.isLoading || res2.isLoading -> Resource.LoadingResource(this.pairOf(res2))

        this.isError || res2.isError -> Resource.ErrorResource(
            this.messageOf(res2),
            this.isRecoverable(res2),
            this.pairOf(res2)
        )

        else -> Resource.SuccessResource(this.pairOf(res2), false)
    }
}

/**
 * When both are errors, this resource's message wins; with no error on either side the message is
 * empty.
 */
fun <T, D> Resource<T>.messageOf(res2: Resource<D>): String {
    return when {
        this is Resource.ErrorResource -> this.message
        res2 is Resource.ErrorResource -> res2.message
        else -> ""
    }
}

/**
 * Like messageOf, this resource's error takes precedence, and with no error the result is false.
 */
fun <T, D> Resource<T>.isRecoverable(res2: Resource<D>): Boolean {
    return when {
        this is Resource.ErrorResource -> this.recoverable
        res2 is Resource.ErrorResource -> res2.recoverable
        else -> false
    }
}

fun <T, D, P, A> Resource<T>.quadOf(
    res2: Resource<D>,
    res3: Resource<P>,
    res4: Resource<A>,
): Quad<T?, D?, P?, A?> {
    return Quad(this.dataOf, res2.dataOf, res3.dataOf, res4.dataOf)
}

fun <T, D> Resource<T>.pairOf(res2: Resource<D>): Pair<T?, D?> {
    return Pair(this.dataOf, res2.dataOf)
}

val Resource<*>?.isError: Boolean
    get() = this is Resource.ErrorResource

val Resource<*>?.isSuccess: Boolean
    get() = this is Resource.SuccessResource

/**
 * True only for a non-null resource whose payload is non-null, so an empty resource never has
 * data.
 */
val Resource<*>?.hasData: Boolean
    get() = this != null && this.dataOf != null

/**
 * Success or error, whether or not data is present; loading and empty do not count.
 */
val Resource<*>?.hasResult: Boolean
    get() = this is Resource.SuccessResource || this is Resource.ErrorResource

// Call forms of dataOf, toLoading and hasData, as receiver and as argument.
fun <T> Resource<T>?.dataOf(): T? = this?.getData()

@JvmName("dataOfResource")
fun <T> dataOf(resource: Resource<T>?): T? = resource?.getData()

fun <T> Resource<T>?.toLoading(): Resource.LoadingResource<T> = this?.loading() ?: Resource.LoadingResource()

@JvmName("toLoadingResource")
fun <T> toLoading(resource: Resource<T>?): Resource.LoadingResource<T> = resource.toLoading()

fun Resource<*>?.hasData(): Boolean = this != null && this.getData() != null

@JvmName("hasDataResource")
fun hasData(resource: Resource<*>?): Boolean = resource.hasData()
