/*
 * Builds a dependency graph on top of a parent AppComponent and serves books objects and ViewModel
 * factories from it. The constructor wires each binding in dependency order. Adapters over the
 * parent's getters come first. Then come factories and DoubleCheck-cached singletons that take
 * earlier fields as inputs, ending in a class-keyed map of seventeen ViewModel factories that is
 * wrapped into one cached ViewModelFactory. Each nested provider class forwards get() to one
 * AppComponent getter and rejects a null result, while bookOpener() combines the cached
 * BooksRepository with the parent's ServiceManager.
 */
package app.di4;

import android.content.Context;

import af.BooksServices;
import app.mirovik.HotspotManager;
import app.inject.SubscriptionApi;
import app.inject.SubscriptionRepository;
import app.inject.SubscriptionRepositoryFactory;
import app.catalog.lambdas.BrazeCardsRepository;
import app.books.BooksComponents;
import app.books.ContentRepositoryFactory;
import app.startup.SchedulerFactory;
import app.viewer.ArticleViewModel;
import app.viewer.ArticleViewModelFactory;
import com.braze.Braze;
import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.ReaderFactory;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.ui.IssueViewModel;
import db.AppModule;
import app.search.FeaturedSearchViewModel;
import ee.ActionsViewModel;
import ee.ActionsViewModelFactory;
import app.bundles.SubscriptionBundleManager;
import app.bundles.SubscriptionBundleManagerFactory;
import app.books3.FontManager;
import app.comments.ui.CommentsRepository;
import app.comments.ui.CommentsViewModel;
import app.catalog.ui.IssueViewModelFactory;
import app.books4.BookLicenseDataSource;
import app.books4.BookPurchaseDataSource;
import app.books4.BooksRemoteDataSource;
import publications.hub.BundlesViewModel;
import publications.hub.BundlesViewModelFactory;
import publications.hub.ProviderFactory;
import publications.hub.PublicationDetailsViewModel;
import publications.hub.PublicationDetailsViewModelFactory;
import publications.hub.PublicationsHubViewModel;
import publications.hub.PublicationsHubViewModelFactory;
import publications.hub.PublicationsListViewModel;
import app.cache.resources.ResourceUrlDownloaderFactory;
import publications.hub.ResourceUrlDownloaderViewModel;
import publications.hub.SearchViewModel;
import publications.hub.SearchViewModelFactory;
import app.about.AppConfigViewModel;
import app.about.GsonProviderFactory;
import app.account.HostInfo;
import app.account.LocaleManager;
import app.account.ProviderFactoryAlias;
import app.account.ReaderFactoryProvider;
import app.account.ServiceProviderFactory;
import app.config.PreferencesStore;
import app.cache.resources.BooksRemoteDataSourceFactory;
import app.billing2.NewspaperStateViewModel;
import app.billing2.NewspaperStateViewModelFactory;
import ho.FlagsViewModel;
import ho.FlagsViewModelFactory;
import app.content.ContentSource;
import app.books.flow.BookOpener;
import analytics.CompositeAnalyticsTracker;
import analytics.SessionModule;
import jf.SearchService;
import app.di5.ProviderServiceFactory;
import app.library.sync.MyLibrarySyncManager;
import app.library.sync.MyLibrarySyncManagerFactory;
import kf.DalraVanConfigurationRepository;
import app.mylibrary.MyLibraryViewModel;
import app.mylibrary.MyLibraryViewModelFactory;
import app.dalravan.hotspot.DalraVanHotSpotFactory;
import app.consumers.CacheManager;
import config.AppConfiguration;
import config.GeneralInfo;
import app.config.UserSettings;
import notifications.CryptoManager;
import app.auth2.BooksComponentsFactory;
import app.catalog4.AppDispatchers;
import app.catalog4.ConnectivityChecker;
import app.catalog4.OnlineServicesAccessTokenProvider;
import app.catalog4.SingleFactory;
import devicemanagement.DeviceManagementViewModel;
import app.network.RequestHelper;
import app.billing3.AccountModule;
import app.billing3.PairFactory;
import app.billing3.PurchaseRequestHolder;
import app.billing3.ServiceFactory;
import app.main.MainFactory;
import app.factory2.SubscriptionsCacheDataSource;
import app.factory2.SubscriptionsCacheDataSourceFactory;
import app.di5.AppConfigFactory;
import app.di5.BooksServicesFactory;
import app.di5.GsonFactory;
import app.di5.SearchServiceFactory;
import settings.SettingsFactory;
import app.newspaper.di.LocaleSettingsViewModel;
import app.newspaper.di.ProviderSupplier;
import account2.DataFactory;
import account2.DataFactoryModule;
import app.featured.FeaturedContentRepository;
import yo.ProviderHolder;
import authorization.SettingsFactoryModule;
import books.BooksRepository;
import network.OnlineServicesClient;

import java.util.Objects;

/**
 * Implements BookOpenerComponent through bookOpener(). All bindings are public fields set once by
 * the constructor, and base is the only final one.
 */
public final class AppComponent2 implements BookOpenerComponent {

    /**
     * These adapters, plus the few bindings built straight from them that go directly into the
     * ViewModel map, are declared first: cache supplies Context, locale LocaleManager, http
     * GeneralInfo, prefs AppConfiguration and contextProvider ServiceManager.
     */
    public AndroidContextProvider cache;
    public LocaleProvider locale;
    public ProviderSupplier eventBus;
    public ConfigProvider http;
    public AccountProvider prefs;
    public GsonProviderFactory interceptors;
    public ContextProvider contextProvider;
    public CommentsRepository cryptoModule;
    /**
     * Cached Gson, shared by the online services client and the remote books source.
     */
    public dagger.internal.Provider<Gson> gsonProvider;

    /**
     * appModule feeds the Gson, online client, books services and search service bindings.
     * debugFlags feeds the book data sources and repository, emptyModule2 the billing client
     * factory, emptyModule the search factories, and defaultModule the content, Braze, settings
     * and featured bindings. Statements must stay in dependency order, because each factory
     * receives the current value of earlier fields, and a field read before its assignment is
     * still null.
     */
    public AppComponent2(AppModule appModule, DebugFlags debugFlags, EmptyModule2 emptyModule2, EmptyModule emptyModule, DefaultModule defaultModule, AppComponent provider) {
        // Kept for bookOpener(), which asks the parent for ServiceManager directly.
        base = provider;
        cache = new AndroidContextProvider(provider);
        cacheModule = new ServiceFactory(cache, 1);
        locale = new LocaleProvider(provider);
        eventBus = new ProviderSupplier(locale, 0);
        http = new ConfigProvider(provider);
        prefs = new AccountProvider(provider);
        interceptors = new GsonProviderFactory(http, prefs);
        contextProvider = new ContextProvider(provider);
        cryptoModule = new CommentsRepository(contextProvider);
        // DoubleCheck.provider creates the value on the first get() and returns that same instance
        // afterwards. Plain factories such as the adapters above are not wrapped, so any reuse is
        // up to them.
        gsonProvider = dagger.internal.DoubleCheck.provider(new GsonFactory(appModule));
        // Must follow gsonProvider and the cache and http adapters, since all three are inputs.
        // booksServices and searchService in turn read this cached OnlineServicesClient.
        onlineServicesClient = dagger.internal.DoubleCheck.provider(new AppConfigFactory(appModule, cache, http, gsonProvider));
        booksServices = dagger.internal.DoubleCheck.provider(new BooksServicesFactory(appModule, onlineServicesClient, 0));
        // Reachability depends on the cached ConnectivityChecker built from AppConfiguration, and
        // the access token provider then depends on reachability, so these three lines cannot be
        // reordered.
        connectivityChecker = dagger.internal.DoubleCheck.provider(SingleFactory.create(prefs));
        serviceReachability = dagger.internal.DoubleCheck.provider(new ProviderFactoryAlias(connectivityChecker, contextProvider));
        service = new OnlineServicesAccessTokenProvider(contextProvider, serviceReachability);
        // The cast to javax.inject.Provider is needed because the constructor expects that provider
        // interface rather than the concrete class.
        reader = new ContentRepositoryFactory(contextProvider, booksServices, (javax.inject.Provider) service);
        theme = new ReaderProvider(provider);
        clock = new HostProvider(provider);
        // Combines the debug flags with the parent's HostInfo. booksComponents below takes it as
        // its last input, so it must be built first.
        clockModule = new DatabaseFactory(debugFlags, clock);
        booksComponents = dagger.internal.DoubleCheck.provider(new BooksComponentsFactory(debugFlags, prefs, theme, clockModule));
        bookPurchaseDataSource = dagger.internal.DoubleCheck.provider(new BookPurchaseDataSourceFactory(debugFlags, contextProvider, http));
        bookLicenseDataSource = dagger.internal.DoubleCheck.provider(new BookLicenseDataSourceFactory(debugFlags, contextProvider));
        booksRemoteDataSource = dagger.internal.DoubleCheck.provider(new BooksRemoteDataSourceFactory(debugFlags, contextProvider, gsonProvider));
        // Central cached repository that gathers the content repository factory and the four
        // cached book sources above. Nine later bindings and bookOpener() read it, so it must be
        // assigned before sessionFactory.
        booksRepository = dagger.internal.DoubleCheck.provider(new BooksRepositoryFactory(debugFlags, (javax.inject.Provider) reader, booksComponents,
                bookPurchaseDataSource, bookLicenseDataSource, booksRemoteDataSource));
        // These three all wrap the cached repository. sessionFactory also goes to the Actions
        // factory, and all three go to the MyLibraryViewModel factory.
        sessionFactory = new ConfigFactory(booksRepository, contextProvider);
        sessionModule = new SessionModule(booksRepository, 1);
        accountModule = new AccountModule(booksRepository, 1);
        configModule = new CacheProvider(provider);
        featureProvider = dagger.internal.DoubleCheck.provider(new MyLibrarySyncManagerFactory(booksRepository, configModule));
        // The MyLibraryViewModel factory takes six inputs, including the cached sync manager and
        // the CacheManager adapter created just above.
        settingsComponent = new MyLibraryViewModelFactory(sessionFactory, booksRepository, sessionModule, accountModule,
                featureProvider, configModule);
        analyticsProvider = new SessionProvider(provider);
        // The search service shares the cached OnlineServicesClient. The DalraVan configuration
        // repository built next pairs it with the access token provider.
        searchService = dagger.internal.DoubleCheck.provider(new SearchServiceFactory(appModule, onlineServicesClient));
        // The cast to javax.inject.Provider adapts the token provider to the constructor's parameter type.
        // The same applies to the other javax.inject.Provider casts below.
        dalraVanConfigurationRepository = new DalraVanConfigurationRepository(searchService, (javax.inject.Provider) service);
        networkProvider = new HttpProvider(provider);
        // Cached ContentSource built from the DalraVan configuration repository and the parent's
        // HotspotManager. dalraVanHotSpotFactory depends on it, and four later factories consume
        // that.
        contentSource = dagger.internal.DoubleCheck.provider(new ContentSourceFactory(defaultModule,
                (javax.inject.Provider) dalraVanConfigurationRepository, networkProvider));
        dalraVanHotSpotFactory = new DalraVanHotSpotFactory(contentSource, networkProvider);
        actionsViewModelFactory = new ActionsViewModelFactory(booksRepository, sessionFactory, analyticsProvider,
                dalraVanHotSpotFactory);
        cryptoProvider = new CryptoProvider(provider);
        // Braze comes from defaultModule and Context and is cached. The cards repository wraps
        // that single instance and is cached too, so every consumer in this component shares one
        // of each.
        brazeProvider = dagger.internal.DoubleCheck.provider(new BrazeFactory(defaultModule, cache));
        brazeCardsRepository = dagger.internal.DoubleCheck.provider(new BrazeCardsRepositoryFactory(brazeProvider));
        serviceProviderFactory = new ServiceProviderFactory(prefs, configModule, locale,
                SchedulerFactory.InstanceHolder.INSTANCE, 1);
        mainFactory = new MainFactory(theme, cryptoProvider, prefs, 1);
        // Billing client factory from emptyModule2 and Context. It is used inside uiModule and,
        // cast to a provider, by the IssueViewModel factory.
        routerModule = new BillingClientFactory(emptyModule2, cache);
        fontModule = new DispatcherProvider(provider);
        uiModule = new ProviderServiceFactory(routerModule, fontModule, 0);
        // settingsFactory and providerHolder are cached per component. syncModule pairs the holder
        // with the access token provider.
        settingsFactory = dagger.internal.DoubleCheck.provider(new SettingsFactoryModule(defaultModule, networkProvider));
        providerHolder = dagger.internal.DoubleCheck.provider(new ProviderHolderFactory(defaultModule, onlineServicesClient));
        syncModule = new PairFactory(providerHolder, service, 1);
        // The featured repository needs providerHolder and syncModule first. It feeds mainModule,
        // pagerModule, viewerModule and linkModule directly.
        featuredRepositoryProvider = dagger.internal.DoubleCheck.provider(new FeaturedContentRepositoryFactory(defaultModule, syncModule,
                prefs, networkProvider));
        // The PublicationDetailsViewModel factory draws on eleven inputs, so every field it names,
        // from prefs through featuredRepositoryProvider, has to be assigned before this line.
        mainModule = new PublicationDetailsViewModelFactory(prefs, booksRepository, locale, cryptoProvider,
                brazeCardsRepository, serviceProviderFactory, mainFactory, uiModule, settingsFactory,
                (javax.inject.Provider) dalraVanHotSpotFactory, featuredRepositoryProvider);
        // Search chain: adapterModule feeds pagerModule, which feeds the SearchViewModel factory
        // together with the repository, AppConfiguration and LocaleManager.
        adapterModule = new ModuleFactory(emptyModule);
        pagerModule = new SearchRepositoryFactory(emptyModule, (javax.inject.Provider) adapterModule, featuredRepositoryProvider);
        searchModule = new SearchViewModelFactory((javax.inject.Provider) pagerModule, booksRepository, prefs, locale);
        // viewerModule is shared. downloadModule builds the FeaturedSearchViewModel factory from
        // it, feedModule builds the ResourceUrlDownloaderViewModel factory, and linkModule
        // receives it as a provider.
        viewerModule = new FeaturedSearchFactory(emptyModule, featuredRepositoryProvider);
        downloadModule = new ContextServiceFactory(viewerModule, prefs);
        feedModule = new ResourceUrlDownloaderFactory(locale, (javax.inject.Provider) viewerModule);
        networkModule = new FontProvider(provider);
        // The cached bundle manager is built from Context and FontManager and feeds the
        // BundlesViewModel factory.
        bundleManagerProvider = dagger.internal.DoubleCheck.provider(new SubscriptionBundleManagerFactory(cache, networkModule));
        notifyModule = new BundlesViewModelFactory(bundleManagerProvider, locale, prefs, contextProvider);
        linkModule = new ProviderFactory(booksRepository, locale, (javax.inject.Provider) dalraVanHotSpotFactory,
                (javax.inject.Provider) viewerModule, featuredRepositoryProvider, prefs);
        dispatcherModule = new ClockProvider(provider);
        // A static AccountModule.create call on the RequestHelper adapter, separate from the
        // accountModule instance above. The resulting PurchaseRequestHolder is cached.
        purchaseRequestHolderProvider = dagger.internal.DoubleCheck.provider(AccountModule.create(dispatcherModule));
        subscriptionsCacheProvider = dagger.internal.DoubleCheck.provider(SubscriptionsCacheDataSourceFactory.InstanceHolder.INSTANCE);
        dataFactoryProvider = dagger.internal.DoubleCheck.provider(DataFactoryModule.InstanceHolder.INSTANCE);
        // Combines the purchase request holder, subscriptions cache, data factory, AppDispatchers
        // and AppConfiguration, all assigned above, and is cached. In this component only the
        // IssueViewModel factory uses it.
        subscriptionRepositoryProvider = dagger.internal.DoubleCheck.provider(SubscriptionRepositoryFactory.create(
                purchaseRequestHolderProvider, subscriptionsCacheProvider, fontModule, dataFactoryProvider, prefs));
        themeModule = new ThemeProvider(provider);
        shareModule = new PrefsProvider(provider);
        // The IssueViewModel factory takes eleven inputs and is the last binding built before the
        // map, so every value the map holds is assigned by the time the puts run.
        launcherModule = new IssueViewModelFactory(serviceReachability, contextProvider, subscriptionRepositoryProvider,
                (javax.inject.Provider) routerModule, themeModule, shareModule, networkProvider, analyticsProvider, prefs, theme,
                (javax.inject.Provider) dalraVanHotSpotFactory);
        // ViewModel class -> factory bindings
        dagger.internal.MapProviderFactory.Builder builder = dagger.internal.MapProviderFactory.builder(17);
        // The builder is sized for 17 entries and 17 puts follow, one per ViewModel class key.
        // Adding a ViewModel means another put here and, to keep the presize exact, a larger
        // count.
        builder.put(DeviceManagementViewModel.class, cacheModule);
        // Four entries (ArticleViewModel, FlagsViewModel, NewspaperStateViewModel and
        // PublicationsHubViewModel) use shared holder instances and need none of the fields built
        // above.
        builder.put(ArticleViewModel.class, ArticleViewModelFactory.Holder.instance);
        builder.put(LocaleSettingsViewModel.class, eventBus);
        builder.put(FlagsViewModel.class, FlagsViewModelFactory.SingletonHolder.INSTANCE);
        builder.put(AppConfigViewModel.class, interceptors);
        builder.put(NewspaperStateViewModel.class, NewspaperStateViewModelFactory.InstanceHolder.INSTANCE);
        builder.put(CommentsViewModel.class, cryptoModule);
        builder.put(MyLibraryViewModel.class, settingsComponent);
        builder.put(ActionsViewModel.class, actionsViewModelFactory);
        builder.put(PublicationsHubViewModel.class, PublicationsHubViewModelFactory.InstanceHolder.INSTANCE);
        builder.put(PublicationDetailsViewModel.class, mainModule);
        builder.put(SearchViewModel.class, searchModule);
        builder.put(FeaturedSearchViewModel.class, downloadModule);
        builder.put(ResourceUrlDownloaderViewModel.class, feedModule);
        builder.put(BundlesViewModel.class, notifyModule);
        builder.put(PublicationsListViewModel.class, linkModule);
        builder.put(IssueViewModel.class, launcherModule);
        // The finished map feeds one cached ViewModelFactory, created on its first get() and then
        // shared by every caller.
        bindings = builder.build();
        multiBindings = dagger.internal.DoubleCheck.provider(SingleFactory.createViewModelFactory(bindings));
        // ReaderFactory comes from a singleton holder and is cached like the other component-wide
        // objects.
        readerFactory = dagger.internal.DoubleCheck.provider(ReaderFactoryProvider.InstanceHolder.INSTANCE);
    }

    /**
     * Each call makes a new BookOpener, but the BooksRepository is the one cached instance.
     * ServiceManager comes straight from the parent rather than through contextProvider, which
     * calls the same getter.
     */
    public final BookOpener bookOpener() {
        BooksRepository repository = booksRepository.get();
        ServiceManager serviceManager = base.getServiceManager();
        // Throws NullPointerException with this message if the parent returns null. By then the
        // repository has already been fetched, and created if this is its first use.
        Objects.requireNonNull(serviceManager, "Cannot return null from a non-@Nullable component method");
        return new BookOpener(repository, serviceManager);
    }

    /**
     * Parent component, assigned first in the constructor and also handed to every adapter
     * instance.
     */
    public final AppComponent base;
    public ServiceFactory cacheModule;
    public dagger.internal.Provider<OnlineServicesClient> onlineServicesClient;
    public dagger.internal.Provider<BooksServices> booksServices;
    public dagger.internal.Provider<ConnectivityChecker> connectivityChecker;
    public dagger.internal.Provider<ServiceReachability> serviceReachability;
    public OnlineServicesAccessTokenProvider service;
    public ContentRepositoryFactory reader;
    public ReaderProvider theme;
    public HostProvider clock;
    public DatabaseFactory clockModule;
    public dagger.internal.Provider<BooksComponents> booksComponents;
    public dagger.internal.Provider<BookPurchaseDataSource> bookPurchaseDataSource;
    public dagger.internal.Provider<BookLicenseDataSource> bookLicenseDataSource;
    public dagger.internal.Provider<BooksRemoteDataSource> booksRemoteDataSource;
    public dagger.internal.Provider<BooksRepository> booksRepository;
    public ConfigFactory sessionFactory;
    public SessionModule sessionModule;
    public AccountModule accountModule;
    public CacheProvider configModule;
    public dagger.internal.Provider<MyLibrarySyncManager> featureProvider;
    public MyLibraryViewModelFactory settingsComponent;
    public SessionProvider analyticsProvider;
    public dagger.internal.Provider<SearchService> searchService;
    public DalraVanConfigurationRepository dalraVanConfigurationRepository;
    public HttpProvider networkProvider;
    public dagger.internal.Provider<ContentSource> contentSource;
    public DalraVanHotSpotFactory dalraVanHotSpotFactory;
    public ActionsViewModelFactory actionsViewModelFactory;
    public CryptoProvider cryptoProvider;
    public dagger.internal.Provider<Braze> brazeProvider;
    public dagger.internal.Provider<BrazeCardsRepository> brazeCardsRepository;
    public ServiceProviderFactory serviceProviderFactory;
    public MainFactory mainFactory;
    public BillingClientFactory routerModule;
    public DispatcherProvider fontModule;
    public ProviderServiceFactory uiModule;
    public dagger.internal.Provider<SettingsFactory> settingsFactory;
    public dagger.internal.Provider<ProviderHolder> providerHolder;
    public PairFactory syncModule;
    public dagger.internal.Provider<FeaturedContentRepository> featuredRepositoryProvider;
    public PublicationDetailsViewModelFactory mainModule;
    public ModuleFactory adapterModule;
    public SearchRepositoryFactory pagerModule;
    public SearchViewModelFactory searchModule;
    public FeaturedSearchFactory viewerModule;
    public ContextServiceFactory downloadModule;
    public ResourceUrlDownloaderFactory feedModule;
    public FontProvider networkModule;
    public dagger.internal.Provider<SubscriptionBundleManager> bundleManagerProvider;
    public BundlesViewModelFactory notifyModule;
    public ProviderFactory linkModule;
    public ClockProvider dispatcherModule;
    public dagger.internal.Provider<PurchaseRequestHolder> purchaseRequestHolderProvider;
    public dagger.internal.Provider<SubscriptionsCacheDataSource> subscriptionsCacheProvider;
    public dagger.internal.Provider<DataFactory> dataFactoryProvider;
    public dagger.internal.Provider<SubscriptionRepository> subscriptionRepositoryProvider;
    public ThemeProvider themeModule;
    public PrefsProvider shareModule;
    public IssueViewModelFactory launcherModule;
    public dagger.internal.MapProviderFactory bindings;
    public dagger.internal.Provider<ViewModelFactory> multiBindings;
    public dagger.internal.Provider<ReaderFactory> readerFactory;

    /**
     * Adapts a parent-component getter to dagger.internal.Provider. Every get() call delegates again and caches
     * nothing.
     */
    public static final class PrefsProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public PrefsProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            // Feeds shareModule, an input of the IssueViewModel factory.
            PreferencesStore preferencesStore = component.getPreferencesStore();
            // A null from the parent fails here with NullPointerException instead of reaching a
            // consumer later. Every adapter below does the same check.
            Objects.requireNonNull(preferencesStore, "Cannot return null from a non-@Nullable component method");
            return preferencesStore;
        }
    }

    /**
     * Same uncached delegation, for the parent's SubscriptionApi. It is held as themeModule and
     * used by the IssueViewModel factory.
     */
    public static final class ThemeProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public ThemeProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            SubscriptionApi subscriptionApi = component.getSubscriptionApi();
            Objects.requireNonNull(subscriptionApi, "Cannot return null from a non-@Nullable component method");
            return subscriptionApi;
        }
    }

    /**
     * Same delegation for RequestHelper. Held as dispatcherModule, it is the sole input of the
     * cached PurchaseRequestHolder.
     */
    public static final class ClockProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public ClockProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            RequestHelper requestHelper = component.getRequestHelper();
            Objects.requireNonNull(requestHelper, "Cannot return null from a non-@Nullable component method");
            return requestHelper;
        }
    }

    /**
     * Same delegation for FontManager. It is held as networkModule and consumed, with the Context
     * adapter, by the SubscriptionBundleManager factory.
     */
    public static final class FontProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public FontProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            FontManager fontManager = component.getFontManager();
            Objects.requireNonNull(fontManager, "Cannot return null from a non-@Nullable component method");
            return fontManager;
        }
    }

    /**
     * Same delegation for AppDispatchers. Held as fontModule, it feeds uiModule and the
     * subscription repository.
     */
    public static final class DispatcherProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public DispatcherProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            AppDispatchers dispatchers = component.getAppDispatchers();
            Objects.requireNonNull(dispatchers, "Cannot return null from a non-@Nullable component method");
            return dispatchers;
        }
    }

    /**
     * Same delegation for CryptoManager. It feeds mainFactory and the PublicationDetailsViewModel
     * factory.
     */
    public static final class CryptoProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public CryptoProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            CryptoManager cryptoManager = component.getCryptoManager();
            Objects.requireNonNull(cryptoManager, "Cannot return null from a non-@Nullable component method");
            return cryptoManager;
        }
    }

    /**
     * Same delegation for HotspotManager. Held as networkProvider, it reaches the content source,
     * DalraVan hotspot, settings, featured repository and IssueViewModel bindings.
     */
    public static final class HttpProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public HttpProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            HotspotManager hotspotManager = component.getHotspotManager();
            Objects.requireNonNull(hotspotManager, "Cannot return null from a non-@Nullable component method");
            return hotspotManager;
        }
    }

    /**
     * Same delegation for CompositeAnalyticsTracker. It is held as analyticsProvider for the
     * Actions and Issue ViewModel factories.
     */
    public static final class SessionProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public SessionProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            CompositeAnalyticsTracker tracker = component.getAnalyticsTracker();
            Objects.requireNonNull(tracker, "Cannot return null from a non-@Nullable component method");
            return tracker;
        }
    }

    /**
     * Same delegation for CacheManager. Held as configModule, it is used by the library sync
     * manager, the MyLibraryViewModel factory and serviceProviderFactory.
     */
    public static final class CacheProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public CacheProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            CacheManager cacheManager = component.getCacheManager();
            Objects.requireNonNull(cacheManager, "Cannot return null from a non-@Nullable component method");
            return cacheManager;
        }
    }

    /**
     * Same delegation for HostInfo. It is held as clock and combined with the debug flags in
     * clockModule.
     */
    public static final class HostProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public HostProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            HostInfo hostInfo = component.getHostInfo();
            Objects.requireNonNull(hostInfo, "Cannot return null from a non-@Nullable component method");
            return hostInfo;
        }
    }

    /**
     * Same delegation for UserSettings. Held as theme, it feeds booksComponents, mainFactory and
     * the IssueViewModel factory.
     */
    public static final class ReaderProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public ReaderProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            UserSettings userSettings = component.getUserSettings();
            Objects.requireNonNull(userSettings, "Cannot return null from a non-@Nullable component method");
            return userSettings;
        }
    }

    /**
     * Same delegation for ServiceManager. Held as contextProvider, it reaches the book sources,
     * the token provider, the comments repository and several ViewModel factories.
     */
    public static final class ContextProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public ContextProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            ServiceManager serviceManager = component.getServiceManager();
            Objects.requireNonNull(serviceManager, "Cannot return null from a non-@Nullable component method");
            return serviceManager;
        }
    }

    /**
     * Same delegation for AppConfiguration. Held as prefs, it feeds the connectivity checker, the
     * AppConfigViewModel binding and many ViewModel factories.
     */
    public static final class AccountProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public AccountProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            AppConfiguration appConfiguration = component.getAppConfiguration();
            Objects.requireNonNull(appConfiguration, "Cannot return null from a non-@Nullable component method");
            return appConfiguration;
        }
    }

    /**
     * Same delegation for GeneralInfo. Held as http, it is used by the AppConfigViewModel binding,
     * the online client and the book purchase source.
     */
    public static final class ConfigProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public ConfigProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            GeneralInfo generalInfo = component.getGeneralInfo();
            Objects.requireNonNull(generalInfo, "Cannot return null from a non-@Nullable component method");
            return generalInfo;
        }
    }

    /**
     * Same delegation for LocaleManager. It is held as locale, from which eventBus builds the
     * LocaleSettingsViewModel binding.
     */
    public static final class LocaleProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public LocaleProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            LocaleManager localeManager = component.getLocaleManager();
            Objects.requireNonNull(localeManager, "Cannot return null from a non-@Nullable component method");
            return localeManager;
        }
    }

    /**
     * Same delegation for the Android Context. Held as cache, it feeds the
     * DeviceManagementViewModel binding, the online client, and the Braze, billing and bundle
     * manager factories.
     */
    public static final class AndroidContextProvider implements dagger.internal.Provider {
        public final AppComponent component;

        public AndroidContextProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            Context context = component.getContext();
            Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
            return context;
        }
    }
}
