/*
 * Serves two bindings, chosen by constructor. Built with an AppModule, id 0 returns the
 * process-wide ApiServiceProvider, creating it on first use from the server_path string and the
 * preferences file named after AppConfiguration.baseApp. Built with two providers, id 1 returns a
 * new BookOpener over a BooksRepository and a ServiceManager.
 */
package app.di4

import android.content.Context
import android.content.SharedPreferences
import api.ApiServiceProvider
import dagger.internal.Factory
import books.BooksRepository
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.zubeteandroid.R
import config.AppConfiguration
import javax.inject.Provider
import app.books.flow.BookOpener

class ConfigFactory private constructor(
    val delegateId: Int,
    val delegate: Provider<*>,
    val dependency: Any?
) : Factory<Any> {
    constructor(delegate: Provider<*>, dependency: Provider<*>) : this(1, delegate, dependency)
    /**
     * The module is stored as dependency and the context provider as delegate, the reverse of the
     * argument order.
     */
    constructor(second: AppModule, first: Provider<*>) : this(0, first, second)

    override fun get(): Any {
        // delegateId selects which of the two bindings this factory serves
        return when (delegateId) {
            0 -> {
                val module: AppModule = dependency as AppModule
                val context = delegate!!.get() as Context
                val serverPath: String = context.getString(R.string.server_path)
                val sharedPreferences: SharedPreferences = context.getSharedPreferences(AppConfiguration.baseApp, 0)
                // The check and the assignment share one lock on ApiServiceProvider, so concurrent
                // first calls create one instance; later calls return that instance whatever path
                // and preferences were read.
                return synchronized(ApiServiceProvider) {
                    var instance = ApiServiceProvider.instance
                    if (instance == null) {
                        instance = ApiServiceProvider(serverPath, sharedPreferences)
                        ApiServiceProvider.instance = instance
                    }
                    instance
                }
            }
            else -> {
                val booksRepository: BooksRepository = delegate!!.get() as BooksRepository
                val serviceManager: ServiceManager = (dependency as Provider<*>).get() as ServiceManager
                return BookOpener(booksRepository, serviceManager)
            }
        }
    }
}
