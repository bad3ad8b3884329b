package app.di4

import app.account.DatabaseHelper
import binding.BindingFactory
import app.data.ServiceDao
import inject.Provider

/**
 * Builds a ServiceDao over the helper, and DebugFlags is held but unused.
 */
class DatabaseFactory(val module: DebugFlags,
                      val databaseHelper: Provider<DatabaseHelper>) : BindingFactory<ServiceDao> {

    override fun get(): ServiceDao {
        val helper: DatabaseHelper = databaseHelper.get()
        return ServiceDao(helper)!!
    }
}
