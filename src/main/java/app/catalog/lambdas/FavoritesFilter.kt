/*
 * Predicate selecting filters in favorites mode, used to evict those cached entries.
 */
package app.catalog.lambdas

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

object FavoritesFilter : Function1<NewspaperFilter, Boolean> {
    override fun invoke(filter: NewspaperFilter): Boolean {
        return filter.mode === NewspaperFilter.Mode.Favorites
    }
}
