/*
 * Stores each emitted base URL on the holder; null throws.
 */
package app.library2

class BaseUrlUpdater(private val target: BaseUrlHolder) : (String?) -> Unit {
    override fun invoke(baseUrl: String?) {
        target.baseUrl = baseUrl!!
    }
}
