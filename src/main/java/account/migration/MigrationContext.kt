/*
 * Holds the state for one account migration: the target service, the source account id and the
 * syncers to run.
 */
package account.migration

import com.evsanor.pressreader.android.core.Service
import app.di4.AppContainer

class MigrationContext() {
    lateinit var to: Service
    /**
     * Read from the app container once, when the context is built.
     */
    val migrations: MutableList<OnboardingSyncer> = AppContainer.peekInstance().accountSettingsMigrations
    var fromId: String? = null
}
