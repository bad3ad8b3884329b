/*
 * Predicate selecting filters in featured mode, used to evict those cached entries.
 */
package app.catalog.lambdas

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

object FeaturedFilter : Function1<NewspaperFilter, Boolean> {
    override fun invoke(filter: NewspaperFilter): Boolean {
        return filter.mode === NewspaperFilter.Mode.Featured
    }
}
