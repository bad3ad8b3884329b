/*
 * Dagger provider that builds one of two objects on each get call, chosen by the constructor used.
 * The four-provider constructor sets mode 0, and get then builds a new AuthorizationManager from
 * the values of the four providers. The DebugFlags constructor sets mode 1, and get builds a new
 * BooksComponents from the first three providers. Each call builds a new instance, with no
 * caching.
 */
package app.auth2

import app.books.BooksComponents
import com.evsanor.pressreader.android.core.ServiceManager
import config.AppConfiguration
import config.GeneralInfo
import app.config.UserSettings
import app.data.ServiceDao
import app.di4.DebugFlags
import account.migration.MigrationContext

class ComponentProvider : dagger.internal.Provider<Any> {

    constructor(first: javax.inject.Provider<*>, second: javax.inject.Provider<*>, third: javax.inject.Provider<*>, fourth: javax.inject.Provider<*>) {
        this.mode = 0
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }


    constructor(fourth: DebugFlags, first: javax.inject.Provider<*>, second: javax.inject.Provider<*>, third: javax.inject.Provider<*>) {
        this.mode = 1
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }


    public override fun get(): Any {

        return when (this.mode) {
            0 -> {
                // fourth is cast back to a Provider, which holds only when the four-provider
                // constructor set it.
                AuthorizationManager((this.first).get() as UserSettings, (this.second).get() as GeneralInfo, (this.third).get() as ServiceManager, (this.fourth as javax.inject.Provider<*>).get() as MigrationContext)
            }
            else -> {
                BooksComponents((this.first).get() as AppConfiguration, (this.second).get() as UserSettings, (this.third).get() as ServiceDao)
            }
        }
    }


    val mode: Int

    val first: javax.inject.Provider<*>

    val second: javax.inject.Provider<*>

    val third: javax.inject.Provider<*>

    /**
     * Typed Any because it holds a Provider in mode 0 and a DebugFlags in mode 1.
     */
    val fourth: Any

}
