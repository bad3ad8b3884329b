/*
 * Returns a new ServiceDao over the DatabaseHelper from the injected provider each time get() is
 * called.
 */
package app.di4

import app.account.DatabaseHelper
import dagger.internal.Factory
import app.data.ServiceDao
import javax.inject.Provider

class DatabaseFactory(val module: DebugFlags,
                      val databaseHelper: Provider<DatabaseHelper>) : Factory<ServiceDao> {

    override fun get(): ServiceDao {
        val helper: DatabaseHelper = databaseHelper.get()
        return ServiceDao(helper)!!
    }
}
