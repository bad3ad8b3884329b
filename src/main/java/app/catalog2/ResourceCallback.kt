/*
 * Reports the loader's stored newspapers resource rather than its arguments, so success and
 * failure both arrive as that state.
 */
package app.catalog2

import app.account.Resource

/**
 * Passes the newspapers resource to the callback.
 */
internal class ResourceCallback(private val callback: (Resource<List<String>>) -> Unit, private val loader: NewspaperListLoader) : (List<String>?, Throwable?) -> Unit {
    override fun invoke(newspapers: List<String>?, error: Throwable?) {
        callback.invoke(loader.newspapersResource)
    }
}
