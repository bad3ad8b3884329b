/*
 * Supplies a fresh NewspaperHolder on every get call, wrapping the newspaper provider taken from
 * the app container.
 */
package app.providers

import app.di4.AppContainer
import app.storage.StorageCacheModule
import app.provider.NewspaperHolder

class MapperProvider(private val module: StorageCacheModule) : dagger.internal.Provider<NewspaperHolder> {


    override fun get(): NewspaperHolder {
        return NewspaperHolder(AppContainer.instance.newspaperProvider)
    }

}
