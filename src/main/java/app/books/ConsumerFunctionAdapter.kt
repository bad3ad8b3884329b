/*
 * Wraps one untyped Kotlin function so RxJava can use it as either a Consumer or a Function. As a
 * Consumer the result is dropped. As a Function, the kind set at construction picks the type the
 * result is cast to.
 */
package app.books

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import kotlin.Unit
import app.article.ArticleCollection

class ConsumerFunctionAdapter(private val function: (Any?) -> Any?, private val kind: Int) : Consumer<Any>, Function<Any, Any> {

    /**
     * Every branch makes the same call, so kind has no effect here.
     */
    override fun accept(item: Any) {
        when (kind) {
            0 -> function(item)
            1 -> function(item)
            2 -> function(item)
            else -> function(item)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): Any {
        return when (kind) {
            0 -> function(t) as BookPagedResult
            1 -> function(t) as Service
            2 -> function(t) as Unit
            3 -> function(t)!!
            else -> function(t) as ArticleCollection
        }
    }
}
