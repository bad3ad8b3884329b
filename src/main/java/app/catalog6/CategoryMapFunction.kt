package app.catalog6

import io.reactivex.rxjava3.functions.Function

/** Maps a value with the wrapped function (kind 0: the custom-category collector). */
class CategoryMapFunction(private val target: Any, private val kind: Int) : Function<Any, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any): Any = (target as (Any?) -> Any)(input)
}
