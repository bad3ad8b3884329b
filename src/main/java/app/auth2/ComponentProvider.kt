package app.auth2

import app.books.BooksComponents
import com.evsanor.pressreader.android.core.ServiceManager
import config.AppConfiguration
import config.GeneralInfo
import config.UserSettings
import app.data.ServiceDao
import app.di4.DebugFlags
import account.migration.MigrationContext

/**
 * The constructor used picks mode, and mode picks what get() builds: 0 builds an
 * AuthorizationService, 1 builds BooksComponents.
 */
class ComponentProvider : sp.d_2<Any> {

    constructor(first: er.a_2<*>, second: er.a_2<*>, third: er.a_2<*>, fourth: er.a_2<*>) {
        this.mode = 0
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }


    /**
     * The DebugFlags argument is stored only so the signature differs from the mode-0 constructor.
     * get() never reads it in mode 1.
     */
    constructor(fourth: DebugFlags, first: er.a_2<*>, second: er.a_2<*>, third: er.a_2<*>) {
        this.mode = 1
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }


    public override fun get(): Any {

        return when (this.mode) {
            0 -> {
                // The casts depend on the argument order given to the mode-0 constructor, so a
                // provider passed in the wrong slot fails here with a ClassCastException.
                AuthorizationService((this.first).get() as UserSettings, (this.second).get() as GeneralInfo, (this.third).get() as ServiceManager, (this.fourth as er.a_2<*>).get() as MigrationContext)
            }
            else -> {
                BooksComponents((this.first).get() as AppConfiguration, (this.second).get() as UserSettings, (this.third).get() as ServiceDao)
            }
        }
    }


    val mode: Int

    val first: er.a_2<*>

    val second: er.a_2<*>

    val third: er.a_2<*>

    /**
     * Typed Any because mode 0 stores a provider here and mode 1 stores DebugFlags.
     */
    val fourth: Any

}
