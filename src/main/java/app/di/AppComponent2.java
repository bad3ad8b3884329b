/*
 * Builds a child dependency graph on top of a parent app.di4.AppComponent and turns it into a map
 * from view model classes to the providers that create them. The constructor wires providers in a
 * fixed order. First come thin adapters that each read one object from the parent. Then come
 * factories that take earlier fields as inputs, wrapped in Dagger's DoubleCheck where one instance
 * per component is wanted. The finished map backs the cached ViewModelFactory in settingsProvider,
 * and createInfo assembles MyLibraryViewModel directly. adsProvider is assigned last, after the
 * map and settingsProvider, so the code above reads it only inside lambdas that run once the
 * constructor has finished.
 */
package app.di;

import android.content.Context;

import com.google.gson.Gson;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.oem.SplashViewModel;

import app.mirovik.HotspotManager;

import app.inject.IssuesRepository;
import app.inject.ProfileRepository;
import app.inject.ProfileRepositoryFactory;
import app.inject.SubscriptionRepository;
import app.inject.SubscriptionRepositoryFactory;

import app.presenter.CatalogViewModel;
import app.presenter.HeaderPresenterFactory;

import resources.ConfiguredResources;

import app.bundles.DependencyProvider;
import app.bundles.SubscriptionBundleManager;

import app.books3.ServiceCatalogRepository;
import app.books3.SignInProviders;

import app.billing.BillingManager;

import app.fragment.listeners.CategoryMapFunction;
import app.fragment.listeners.ServiceViewModel;

import app.account.ContextResources;
import app.account.ProviderFactory;
import app.account.ServiceProviderFactory;

import app.billing2.ProfileStateProvider;
import app.billing2.SubscriptionDependencies;
import app.billing2.SubscriptionViewModel;
import app.billing2.SubscriptionViewModelProvider;

import analytics.CompositeAnalyticsTracker;

import app.library.sync.BooksRepositoryHolder;

import app.consumers.MyLibraryCatalog;

import app.hub.HubViewModel;

import app.info.GeneralInfoSource;

import config.AppConfiguration;
import config.GeneralInfo;
import app.config.UserSettings;

import notifications.NotificationPermission;

import app.catalog4.ConnectivityChecker;
import app.catalog4.DependencyFactory;
import app.catalog4.ReaderSessionFactory;
import app.catalog4.TrialEligibilityService;

import app.network.RequestHelper;

import ui.publications.home.PublicationsFactory;
import ui.publications.home.PublicationsViewModel;

import app.billing3.PairFactory;
import app.billing3.PurchaseRequestHolder;
import app.billing3.PurchaseRequestHolderFactory;
import app.billing3.PurchaseRequester;
import app.billing3.ServiceFactory;
import app.billing3.SubscriptionRequestHolder;

import app.di4.BillingClientFactory;
import app.di4.EmptyModule2;
import app.di4.MixedServiceFactory;
import app.di4.ViewModelFactory;

import app.main.Navigator;

import app.cache.ProfileCacheDataSource;
import app.factory2.AdContextFactory;
import app.factory2.SubscriptionsCacheDataSource;
import app.factory2.SubscriptionsCacheDataSourceFactory;

import ui.CheckoutViewModel;

import app.catalog5.BundlePaymentViewModel;
import app.catalog5.CatalogPresenterFactory;

import app.mapper.SubscriptionInfoParser;
import account2.AccountDataFactory;
import account2.AccountInfoParser;
import account2.AccountInfoParserFactory;
import account2.RegistrationConfigParser;
import account2.RegistrationConfigParserFactory;
import app.mapper.UpdateCcDataMapper;
import account2.ResultParserFactory;

import app.featured.FeaturedContentRepository2;

import app.content.ContentConfig;

import books.BooksRepository;
import app.catalog.lambdas.PublicationSearch;
import app.catalog.lambdas.SearchRepository;
import catalog.PublicationsOnlineSearchRepository;
import publications.hub.PublicationDetailsViewModel;
import publications.hub.PublicationDetailsViewModelFactory;
import publications.hub.SearchViewModel2;
import publications.hub.SearchViewModel2Factory;

import network.DownloadManager;

import app.library2.MyLibraryViewModel;

import java.util.Objects;

public final class AppComponent2 implements AppComponent {
    /**
     * Source of every shared object that the nested adapters and the map's lambdas read; the
     * lambdas call its getters each time they build a view model.
     */
    public final app.di4.AppComponent parentComponent;
    public PlatformProvider platformProvider;
    public PreferenceProvider preferenceProvider;
    public ProfileProvider profileProvider;
    public Navigator navigator;
    public LayoutProvider layoutProvider;
    public ContextProvider contextProvider;
    public BillingClientFactory billingClientFactory;
    public StorageProvider storageProvider;
    /**
     * A cached PurchaseRequester built from storageProvider and shared by
     * subscriptionViewModelProvider and catalogPresenterFactory.
     */
    public dagger.internal.Provider<PurchaseRequester> googlePayRepositoryProvider;
    public PrefsProvider prefsProvider;
    public LocalizationProvider localizationProvider;
    public dagger.internal.Provider<SubscriptionBundleManager> downloadManagerProvider;
    /**
     * A second cached PurchaseRequester, made by a different factory than
     * googlePayRepositoryProvider, so the two are distinct instances; only
     * repositoryFactoryProvider uses this one.
     */
    public dagger.internal.Provider<PurchaseRequester> purchaseRequesterProvider;
    public dagger.internal.Provider<SubscriptionsCacheDataSource> contextFactoryProvider;
    public NetworkProvider networkProvider;
    public dagger.internal.Provider<SubscriptionInfoParser> appModule2Provider;
    public dagger.internal.Provider<SubscriptionRepository> repositoryFactoryProvider;
    public ReadingProvider readingProvider;
    public dagger.internal.Provider<SubscriptionRequestHolder> hiltWrapperTypeProvider;
    public dagger.internal.Provider<ProfileCacheDataSource> databaseServiceProvider;
    public dagger.internal.Provider<AccountInfoParser> helperFactoryProvider;
    public dagger.internal.Provider<RegistrationConfigParser> dependencyFactoryProvider;
    public dagger.internal.Provider<UpdateCcDataMapper> appModuleProvider;
    public dagger.internal.Provider<ProfileRepository> moduleFactoryProvider;
    public ProfileStateProvider profileStateProvider;
    public AnalyticsProvider analyticsProvider;
    public SubscriptionViewModelProvider subscriptionViewModelProvider;
    public SubscriptionProvider subscriptionProvider;
    public dagger.internal.Provider<Gson> gsonProvider;
    public DownloadManager downloadManager;
    public dagger.internal.Provider<ContentConfig> authenticationProvider;
    public dagger.internal.Provider<ConnectivityChecker> connectivityCheckerProvider;
    public dagger.internal.Provider<ServiceReachability> serviceReachabilityProvider;
    public ReaderSessionFactory readerSessionFactory;
    public PairFactory pairFactory;
    public ReportProvider reportProvider;
    public dagger.internal.Provider<FeaturedContentRepository2> bookmarkStoreProvider;
    public PublicationsFactory publicationsFactory;
    public CacheProvider cacheProvider;
    public Navigator navigator2;
    public MultiProviderFactory hubViewModelProvider;
    public HeaderPresenterFactory headerPresenterFactory;
    public MixedServiceFactory mixedServiceFactory;
    public CatalogPresenterFactory catalogPresenterFactory;
    public SessionProvider sessionProvider;
    public ServiceProviderFactory serviceProviderFactory;
    public CategoryMapFunction categoryMapFunction;
    public PublicationDetailsViewModelFactory publicationDetailsFactory;
    public SearchViewModel2Factory searchFactory;
    /**
     * Filled once in the constructor and never changed afterwards; settingsProvider wraps it.
     */
    public dagger.internal.MapProviderFactory providerMap;
    public dagger.internal.Provider<ViewModelFactory> settingsProvider;
    /**
     * Still null for the whole constructor until its last line, which is why every use of it is
     * deferred inside a lambda or a method.
     */
    public dagger.internal.Provider<BooksRepository> adsProvider;

    /**
     * appModule2 only feeds billingClientFactory and supplier only feeds adsProvider.
     * valueSupplier feeds the Gson, authentication and featured-content providers, and everything
     * else comes from appComponent. Each assignment must come after those of the fields it passes
     * on, because a field read before its assignment is still null and would be captured as null.
     */
    public AppComponent2(EmptyModule2 appModule2, MainModule supplier, ContentModule valueSupplier, app.di4.AppComponent appComponent) {
        this.parentComponent = appComponent;
        this.platformProvider = new PlatformProvider(appComponent);
        this.preferenceProvider = new PreferenceProvider(appComponent);
        this.profileProvider = new ProfileProvider(appComponent);
        // Registered for SplashViewModel. The same class is built again as navigator2 from
        // preferenceProvider, cacheProvider and platformProvider, with a trailing 1 in place of 0.
        this.navigator = new Navigator(this.platformProvider, this.preferenceProvider, this.profileProvider, 0);
        this.layoutProvider = new LayoutProvider(appComponent);
        this.contextProvider = new ContextProvider(appComponent);
        // Not cached. The casts below hand it out as the BillingManager factory, and the
        // IssueViewModel and TrialEligibilityFacade lambdas call its get directly.
        this.billingClientFactory = new BillingClientFactory(appModule2, this.contextProvider);
        this.storageProvider = new StorageProvider(appComponent);
        // DoubleCheck.provider makes the first get build the object and every later get return
        // that same object, even across threads, so all consumers share one instance per
        // component.
        this.googlePayRepositoryProvider = dagger.internal.DoubleCheck.provider(new PurchaseRequestHolderFactory(this.storageProvider, 0));
        this.prefsProvider = new PrefsProvider(appComponent);
        this.localizationProvider = new LocalizationProvider(appComponent);
        // A single SubscriptionBundleManager built from contextProvider and localizationProvider.
        // It is shared by profileStateProvider, catalogPresenterFactory and the publication
        // details view model.
        this.downloadManagerProvider = (dagger.internal.Provider) dagger.internal.DoubleCheck.provider(new DependencyProvider(this.contextProvider, this.localizationProvider));
        this.purchaseRequesterProvider = dagger.internal.DoubleCheck.provider(ServiceFactory.create(this.storageProvider));
        // Factories of this InstanceHolder form take no inputs, so they can be created in any
        // order relative to the other fields.
        this.contextFactoryProvider = dagger.internal.DoubleCheck.provider(SubscriptionsCacheDataSourceFactory.InstanceHolder.INSTANCE);
        this.networkProvider = new NetworkProvider(appComponent);
        this.appModule2Provider = dagger.internal.DoubleCheck.provider(AccountDataFactory.InstanceHolder.INSTANCE);
        // Needs purchaseRequesterProvider, contextFactoryProvider, networkProvider,
        // appModule2Provider and platformProvider to be assigned first. The cached repository is
        // read later by profileStateProvider and IssueViewModel.
        this.repositoryFactoryProvider = dagger.internal.DoubleCheck.provider(SubscriptionRepositoryFactory.create(this.purchaseRequesterProvider, this.contextFactoryProvider, this.networkProvider, this.appModule2Provider, this.platformProvider));
        this.readingProvider = new ReadingProvider(appComponent);
        // Built by the static PairFactory.create from storageProvider and readingProvider. This is
        // a separate object from the pairFactory field further down, which is constructed with new
        // from other inputs.
        this.hiltWrapperTypeProvider = dagger.internal.DoubleCheck.provider(PairFactory.create(this.storageProvider, this.readingProvider));
        this.databaseServiceProvider = dagger.internal.DoubleCheck.provider(AdContextFactory.InstanceHolder.INSTANCE);
        this.helperFactoryProvider = dagger.internal.DoubleCheck.provider(AccountInfoParserFactory.InstanceHolder.INSTANCE);
        this.dependencyFactoryProvider = dagger.internal.DoubleCheck.provider(RegistrationConfigParserFactory.InstanceHolder.INSTANCE);
        this.appModuleProvider = dagger.internal.DoubleCheck.provider(ResultParserFactory.InstanceHolder.INSTANCE);
        // Combines the five cached providers just above into one ProfileRepository, which feeds
        // only profileStateProvider.
        this.moduleFactoryProvider = dagger.internal.DoubleCheck.provider(ProfileRepositoryFactory.create(this.hiltWrapperTypeProvider, this.databaseServiceProvider, this.helperFactoryProvider, this.dependencyFactoryProvider, this.appModuleProvider));
        // The raw dagger.internal.Factory casts retype billingClientFactory and later profileStateProvider to
        // the element types the constructors expect; no check happens at runtime.
        this.profileStateProvider = new ProfileStateProvider(this.downloadManagerProvider, this.repositoryFactoryProvider, this.networkProvider, (dagger.internal.Factory<BillingManager>) (dagger.internal.Factory) this.billingClientFactory, this.platformProvider, this.moduleFactoryProvider, this.preferenceProvider);
        this.analyticsProvider = new AnalyticsProvider(appComponent);
        // Not cached, so its result depends on whatever this factory does per get. It is the map
        // entry for SubscriptionViewModel.
        this.subscriptionViewModelProvider = new SubscriptionViewModelProvider(this.layoutProvider, (dagger.internal.Factory<BillingManager>) (dagger.internal.Factory) this.billingClientFactory, this.platformProvider, this.googlePayRepositoryProvider, this.prefsProvider, this.preferenceProvider, (dagger.internal.Provider<SubscriptionDependencies>) (dagger.internal.Provider) this.profileStateProvider, this.analyticsProvider);
        this.subscriptionProvider = new SubscriptionProvider(appComponent);
        // One Gson per component, derived from valueSupplier; downloadManager is its only consumer
        // here.
        this.gsonProvider = dagger.internal.DoubleCheck.provider(new GsonFactory(valueSupplier));
        // Feeds only authenticationProvider; the trailing 0 is passed through unchanged.
        this.downloadManager = new DownloadManager(this.subscriptionProvider, this.contextProvider, this.gsonProvider, 0);
        // One ContentConfig per component. A new DalraVanConfigurationRemote is built from it each
        // time an issue, list or hub view model needs one.
        this.authenticationProvider = (dagger.internal.Provider) dagger.internal.DoubleCheck.provider(new MultiProviderFactory(valueSupplier, this.downloadManager));
        this.connectivityCheckerProvider = dagger.internal.DoubleCheck.provider(DependencyFactory.createConnectivityChecker(this.platformProvider));
        // Cached reachability built on the cached connectivity checker and profileProvider. It is
        // read by readerSessionFactory and by each IssueViewModel.
        this.serviceReachabilityProvider = (dagger.internal.Provider) dagger.internal.DoubleCheck.provider(new ProviderFactory(this.connectivityCheckerProvider, this.profileProvider));
        this.readerSessionFactory = new ReaderSessionFactory(this.profileProvider, this.serviceReachabilityProvider);
        // Chains authenticationProvider and readerSessionFactory into the input of
        // bookmarkStoreProvider.
        this.pairFactory = new PairFactory(this.authenticationProvider, this.readerSessionFactory, 1);
        this.reportProvider = new ReportProvider(appComponent);
        // One FeaturedContentRepository2 per component. The publications, search, publications
        // list and publications hub view models all receive this same instance.
        this.bookmarkStoreProvider = (dagger.internal.Provider) dagger.internal.DoubleCheck.provider(new FeaturedContentFactory(valueSupplier, this.pairFactory, this.platformProvider, this.reportProvider));
        this.publicationsFactory = new PublicationsFactory(this.prefsProvider, this.bookmarkStoreProvider);
        this.cacheProvider = new CacheProvider(appComponent);
        // Unlike navigator, this instance takes the parent's cache manager through cacheProvider
        // and backs the HubViewModel entry.
        this.navigator2 = new Navigator(this.preferenceProvider, this.cacheProvider, this.platformProvider, 1);
        // The same factory class as authenticationProvider, here built from prefsProvider and
        // navigator2.
        this.hubViewModelProvider = new MultiProviderFactory(this.prefsProvider, this.navigator2);
        this.headerPresenterFactory = new HeaderPresenterFactory(this.prefsProvider);
        this.mixedServiceFactory = new MixedServiceFactory(this.prefsProvider, this.platformProvider);
        // Takes the inputs of subscriptionViewModelProvider plus downloadManagerProvider. The
        // PaymentViewModel entry later reads its provider fields, so this must be assigned before
        // any payment view model is requested.
        this.catalogPresenterFactory = new CatalogPresenterFactory(this.downloadManagerProvider, this.prefsProvider, this.layoutProvider, (dagger.internal.Factory<BillingManager>) (dagger.internal.Factory) this.billingClientFactory, this.platformProvider, this.googlePayRepositoryProvider, this.preferenceProvider, (dagger.internal.Provider<SubscriptionDependencies>) (dagger.internal.Provider) this.profileStateProvider, this.analyticsProvider);
        this.sessionProvider = new SessionProvider(appComponent);
        // The session, profile, general info and analytics adapters back the CheckoutViewModel
        // entry.
        this.serviceProviderFactory = new ServiceProviderFactory(this.sessionProvider, this.profileProvider, this.subscriptionProvider, this.analyticsProvider, 2);
        this.categoryMapFunction = new CategoryMapFunction(this.profileProvider, this.platformProvider);
        // The hub screens' view models take their providers as lambdas over the providers above;
        // adsProvider is assigned below, so it is read only when a view model is built.
        this.publicationDetailsFactory = new PublicationDetailsViewModelFactory(() -> this.downloadManagerProvider.get(), () -> (ContextResources) this.prefsProvider.get(), () -> (AppConfiguration) this.platformProvider.get(), () -> (ServiceManager) this.profileProvider.get());
        // Each repository request builds a new SearchRepository and
        // PublicationsOnlineSearchRepository. Only the featured content repository inside is the
        // shared cached one.
        this.searchFactory = new SearchViewModel2Factory(() -> new SearchRepository(new PublicationsOnlineSearchRepository(), new PublicationSearch(false, true, true, true, false, this.bookmarkStoreProvider.get())), () -> this.adsProvider.get(), () -> (AppConfiguration) this.platformProvider.get(), () -> (ContextResources) this.prefsProvider.get());

        // View model classes mapped to the providers that create them
        dagger.internal.MapProviderFactory.Builder builder = dagger.internal.MapProviderFactory.builder(10);
        // Keys are the Class objects the view model factory looks up. Each value is the provider
        // whose get yields that view model.
        builder.put(SplashViewModel.class, this.navigator);
        builder.put(SubscriptionViewModel.class, this.subscriptionViewModelProvider);
        builder.put(PublicationsViewModel.class, this.publicationsFactory);
        builder.put(HubViewModel.class, this.hubViewModelProvider);
        builder.put(CatalogViewModel.class, this.headerPresenterFactory);
        builder.put(ConfiguredResources.class, this.mixedServiceFactory);
        builder.put(BundlePaymentViewModel.class, this.catalogPresenterFactory);
        // The subscription payment options' view model, on the dependencies of the bundles one.
        builder.put(app.billing2.PaymentViewModel.class, (dagger.internal.Provider<app.billing2.PaymentViewModel>) () -> new app.billing2.PaymentViewModel(
                catalogPresenterFactory.downloadProvider.get(), catalogPresenterFactory.billingProvider.get(),
                catalogPresenterFactory.accountProvider.get(), catalogPresenterFactory.syncProvider.get(),
                catalogPresenterFactory.fileProvider.get(), catalogPresenterFactory.userProvider.get(),
                catalogPresenterFactory.networkProvider.get(), catalogPresenterFactory.settingsProvider.get()));
        // The issue screen's view model, on the parent component's shared objects.
        builder.put(com.evsanor.pressreader.android.ui.IssueViewModel.class, (dagger.internal.Provider<com.evsanor.pressreader.android.ui.IssueViewModel>) () -> {
            // Fetched once and passed three times, so the view model and its DalraVan repository
            // share one HotspotManager. dalraVanProvider below calls getLoginManager twice
            // instead.
            HotspotManager hotspotManager = parentComponent.getLoginManager();
            // A new IssueViewModel per get. It mixes the cached reachability, subscription
            // repository and authentication providers with objects taken straight from the
            // parent's getters.
            return new com.evsanor.pressreader.android.ui.IssueViewModel(serviceReachabilityProvider.get(), parentComponent.getCoreServices(),
                    repositoryFactoryProvider.get(), billingClientFactory.get(), parentComponent.getThemeProvider(),
                    parentComponent.getStorageManager(), hotspotManager, parentComponent.getAnalyticsTracker(),
                    parentComponent.getLocalizer(), parentComponent.getPreferences(),
                    new app.dalravan.hotspot.DalraVanHotSpotRepository(new app.content.DefaultDalraVanConfigurationRepository(hotspotManager,
                            new app.dalravan.DalraVanConfigurationRemote(authenticationProvider.get())), hotspotManager));
        });
        builder.put(CheckoutViewModel.class, this.serviceProviderFactory);
        builder.put(ServiceViewModel.class, this.categoryMapFunction);
        builder.put(PublicationDetailsViewModel.class, this.publicationDetailsFactory);
        builder.put(SearchViewModel2.class, this.searchFactory);
        // These two entries use shared factory instances with no inputs from this component.
        builder.put(publications.hub.PublicationsHubViewModel.class, publications.hub.PublicationsHubViewModelFactory.InstanceHolder.INSTANCE);
        builder.put(app.state.StateViewModel.class, app.state.StateViewModelFactory.Holder.INSTANCE);
        // The publications list's and the publications hub's view models, on the providers above.
        inject.Provider<app.dalravan.hotspot.DalraVanHotSpotRepository> dalraVanProvider = () -> new app.dalravan.hotspot.DalraVanHotSpotRepository(new app.content.DefaultDalraVanConfigurationRepository(parentComponent.getLoginManager(),
                new app.dalravan.DalraVanConfigurationRemote(authenticationProvider.get())), parentComponent.getLoginManager());
        // dalraVanProvider is shared with the hub entry below but builds a new repository on each
        // call. The FeaturedSearchFactory lambda makes a fresh EmptyModule and factory each time
        // around the same cached bookmark repository.
        builder.put(publications.hub.PublicationsListViewModel.class, new publications.hub.PublicationsListViewModelFactory(() -> this.adsProvider.get(), () -> (ContextResources) this.prefsProvider.get(), dalraVanProvider,
                () -> new app.di4.FeaturedSearchFactory(new app.di4.EmptyModule(), (javax.inject.Provider) this.bookmarkStoreProvider).get(), () -> this.bookmarkStoreProvider.get(), () -> (AppConfiguration) this.platformProvider.get()));
        // Each lambda builds a new collaborator per call, including a Braze-backed cards
        // repository from the parent's context. getCacheManager is passed as a method reference,
        // so the parent is asked each time.
        builder.put(publications.hub.PublicationsHubViewModel2.class, new publications.hub.PublicationsHubViewModel2Factory(() -> (AppConfiguration) this.platformProvider.get(), () -> this.adsProvider.get(),
                () -> (ContextResources) this.prefsProvider.get(), parentComponent::getCacheManager,
                () -> new app.catalog.lambdas.BrazeCardsRepository(com.braze.Braze.getInstance(parentComponent.getContext()), new app.cards.CardMapper()),
                () -> new com.evsanor.pressreader.android.deeplinking.DeepLinkHandler((AppConfiguration) this.platformProvider.get(), parentComponent.getPlaybackService(), (ContextResources) this.prefsProvider.get(), new app.startup.ApplyRadianAccessUseCase()),
                () -> new app.permissions.NotificationPermissionChecker(parentComponent.getPreferences(), parentComponent.getCacheManager(), (AppConfiguration) this.platformProvider.get()),
                () -> new app.billing.trial.TrialEligibilityFacade(this.billingClientFactory.get(), parentComponent.getAccountService()),
                () -> new storage.SettingsStore(parentComponent.getContext(), parentComponent.getCommentsService(), parentComponent.getPreferences()),
                dalraVanProvider, () -> this.bookmarkStoreProvider.get()));
        // Nothing in the map is created yet; every entry builds its view model only when the
        // factory asks for it.
        this.providerMap = builder.build();
        // One ViewModelFactory per component over the finished map.
        this.settingsProvider = dagger.internal.DoubleCheck.provider(DependencyFactory.createViewModelFactory(this.providerMap));
        // The search, publications list and hub lambdas and createInfo read this field when they
        // run. Calling any of them before this assignment would throw a NullPointerException.
        this.adsProvider = dagger.internal.DoubleCheck.provider(new DefaultProvider(supplier));
    }

    @Override
    public final MyLibraryViewModel createInfo() {
        // requireNonNull throws a NullPointerException carrying that message if the parent returns
        // null, so a bad parent fails here and not inside the view model.
        MyLibraryCatalog myLibraryCatalog = this.parentComponent.getPlaybackService();
        Objects.requireNonNull(myLibraryCatalog, "Cannot return null from a non-@Nullable component method");
        ServiceManager serviceManager = this.parentComponent.getCoreServices();
        Objects.requireNonNull(serviceManager, "Cannot return null from a non-@Nullable component method");
        // The cached repository from adsProvider, so every MyLibraryViewModel shares it, though
        // each call wraps it in its own holder.
        BooksRepository booksRepository = this.adsProvider.get();
        BooksRepositoryHolder booksRepositoryHolder = new BooksRepositoryHolder(booksRepository);
        return new MyLibraryViewModel(myLibraryCatalog, serviceManager, booksRepositoryHolder);
    }

    /**
     * Adapts the parent's getLocalizer to a provider. Nothing is cached, so each get asks the
     * parent again, and a null result throws a NullPointerException. Callers receive Object and
     * cast it back to AppConfiguration.
     */
    public static final class PlatformProvider implements dagger.internal.Provider {
        public final app.di4.AppComponent component;

        public PlatformProvider(app.di4.AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            AppConfiguration appConfiguration = this.component.getLocalizer();
            Objects.requireNonNull(appConfiguration, "Cannot return null from a non-@Nullable component method");
            return appConfiguration;
        }
    }

    /**
     * Same adapter pattern over getContext. It feeds billingClientFactory, downloadManagerProvider
     * and downloadManager.
     */
    public static final class ContextProvider implements dagger.internal.Provider {
        public final app.di4.AppComponent component;

        public ContextProvider(app.di4.AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            Context context = this.component.getContext();
            Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
            return context;
        }
    }

    /**
     * Same adapter pattern over getCacheManager, which yields a NotificationPermission; navigator2
     * is its only user.
     */
    public static final class CacheProvider implements dagger.internal.Provider {
        public final app.di4.AppComponent component;

        public CacheProvider(app.di4.AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            NotificationPermission notificationPermission = this.component.getCacheManager();
            Objects.requireNonNull(notificationPermission, "Cannot return null from a non-@Nullable component method");
            return notificationPermission;
        }
    }

    /**
     * Same adapter pattern over getPreferences, which yields UserSettings. It is read by both
     * navigators, profileStateProvider and the two payment factories.
     */
    public static final class PreferenceProvider implements dagger.internal.Provider {
        public final app.di4.AppComponent component;

        public PreferenceProvider(app.di4.AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            UserSettings userSettings = this.component.getPreferences();
            Objects.requireNonNull(userSettings, "Cannot return null from a non-@Nullable component method");
            return userSettings;
        }
    }

    /**
     * Same adapter pattern over getCoreServices, the ServiceManager that createInfo also reads
     * from the parent directly.
     */
    public static final class ProfileProvider implements dagger.internal.Provider {
        public final app.di4.AppComponent component;

        public ProfileProvider(app.di4.AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            ServiceManager serviceManager = this.component.getCoreServices();
            Objects.requireNonNull(serviceManager, "Cannot return null from a non-@Nullable component method");
            return serviceManager;
        }
    }

    /**
     * Same adapter pattern over getBookmarkStore, which yields SignInProviders; only
     * serviceProviderFactory uses it.
     */
    public static final class SessionProvider implements dagger.internal.Provider {
        public final app.di4.AppComponent component;

        public SessionProvider(app.di4.AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            SignInProviders signInProviders = this.component.getBookmarkStore();
            Objects.requireNonNull(signInProviders, "Cannot return null from a non-@Nullable component method");
            return signInProviders;
        }
    }

    /**
     * Same adapter pattern over getLoginManager, which yields a HotspotManager; only
     * bookmarkStoreProvider uses it.
     */
    public static final class ReportProvider implements dagger.internal.Provider {
        public final app.di4.AppComponent component;

        public ReportProvider(app.di4.AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            HotspotManager hotspotManager = this.component.getLoginManager();
            Objects.requireNonNull(hotspotManager, "Cannot return null from a non-@Nullable component method");
            return hotspotManager;
        }
    }

    /**
     * Same adapter pattern over getSettingsManager, which yields GeneralInfo. It is used by
     * downloadManager and serviceProviderFactory.
     */
    public static final class SubscriptionProvider implements dagger.internal.Provider {
        public final app.di4.AppComponent component;

        public SubscriptionProvider(app.di4.AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            GeneralInfo generalInfo = this.component.getSettingsManager();
            Objects.requireNonNull(generalInfo, "Cannot return null from a non-@Nullable component method");
            return generalInfo;
        }
    }

    /**
     * Same adapter pattern over getConfig, which yields GeneralInfoSource; only
     * hiltWrapperTypeProvider uses it.
     */
    public static final class ReadingProvider implements dagger.internal.Provider {
        public final app.di4.AppComponent component;

        public ReadingProvider(app.di4.AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            GeneralInfoSource generalInfoSource = this.component.getConfig();
            Objects.requireNonNull(generalInfoSource, "Cannot return null from a non-@Nullable component method");
            return generalInfoSource;
        }
    }

    /**
     * Same adapter pattern over getAccountService, which yields a TrialEligibilityService. It is
     * used by repositoryFactoryProvider and profileStateProvider.
     */
    public static final class NetworkProvider implements dagger.internal.Provider {
        public final app.di4.AppComponent component;

        public NetworkProvider(app.di4.AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            TrialEligibilityService trialEligibilityService = this.component.getAccountService();
            Objects.requireNonNull(trialEligibilityService, "Cannot return null from a non-@Nullable component method");
            return trialEligibilityService;
        }
    }

    /**
     * Same adapter pattern over getNetworkClient, which yields a ServiceCatalogRepository; only
     * downloadManagerProvider uses it.
     */
    public static final class LocalizationProvider implements dagger.internal.Provider {
        public final app.di4.AppComponent component;

        public LocalizationProvider(app.di4.AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            ServiceCatalogRepository serviceCatalogRepository3 = this.component.getNetworkClient();
            Objects.requireNonNull(serviceCatalogRepository3, "Cannot return null from a non-@Nullable component method");
            return serviceCatalogRepository3;
        }
    }

    /**
     * Same adapter pattern over getRequestHelper. It feeds both PurchaseRequester providers and
     * hiltWrapperTypeProvider.
     */
    public static final class StorageProvider implements dagger.internal.Provider {
        public final app.di4.AppComponent component;

        public StorageProvider(app.di4.AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            RequestHelper requestHelper = this.component.getRequestHelper();
            Objects.requireNonNull(requestHelper, "Cannot return null from a non-@Nullable component method");
            return requestHelper;
        }
    }

    /**
     * Same adapter pattern over getNetworkSession, which yields ContextResources; lambdas in the
     * constructor cast its Object result back to that type.
     */
    public static final class PrefsProvider implements dagger.internal.Provider {
        public final app.di4.AppComponent component;

        public PrefsProvider(app.di4.AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            ContextResources contextResources = this.component.getNetworkSession();
            Objects.requireNonNull(contextResources, "Cannot return null from a non-@Nullable component method");
            return contextResources;
        }
    }

    /**
     * Same adapter pattern over getAnalyticsTracker. It is used by the subscription, bundle
     * payment and checkout factories.
     */
    public static final class AnalyticsProvider implements dagger.internal.Provider {
        public final app.di4.AppComponent component;

        public AnalyticsProvider(app.di4.AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            CompositeAnalyticsTracker compositeAnalyticsTracker = this.component.getAnalyticsTracker();
            Objects.requireNonNull(compositeAnalyticsTracker, "Cannot return null from a non-@Nullable component method");
            return compositeAnalyticsTracker;
        }
    }

    /**
     * Same adapter pattern over getThemeProvider, which yields an IssuesRepository. It is used by
     * the subscription and bundle payment factories.
     */
    public static final class LayoutProvider implements dagger.internal.Provider {
        public final app.di4.AppComponent component;

        public LayoutProvider(app.di4.AppComponent appComponent) {
            this.component = appComponent;
        }

        @Override
        public final Object get() {
            IssuesRepository issuesRepository = this.component.getThemeProvider();
            Objects.requireNonNull(issuesRepository, "Cannot return null from a non-@Nullable component method");
            return issuesRepository;
        }
    }

}
