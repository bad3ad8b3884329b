/*
 * Wires the screen-level view model providers on top of an AppComponent. The constructor wraps
 * selected component getters in small null-checking providers. It feeds those into factories and
 * registers each factory in a map keyed by view model class. That map goes into one memoized
 * ViewModelFactory, which screens read through either public getter. Each nested provider reads
 * its component getter again on each get, so it holds no copy of the component's objects.
 */
package app.di4;

import android.content.Context;

import app.about.AboutInfo;
import app.about.GsonProviderFactory;
import app.account.ContextResources;
import app.billing2.NewspaperState;
import app.billing2.NewspaperStateProvider;
import app.catalog4.DependencyFactory;
import app.comments.ui.NewsFeedModule;
import app.comments.ui.CommentsViewModel;
import config.AppConfiguration;
import config.GeneralInfo;
import modules.ContextModule;
import ho.FlagsViewModel;
import ho.FlagsViewModelFactory;
import app.newspaper.di.AutoDeliveryViewModel;
import app.newspaper.di.ProviderSupplier;
import app.viewer.ArticleViewModel;
import app.viewer.ArticleViewModelFactory;

import com.evsanor.pressreader.android.core.ServiceManager;

import devicemanagement.DeviceManagementViewModel;

import java.util.Objects;

public final class AppComponentImpl implements BrowseTree {
    public app.billing3.ServiceFactory articleModule;
    public CoreProvider coreProvider;
    public ProviderSupplier settingsModule;
    public AnalyticsProvider analyticsProvider;
    public NetworkProvider networkProvider;
    /**
     * Eight entries, from view model class to the provider that builds it; filled only in the
     * constructor.
     */
    public dagger.internal.MapProviderFactory viewModelProviders;
    public SettingsProvider settingsProvider;
    public GsonProviderFactory commentsModule;
    public NewsFeedModule newsFeedModule;
    public ContextProvider contextProvider;
    /**
     * Wrapped in DoubleCheck, so the first get builds the ViewModelFactory and every later get
     * returns that same instance.
     */
    public dagger.internal.Provider<ViewModelFactory> viewModelFactoryProvider;

    /** The view model factory provider, under the names the screens read it by. */
    public dagger.internal.Provider<ViewModelFactory> getSessionProvider() {
        return viewModelFactoryProvider;
    }

    public dagger.internal.Provider<ViewModelFactory> getViewModelProviderFactory() {
        return viewModelFactoryProvider;
    }

    /**
     * sessionModule is not read here; only appComponent feeds the providers. Each provider is
     * assigned before the factory that takes it is built, because the factories capture the
     * references at construction.
     */
    public AppComponentImpl(ContextModule sessionModule, AppComponent appComponent) {
        super();

        this.contextProvider = new ContextProvider(appComponent);
        this.articleModule = new app.billing3.ServiceFactory(this.contextProvider, 1);

        this.networkProvider = new NetworkProvider(appComponent);
        this.settingsModule = new ProviderSupplier(this.networkProvider, 0);

        this.settingsProvider = new SettingsProvider(appComponent);
        this.analyticsProvider = new AnalyticsProvider(appComponent);
        // GsonProviderFactory takes the GeneralInfo provider first and the AppConfiguration
        // provider second, matching SettingsProvider and AnalyticsProvider below.
        this.commentsModule = new GsonProviderFactory(this.settingsProvider, this.analyticsProvider);

        this.coreProvider = new CoreProvider(appComponent);
        this.newsFeedModule = new NewsFeedModule(this.coreProvider);

        // View model providers keyed by view model class
        dagger.internal.MapProviderFactory.Builder builder = dagger.internal.MapProviderFactory.builder(8);
        builder.put(DeviceManagementViewModel.class, articleModule);
        builder.put(ArticleViewModel.class, ArticleViewModelFactory.Holder.instance);
        builder.put(AutoDeliveryViewModel.class, settingsModule);
        builder.put(FlagsViewModel.class, FlagsViewModelFactory.SingletonHolder.INSTANCE);
        builder.put(AboutInfo.class, commentsModule);
        builder.put(NewspaperState.class, NewspaperStateProvider.Holder.instance);
        builder.put(CommentsViewModel.class, newsFeedModule);
        // The search screen searches the catalog and the online services' featured content.
        javax.inject.Provider featuredContent = dagger.internal.DoubleCheck.provider(new FeaturedContentRepositoryFactory(new DefaultModule(),
                new app.billing3.PairFactory(() -> new network.OnlineServicesClient(appComponent.getSettingsManager(), appComponent.getContext(), new com.google.gson.Gson()).createService(app.content.ContentConfig.class),
                        () -> new app.catalog4.OnlineServicesAccessTokenProvider(appComponent.getCoreServices(), AppContainer.peekInstance().getServiceReachability()), 1),
                appComponent::getLocalizer, appComponent::getLoginManager));
        // Not memoized: each get builds a new SearchViewModel and a new FeaturedSearchFactory, but
        // they share the single featuredContent instance.
        builder.put(app.search.SearchViewModel.class, (dagger.internal.Provider) () -> new app.search.SearchViewModel(new FeaturedSearchFactory(new EmptyModule(), featuredContent).get(), appComponent.getLocalizer()));
        this.viewModelProviders = builder.build();
        // The map must be complete before this call, since the factory receives it as built.
        this.viewModelFactoryProvider = dagger.internal.DoubleCheck.provider(DependencyFactory.createViewModelFactory(this.viewModelProviders));
    }

    /**
     * Supplies the component's AppConfiguration and fails with a NullPointerException if the
     * component returns null.
     */
    public static final class AnalyticsProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public AnalyticsProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            AppConfiguration appConfiguration = component.getLocalizer();
            Objects.requireNonNull(appConfiguration, "Cannot return null from a non-@Nullable component method");
            return appConfiguration;
        }
    }

    /**
     * Feeds ServiceFactory kind 1, so a null Context surfaces here as a NullPointerException, not
     * inside DeviceManagementViewModel.
     */
    public static final class ContextProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public ContextProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            Context context = component.getContext();
            Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
            return context;
        }
    }

    /**
     * Supplies the ServiceManager that NewsFeedModule receives, read from the component again on
     * each get.
     */
    public static final class CoreProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public CoreProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            ServiceManager serviceManager = component.getCoreServices();
            Objects.requireNonNull(serviceManager, "Cannot return null from a non-@Nullable component method");
            return serviceManager;
        }
    }

    /**
     * Supplies the ContextResources that ProviderSupplier kind 0 receives.
     */
    public static final class NetworkProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public NetworkProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            ContextResources contextResources = component.getNetworkSession();
            Objects.requireNonNull(contextResources, "Cannot return null from a non-@Nullable component method");
            return contextResources;
        }
    }

    /**
     * Supplies GeneralInfo as the first dependency of GeneralInfoSource's consumer
     * GsonProviderFactory.
     */
    public static final class SettingsProvider implements dagger.internal.Provider {

        public final AppComponent component;

        public SettingsProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            GeneralInfo generalInfo = component.getSettingsManager();
            Objects.requireNonNull(generalInfo, "Cannot return null from a non-@Nullable component method");
            return generalInfo;
        }
    }
}
