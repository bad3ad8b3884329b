/*
 * Builds the storage-scoped providers for one AppComponent. A RequestHelper provider reads the
 * component on each get. A mapper provider built from StorageCacheModule is memoized as
 * listProvider. Both are passed, with StorageModule, into a memoized request-mapper provider
 * exposed as dataProvider. Each DoubleCheck wrapper keeps its first result, so every later get
 * returns that instance.
 */
package app.di4;

import app.network.RequestHelper;
import app.provider.NewspaperHolder;
import app.providers.MapperProvider;
import app.providers.RequestMapperProvider;
import app.radio.RadioIssueRepository;
import app.storage.StorageCacheModule;
import app.storage.StorageModule;

import java.util.Objects;

public final class ServiceComponentImpl implements ComponentHolder2 {
    public dagger.internal.Provider<NewspaperHolder> listProvider;
    public dagger.internal.Provider<RadioIssueRepository> dataProvider;
    public RepositoryProvider repositoryProvider;
    public final AppComponent component;

    public ServiceComponentImpl(StorageModule firstModule, StorageCacheModule secondModule, AppComponent component) {
        this.component = component;
        // Must exist before dataProvider is built, since RequestMapperProvider captures it at
        // construction.
        this.repositoryProvider = new RepositoryProvider(this.component);
        MapperProvider mapperProvider = new MapperProvider(secondModule);
        // Assigned before dataProvider so that provider receives the memoized wrapper, not the raw
        // MapperProvider, and both share one instance.
        this.listProvider = dagger.internal.DoubleCheck.provider(mapperProvider);
        this.dataProvider = dagger.internal.DoubleCheck.provider(new RequestMapperProvider(firstModule, this.repositoryProvider, this.listProvider));
    }

    /**
     * Not memoized: each get asks the component again and throws NullPointerException if it
     * returns null.
     */
    public static final class RepositoryProvider extends Object implements dagger.internal.Provider {

        public final AppComponent component;

        public RepositoryProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            RequestHelper requestHelper = this.component.getRequestHelper();
            Objects.requireNonNull(requestHelper, "Cannot return null from a non-@Nullable component method");
            return requestHelper;
        }
    }
}
