/*
 * Builds a new SearchDatabase over the provided DatabaseHelper on each get(); AppContainer exposes
 * one as preferenceStore.
 */
package app.di4

import app.account.DatabaseHelper
import dagger.internal.Factory
import javax.inject.Provider
import app.search2.SearchDatabase

class PreferenceStoreFactory(val module: AppModule,
                             val databaseHelper: Provider<DatabaseHelper>) : Factory<SearchDatabase> {

    override fun get(): SearchDatabase {
        val helper: DatabaseHelper = databaseHelper.get()
        return SearchDatabase(helper)!!
    }
}
