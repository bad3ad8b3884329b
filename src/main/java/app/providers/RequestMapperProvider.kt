/*
 * Builds a new RadioIssueRepository on each get call, pulling a RequestHelper and a
 * NewspaperHolder from the injected providers at that moment, so each repository receives whatever
 * those providers return then.
 */
package app.providers

import app.storage.StorageModule
import app.network.RequestHelper
import app.provider.NewspaperHolder
import app.radio.RadioIssueRepository

class RequestMapperProvider(private val module: StorageModule, private val requestHelperProvider: javax.inject.Provider<RequestHelper>, private val mapperProvider: javax.inject.Provider<NewspaperHolder>) : dagger.internal.Provider<RadioIssueRepository> {


    override fun get(): RadioIssueRepository {
        return RadioIssueRepository(requestHelperProvider.get(), mapperProvider.get())
    }

}
