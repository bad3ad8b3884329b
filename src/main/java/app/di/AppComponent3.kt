package app.di

import android.content.Context

import com.google.gson.Gson
import com.evsanor.pressreader.android.core.NotificationHelper
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileEventTracker
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileManagerFactory
import com.evsanor.pressreader.android.core.catalog.NightEditionCache
import com.evsanor.pressreader.android.deeplinking.DeepLinkHandler
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock

import app.onboarding.TrialManager
import app.feed.ArticleFooterSource
import app.feed.ArticleShareSource
import app.feed.FeedSectionState
import app.feed.IssueArticlesProvider
import app.feed.UserCollectionSource
import app.bundles.DependencyProvider
import app.bundles.SubscriptionBundleManager
import app.books3.CollectionsHost
import app.books3.ConfigSource
import app.books3.ServiceCatalogRepository
import app.books3.SignInProviders
import app.books3.SignInProvidersFactory
import app.books3.UserBooksCache
import app.comments2.ArticleCommentsLoader
import app.comments2.CacheFactory
import app.comments2.CollectionCache
import app.comments2.EmptyHolder
import app.comments2.PlaceholderFactory
import app.account.ContextHolder
import app.account.ContextResources
import app.account.CoreServiceFactory
import app.account.DatabaseHelper
import app.account.PressReaderCoreProvider
import app.account.ProviderFactory
import app.account.ServiceProviderFactory
import app.account.VersionChecker
import app.data.CatalogRepositoryProvider
import app.data.DaoProvider
import app.data.NewspaperDao
import app.data.NewspaperGroupDao
import app.data.NewspapersToCategoriesDao
import app.data.NewspapersToCategoriesDaoProvider
import app.data.NewspapersToCountriesDao
import app.data.NewspapersToCountriesDaoProvider
import app.cache.resources.ResourceUrlDownloader
import app.cache.resources.ResourceUrlDownloaderFactory
import ads.AdsRepository
import ads.ReaderServiceProvider
import app.ads.AdViewFactory
import analytics.AnalyticsFactory
import analytics.CompositeAnalyticsTracker
import analytics.TrackerProviderFactory
import app.autotranslate.AutoTranslationController
import app.autotranslate.AutoTranslationControllerFactory
import app.autotranslate.AutoTranslationRepository
import app.autotranslate.AutoTranslationRepositoryFactory
import app.navigation.BaseRouter
import app.navigation.NavigationBarController
import app.consumers.MyLibraryCatalog
import app.consumers.MyLibraryCatalogFactory
import app.inject.ArticleModuleFactory
import app.inject.IssuesRepository
import app.inject.ProfileRepository
import app.inject.ReaderModuleFactory
import app.inject.SubscriptionRepository
import app.mirovik.HotspotManager
import app.mirovik.MirovikManagerFactory
import app.auth2.AuthorizationManager
import app.auth2.AuthorizationPresenter
import app.auth2.ComponentProvider
import app.startup.LoggerProvider
import app.startup.StartupHelper
import app.catalog4.ConnectivityChecker
import app.catalog4.ConnectivityCheckerFactory
import app.catalog4.NetworkFactory
import app.catalog4.TrialEligibilityService
import app.catalog6.CatalogServiceFactory
import app.catalog6.CatalogSourceProvider
import app.billing3.BillingConfig
import app.billing3.DelegateFactory
import app.billing3.PairFactory
import app.billing3.PurchaseRequestHolder
import app.billing3.SubscriptionRequestHolder
import app.crash.CrashLogger
import app.crash.CrashReporter
import app.crash.CrashReporterFactory
import app.search2.SearchDatabase
import app.factory2.GetSubscriptionsMapper
import app.factory2.GetSubscriptionsMapperFactory
import app.factory2.SecondFactory
import app.factory2.SubscriptionsCacheDataSource
import app.di4.AdvertisementFrameworkFactory
import app.di4.AdvertisementFrameworks
import app.di4.ArticleViewComponent
import app.di4.AppContainer
import app.di4.AppModule
import app.di4.ConfigFactory
import app.di4.ContextFactory
import app.di4.ContextHelperFactory
import app.di4.ContextServiceFactory
import app.di4.EmptyModule2
import app.di4.FeedRepositoryFactory
import app.di4.ObjectProvider
import app.di4.PreferenceStoreFactory
import app.di4.PurchaseClientFactory
import app.di4.ServiceFactory
import app.di5.AppConfigFactory
import app.di5.GsonFactory
import app.di5.LayoutManagerFactory
import app.di5.ModuleFactory
import app.newspaper.di.ProviderSupplier
import platform.AndroidModule
import app.storage.StorageModule
import account2.DataFactory
import account2.DataFactoryProvider
import account2.GetIssuesMapper
import account2.HelperFactory
import account2.HelperFactoryProvider
import account2.ListFactory
import account2.ListFactoryProvider
import account2.PurchaseInfoParser
import account2.ResultFactory
import account2.ResultFactoryProvider
import network.OnlineServicesClient
import api.ApiService
import preview.ArticlePreviewLayoutManager
import preview.ArticlePreviewView
import me.ClientProvider
import me.ClientProviderFactory
import helpers.RequestHelperFactory
import requests.ClientConfig
import requests.RequestHelper
import config.AppConfiguration
import config.AppConfigurationFactory
import config.DeviceInfo
import config.GeneralInfo
import config.GeneralInfoFactory
import config.PlatformInfoFactory
import config.Preferences
import config.PreferencesFactory
import config.PreferencesStoreFactory
import app.config.UserSettings
import config.UserSettingsFactory
import info.GeneralInfoSource
import notifications.NotificationPermission
import module.ContextModule
import dagger.internal.DoubleCheck
import javax.inject.Provider
import dagger.internal.SetFactory
import collections2.PagesCollectionSource
import collections2.PublicationCollectionSource
import app.seltanix.article.ArticleMenuPopup
import deeplink.DeepLinkHost
import db.DataModule

/**
 * Dependency graph for the app, built eagerly in the constructor. Each binding wrapped in
 * DoubleCheck.provider is created on its first get() and then reused for the life of this
 * component. Bindings left unwrapped, or built inline in an accessor, produce a new instance on
 * every call.
 */
class AppComponent3(
    val appModule: AppModule, val emptyModule: EmptyModule2,
    val storageModule: StorageModule, categoryMerger: CategoryMerger,
    val advertisementFrameworks: AdvertisementFrameworks, contextModule: ContextModule,
    billingModule: AndroidModule, dataModule: DataModule
) : ArticleViewComponent {
    lateinit var contextFactory: ContextFactory
    lateinit var provideArticleReadingProvider: Provider<AppConfiguration>
    lateinit var providesGeneralSettingsProvider: Provider<GeneralInfo>
    lateinit var provideAppSettingsProvider: Provider<UserSettings>
    lateinit var provideSubscriptionPromptsProvider: Provider<DatabaseHelper>
    lateinit var provideCurrentContext2Provider: Provider<SubscriptionsCacheDataSource>
    lateinit var provideApiServiceProvider: Provider<ServiceManager>
    lateinit var provideGsonProvider: Provider<Gson>
    lateinit var serviceProviderFactory: CatalogServiceFactory
    lateinit var provideIssueViewerProvider: Provider<NightEditionCache>
    lateinit var configSource2Provider: Provider<NewspaperGroupDao>
    lateinit var provideBookCatalogProvider: Provider<NewspaperDao>
    lateinit var provideConnectivityManagerProvider: Provider<ConnectivityChecker>
    lateinit var provideServiceManagerProvider: Provider<ServiceReachability>
    lateinit var provideEmbeddedViewFactoryProvider: Provider<SignInProviders>
    lateinit var provideReaderServiceProvider: Provider<BaseRouter>
    lateinit var provideAppServiceManagerProvider: Provider<NavigationBarController>
    lateinit var contextSupplier: ObjectProvider
    lateinit var provideJobManagerProvider: Provider<AuthorizationManager>
    lateinit var provideNewsFeedServiceProvider: Provider<NotificationHelper>
    lateinit var configSource3Provider: Provider<DeviceInfo>
    lateinit var provideAppServiceManagerProvider2: Provider<HotspotManager>
    lateinit var factory3: AnalyticsFactory
    lateinit var dependencyProvider: DependencyProvider
    lateinit var setFactory: SetFactory<Any>
    lateinit var analyticsTrackerProvider: Provider<CompositeAnalyticsTracker>
    lateinit var autoTranslationRepositoryProvider: Provider<AutoTranslationRepository>
    lateinit var configSource6Provider: Provider<ClientConfig>
    lateinit var provideArticleContentProvider: Provider<ResourceUrlDownloader>
    lateinit var contextResourcesProvider: Provider<ContextResources>
    lateinit var configSourceProvider: Provider<NotificationPermission>
    lateinit var helperFactoryProvider: Provider<ContextHolder>
    lateinit var objectProvider: Provider<SearchDatabase>
    lateinit var provideAppManagerProvider: Provider<CrashReporter>
    lateinit var provideAppServiceManagerProvider3: Provider<CrashLogger>
    lateinit var feedRepositoryProvider: Provider<ServiceCatalogRepository>
    lateinit var configSource7Provider: Provider<GeneralInfoSource>
    lateinit var providesServiceProvider: Provider<RequestHelper>
    lateinit var adsRepositoryProvider: Provider<AdsRepository>
    lateinit var preferencesStoreFactory: PreferencesStoreFactory
    lateinit var generalInfoSourceProvider: Provider<OnlineServicesClient>
    lateinit var provideAdAuditProvider: Provider<ApiService>
    lateinit var configSource8: ConfigSource
    lateinit var collectionsHostProvider: Provider<CollectionsHost>
    lateinit var myLibraryCatalogProvider: Provider<MyLibraryCatalog>
    lateinit var contextFactoryProvider: Provider<ArticlePreviewLayoutManager>
    lateinit var layoutManagerProvider: Provider<ArticlePreviewLayoutManager>
    lateinit var contextProvider: Provider<SubscriptionBundleManager>
    lateinit var factory5: NetworkFactory
    lateinit var provideClientProvider: Provider<ClientProvider>
    lateinit var provideTranslatingViewFactoryProvider: Provider<AutoTranslationController>
    lateinit var configSource9Provider: Provider<CollectionCache>
    lateinit var dependencyProvider2: Provider<ArticleCommentsLoader>
    lateinit var placeholderFactoryProvider: Provider<EmptyHolder>
    lateinit var factory6: AdvertisementFrameworkFactory
    lateinit var newspapersToCountriesDaoProvider: Provider<NewspapersToCountriesDao>
    lateinit var newspaperCategoryDaoProvider: Provider<NewspapersToCategoriesDao>
    lateinit var profileManagerFactoryProvider: Provider<ProfileEventTracker>
    lateinit var delegateFactoryProvider: Provider<SubscriptionRequestHolder>
    lateinit var contextFactoryProvider2: Provider<GetSubscriptionsMapper>
    lateinit var listFactoryProvider: Provider<ListFactory>
    lateinit var helperFactoryProvider2: Provider<HelperFactory>
    lateinit var resultFactoryProvider: Provider<ResultFactory>
    lateinit var dQDataSourceProvider: Provider<ProfileRepository>
    lateinit var preferencesProvider: Provider<Preferences>
    lateinit var serviceProviderFactory2: ServiceProviderFactory
    lateinit var delegateFactoryProvider2: Provider<PurchaseRequestHolder>
    lateinit var moduleFactory: ModuleFactory
    lateinit var dataFactoryProvider: Provider<DataFactory>
    lateinit var subscriptionRepositoryProvider: Provider<SubscriptionRepository>


    /**
     * Order matters. Each provider is built only from providers assigned on earlier lines. Reading
     * a lateinit field before its assignment throws UninitializedPropertyAccessException. So any
     * new binding must go below everything it depends on.
     */
    init {
        // The root of the graph. Nearly every later factory takes this to reach the application
        // Context held by appModule.
        this.contextFactory = ContextFactory(appModule)
        this.provideArticleReadingProvider =
            DoubleCheck.provider<AppConfiguration>(AppConfigurationFactory(this.contextFactory))
        this.providesGeneralSettingsProvider =
            DoubleCheck.provider<GeneralInfo>(GeneralInfoFactory(this.contextFactory))
        // User settings depend on the two providers above, so they must already be assigned here.
        this.provideAppSettingsProvider = DoubleCheck.provider<UserSettings>(
            UserSettingsFactory(
                this.contextFactory,
                provideArticleReadingProvider,
                providesGeneralSettingsProvider
            )
        )
        // The trailing integer selects which binding this shared factory class supplies. The same
        // class is built again later with 1 for a different result type.
        this.provideSubscriptionPromptsProvider = DoubleCheck.provider(
            ServiceProviderFactory(
                this.contextFactory,
                provideAppSettingsProvider,
                providesGeneralSettingsProvider,
                provideArticleReadingProvider,
                0
            )
        )
        // A stateless instance holder with no inputs. DoubleCheck still makes it a single shared
        // instance for everything in this component.
        this.provideCurrentContext2Provider = DoubleCheck.provider(SecondFactory.InstanceHolder.INSTANCE)
        // The core service manager fans in the four providers above and the subscriptions cache.
        // Most bindings below depend on it, so it has to be assigned this early.
        this.provideApiServiceProvider = DoubleCheck.provider(
            PressReaderCoreProvider(
                this.contextFactory,
                provideSubscriptionPromptsProvider,
                providesGeneralSettingsProvider,
                provideArticleReadingProvider,
                provideCurrentContext2Provider
            )
        )
        this.provideGsonProvider = DoubleCheck.provider<Gson>(GsonFactory(dataModule))
        this.serviceProviderFactory = CatalogServiceFactory(
            this.contextFactory,
            provideGsonProvider
        )
        this.provideIssueViewerProvider =
            DoubleCheck.provider(CatalogSourceProvider(this.serviceProviderFactory))
        // DaoProvider is reused with a selector argument. Here 0 derives the group DAO from
        // provideSubscriptionPromptsProvider. Further down, 1 derives the comments loader from the
        // service manager.
        this.configSource2Provider = DoubleCheck.provider(DaoProvider(provideSubscriptionPromptsProvider, 0))
        this.provideBookCatalogProvider = DoubleCheck.provider(
            CatalogRepositoryProvider(
                provideApiServiceProvider,
                provideIssueViewerProvider,
                provideArticleReadingProvider,
                configSource2Provider
            )
        )

        // Connectivity checking needs only the app configuration. It has to be assigned before the
        // reachability provider that wraps it.
        this.provideConnectivityManagerProvider = DoubleCheck.provider(ConnectivityCheckerFactory.create(provideArticleReadingProvider))

        this.provideServiceManagerProvider = DoubleCheck.provider(ProviderFactory(provideConnectivityManagerProvider, provideApiServiceProvider))

        this.provideEmbeddedViewFactoryProvider = DoubleCheck.provider(SignInProvidersFactory(contextFactory, provideApiServiceProvider))
        // The router needs catalog, reachability and sign-in bindings, so it must come after all
        // three. categoryMerger is a constructor argument, not a field, so it is only usable
        // during init.
        this.provideReaderServiceProvider =  DoubleCheck.provider(ReaderServiceFactory(categoryMerger, this.contextFactory, provideArticleReadingProvider, provideApiServiceProvider, provideBookCatalogProvider, provideServiceManagerProvider, provideEmbeddedViewFactoryProvider))
        this.provideAppServiceManagerProvider = DoubleCheck.provider(NavigationProviderFactory(categoryMerger, provideArticleReadingProvider, provideReaderServiceProvider))
        this.contextSupplier = ObjectProvider(appModule)
        this.provideJobManagerProvider = DoubleCheck.provider(
            ComponentProvider(
                provideAppSettingsProvider,
                providesGeneralSettingsProvider,
                provideApiServiceProvider,
                contextSupplier
            )
        )
        provideNewsFeedServiceProvider = DoubleCheck.provider(CoreServiceFactory.InstanceHolder.INSTANCE)
        configSource3Provider = DoubleCheck.provider(PlatformInfoFactory(this.contextFactory, provideApiServiceProvider))
        provideAppServiceManagerProvider2 = DoubleCheck.provider(MirovikManagerFactory(
            this.contextFactory,
            provideServiceManagerProvider,
            provideArticleReadingProvider,
            provideAppSettingsProvider,
            provideNewsFeedServiceProvider,
            configSource3Provider
        ))
        // The trailing 0 is a selector passed to the factory as it stands. This one depends on the
        // hotspot manager assigned just above.
        factory3 = AnalyticsFactory(provideAppServiceManagerProvider2, 0)
        dependencyProvider = DependencyProvider(
            appModule,
            factory3
        )
        // The set of analytics trackers is contributed as a single collection provider
        setFactory = SetFactory.builder<Any>(0, 1).addCollectionProvider(dependencyProvider).build()
        // Cached, so every consumer of the composite tracker shares one instance built over the
        // same set.
        analyticsTrackerProvider = DoubleCheck.provider(TrackerProviderFactory(setFactory))
        autoTranslationRepositoryProvider = DoubleCheck.provider(AutoTranslationRepositoryFactory(
            provideArticleReadingProvider,
            provideAppSettingsProvider,
            analyticsTrackerProvider
        ))
        configSource6Provider = DoubleCheck.provider(ConfigFactory(appModule, this.contextFactory))
        provideArticleContentProvider = DoubleCheck.provider(
            ResourceUrlDownloaderFactory(
                this.contextFactory,
                providesGeneralSettingsProvider,
                provideApiServiceProvider
            )
        )
        // CatalogServiceFactory is overloaded. The trailing 2 selects the billing-module variant,
        // while 1 below selects the data-module variant. The selector must stay paired with the
        // matching module argument.
        this.contextResourcesProvider = DoubleCheck.provider(CatalogServiceFactory(billingModule, this.contextFactory, 2))
        this.configSourceProvider = DoubleCheck.provider<NotificationPermission>(PurchaseClientFactory(billingModule, this.contextFactory))
        this.helperFactoryProvider = DoubleCheck.provider<ContextHolder>(ContextHelperFactory(billingModule, this.contextFactory))
        this.objectProvider = DoubleCheck.provider(PreferenceStoreFactory(appModule, provideSubscriptionPromptsProvider))
        this.provideAppManagerProvider = DoubleCheck.provider(CrashReporterFactory.InstanceHolder.INSTANCE)
        this.provideAppServiceManagerProvider3 =
            DoubleCheck.provider<CrashReporter>(ServiceFactory(appModule, this.provideAppManagerProvider))
        this.feedRepositoryProvider = DoubleCheck.provider(FeedRepositoryFactory(appModule, this.contextFactory, provideApiServiceProvider))
        // ProviderSupplier is built with selector 1. The request helper and the purchase pair
        // factory below both read it, so it must be assigned first.
        this.configSource7Provider = DoubleCheck.provider(ProviderSupplier(appModule, 1))
        this.providesServiceProvider = DoubleCheck.provider(RequestHelperFactory(appModule, this.contextFactory, this.configSource7Provider, this.configSource6Provider))
        this.adsRepositoryProvider = DoubleCheck.provider(ReaderServiceProvider(this.contextFactory, provideArticleReadingProvider, provideApiServiceProvider))
        // Kept as a plain factory and not cached, because it is only consumed by configSource8.
        // Caching happens one level up, on collectionsHostProvider.
        this.preferencesStoreFactory = PreferencesStoreFactory(this.contextFactory)
        // This depends on provideGsonProvider, assigned earlier from dataModule.
        this.generalInfoSourceProvider = DoubleCheck.provider(AppConfigFactory(dataModule, this.contextFactory, providesGeneralSettingsProvider, provideGsonProvider))
        this.provideAdAuditProvider = DoubleCheck.provider(CatalogServiceFactory(dataModule, this.generalInfoSourceProvider, 1))
        this.configSource8 = ConfigSource(
            this.preferencesStoreFactory,
            provideAdAuditProvider,
            provideApiServiceProvider,
            provideServiceManagerProvider
        )
        // configSource8 is itself the factory. Wrapping it here is what makes the collections host
        // a shared instance.
        this.collectionsHostProvider = DoubleCheck.provider(this.configSource8)
        this.myLibraryCatalogProvider = DoubleCheck.provider(MyLibraryCatalogFactory(provideApiServiceProvider))
        // Two fields with the same ArticlePreviewLayoutManager type come from different factories.
        // contextFactoryProvider uses LayoutManagerFactory, and layoutManagerProvider uses
        // ContextServiceFactory. The many layoutManager injections below all use the second one.
        this.contextFactoryProvider = DoubleCheck.provider(LayoutManagerFactory(contextModule, this.contextFactory, 1))
        this.layoutManagerProvider = DoubleCheck.provider(ContextServiceFactory(contextModule, this.contextFactory))
        this.contextProvider = DoubleCheck.provider(DependencyProvider(this.contextFactory, this.feedRepositoryProvider))
        // Not cached, so each get() on the client provider's factory may build a new
        // NetworkFactory product. Only the outer ClientProvider is cached.
        this.factory5 = NetworkFactory(provideServiceManagerProvider)
        this.provideClientProvider = DoubleCheck.provider(ClientProviderFactory(factory5))
        this.provideTranslatingViewFactoryProvider = DoubleCheck.provider(
            AutoTranslationControllerFactory(
                provideServiceManagerProvider,
                provideAppServiceManagerProvider2,
                provideArticleReadingProvider,
                autoTranslationRepositoryProvider
            )
        )
        this.configSource9Provider = DoubleCheck.provider(CacheFactory.InstanceHolder.INSTANCE)
        this.dependencyProvider2 = DoubleCheck.provider(DaoProvider(provideApiServiceProvider, 1))
        this.placeholderFactoryProvider = DoubleCheck.provider(PlaceholderFactory.InstanceHolder.INSTANCE)
        // Left as a plain factory on purpose. getArticleRepository selects the ad framework on
        // every call, and injectSettingsView wraps this in a lazy that resolves it once per
        // injected object.
        this.factory6 = AdvertisementFrameworkFactory(advertisementFrameworks, provideArticleReadingProvider)
        this.newspapersToCountriesDaoProvider = DoubleCheck.provider(NewspapersToCountriesDaoProvider.InstanceHolder.INSTANCE)
        this.newspaperCategoryDaoProvider = DoubleCheck.provider(NewspapersToCategoriesDaoProvider.InstanceHolder.INSTANCE)
        this.profileManagerFactoryProvider = DoubleCheck.provider(ProfileManagerFactory(this.contextFactory))
        this.delegateFactoryProvider = DoubleCheck.provider(
            PairFactory.create(
                providesServiceProvider,
                configSource7Provider
            )
        )
        this.contextFactoryProvider2 = DoubleCheck.provider(GetSubscriptionsMapperFactory.InstanceHolder.INSTANCE)
        this.listFactoryProvider = DoubleCheck.provider(ListFactoryProvider.InstanceHolder.INSTANCE)
        this.helperFactoryProvider2 = DoubleCheck.provider(HelperFactoryProvider.InstanceHolder.INSTANCE)
        this.resultFactoryProvider = DoubleCheck.provider(ResultFactoryProvider.InstanceHolder.INSTANCE)
        // The profile repository needs the five providers assigned just above, so they must all
        // stay before this call.
        this.dQDataSourceProvider = DoubleCheck.provider(
            ArticleModuleFactory.create(
                delegateFactoryProvider,
                contextFactoryProvider2,
                listFactoryProvider,
                helperFactoryProvider2,
                resultFactoryProvider
            )
        )
        this.preferencesProvider =
            DoubleCheck.provider(PreferencesFactory(
                this.contextFactory,
                provideArticleReadingProvider,
                configSource3Provider
            ))
        // Built with selector 1 and not cached. Each lazy handed out in injectSettingsView
        // resolves its own instance.
        this.serviceProviderFactory2 = ServiceProviderFactory(
            provideArticleReadingProvider,
            myLibraryCatalogProvider,
            contextResourcesProvider,
            LoggerProvider.InstanceHolder.INSTANCE,
            1
        )
        this.delegateFactoryProvider2 =
            DoubleCheck.provider(DelegateFactory.create(providesServiceProvider))
        // Selector 0 on the storage module. Left uncached, so the subscription repository below
        // gets whatever this factory yields on each build.
        this.moduleFactory = ModuleFactory(storageModule, provideApiServiceProvider, 0)
        this.dataFactoryProvider = DoubleCheck.provider(DataFactoryProvider.InstanceHolder.INSTANCE)
        // Must stay last. It depends on the purchase delegate, the module factory and the data
        // factory created just above.
        subscriptionRepositoryProvider = DoubleCheck.provider(
            ReaderModuleFactory.create(
                delegateFactoryProvider2,
                provideCurrentContext2Provider,
                moduleFactory,
                dataFactoryProvider,
                provideArticleReadingProvider
            )
        )
    }

    override fun getFeedRepository(): ResourceUrlDownloader {
        return provideArticleContentProvider.get()
    }

    override fun getNewsFeedService(): AuthorizationManager {
        return provideJobManagerProvider.get()
    }

    /**
     * The eligibility service is built fresh on each call, but both repositories are shared cached
     * instances.
     */
    override fun showNotifications(trialManager: TrialManager) {
        trialManager.trialService =
                this.getAccountService()
        trialManager.eligibilityRepository = subscriptionRepositoryProvider.get()
        trialManager.promoRepository = dQDataSourceProvider.get()
    }

    override fun getAdsManager(): ArticlePreviewLayoutManager {
        return contextFactoryProvider.get()
    }

    override fun getConfig(): GeneralInfoSource {
        return configSource7Provider.get()
    }

    override fun getSettingsManager(): GeneralInfo {
        return providesGeneralSettingsProvider.get()
    }

    override fun getBookmarkStore(): SignInProviders {
        return provideEmbeddedViewFactoryProvider.get()
    }

    override fun getPlaybackService(): MyLibraryCatalog {
        return myLibraryCatalogProvider.get()
    }

    override fun getNotificationService(): AdsRepository {
        return adsRepositoryProvider.get()
    }
    /**
     * Not cached. Each call wraps the shared service manager in a new TrialEligibilityService.
     */
    override fun getAccountService(): TrialEligibilityService {
        return TrialEligibilityService(provideApiServiceProvider.get())
    }

    override fun getImageLoader(): AutoTranslationRepository {
        return autoTranslationRepositoryProvider.get()
    }

    /**
     * Builds a new repository, config and parsers on every call. Only the four inputs come from
     * the shared graph.
     */
    override fun getThemeProvider(): IssuesRepository {
        return IssuesRepository(
            BillingConfig(
                provideArticleReadingProvider.get(),
                providesServiceProvider.get(),
                providesGeneralSettingsProvider.get(),
                getContext()
            ),
            GetIssuesMapper(),
            PurchaseInfoParser()
        )
    }

    override fun getEventBus(): ClientConfig {
        return configSource6Provider.get()
    }

    override fun getCommentsService(): BaseRouter {
        return provideReaderServiceProvider.get()
    }

    override fun getSubscriptionService(): ContextHolder {
        return helperFactoryProvider.get()
    }

    /**
     * Reads the context straight from appModule instead of a cached provider, so every call
     * returns whatever appModule holds.
     */
    override fun getContext(): Context {
        return ContextFactory.provideContext(appModule)
    }

    /**
     * Not cached. The framework is chosen again on each call from the current app configuration.
     */
    override fun getArticleRepository(): AdViewFactory {
        return AdvertisementFrameworkFactory.selectAdvertisementFramework(
                advertisementFrameworks,
                provideArticleReadingProvider.get()
            )
    }

    override fun getPreferences(): UserSettings {
        return provideAppSettingsProvider.get()
    }

    override fun getStorageManager(): NewspaperDao {
        return provideBookCatalogProvider.get()
    }

    override fun getDownloadManager(): DatabaseHelper {
        return provideSubscriptionPromptsProvider.get()
    }

    override fun getLocalizer(): AppConfiguration {
        return provideArticleReadingProvider.get()
    }

    override fun getLoginManager(): HotspotManager {
        return provideAppServiceManagerProvider2.get()
    }

    override fun getNetworkClient(): ServiceCatalogRepository {
        return feedRepositoryProvider.get()
    }

    override fun getCoreServices(): ServiceManager {
        return provideApiServiceProvider.get()
    }

    override fun getCacheManager(): NotificationPermission {
        return configSourceProvider.get()
    }

    override fun getAnalyticsTracker(): CompositeAnalyticsTracker {
        return analyticsTrackerProvider.get()
    }

    override fun getNetworkSession(): ContextResources {
        return contextResourcesProvider.get()
    }

    override fun getRequestHelper(): RequestHelper {
        return providesServiceProvider.get()
    }

    /**
     * Mixes eager and lazy injection. Fields set with get() are resolved now and force their whole
     * dependency chain to build. Fields set with DoubleCheck.lazy defer construction to first use
     * and then keep that one instance for this view.
     */
    fun injectSettingsView(settingsView: AppContainer) {
        settingsView.context =    ContextFactory.provideContext(appModule)
        settingsView.userPreferencesLazy = DoubleCheck.lazy(provideAppSettingsProvider)
        settingsView.databaseHelper = provideSubscriptionPromptsProvider.get()
        settingsView.libraryManagerLazy = DoubleCheck.lazy(myLibraryCatalogProvider)
        settingsView.pressCache = DoubleCheck.lazy(provideArticleContentProvider)
        settingsView.cacheManager = DoubleCheck.lazy(factory6)
        settingsView.dataStoreLazy = DoubleCheck.lazy(provideNewsFeedServiceProvider)
        settingsView.appConfigurationLazy = DoubleCheck.lazy(provideArticleReadingProvider)
        settingsView.apiServiceLazy = DoubleCheck.lazy(newspapersToCountriesDaoProvider)
        settingsView.sessionStoreLazy = DoubleCheck.lazy(newspaperCategoryDaoProvider)
        settingsView.favoritesStoreLazy = DoubleCheck.lazy(provideReaderServiceProvider)
        settingsView.libraryStoreLazy = DoubleCheck.lazy(provideAppServiceManagerProvider)
        settingsView.networkClientLazy = DoubleCheck.lazy(provideBookCatalogProvider)
        settingsView.searchClient = DoubleCheck.lazy(configSource2Provider)
        settingsView.preferenceStoreLazy = DoubleCheck.lazy(objectProvider)
        // Resolved eagerly, so calling this builds the analytics tracker set and the hotspot
        // manager chain behind it.
        settingsView.storage = analyticsTrackerProvider.get()
        settingsView.analytics = settingsView.storage
        settingsView.reporter = provideAppServiceManagerProvider3.get()
        settingsView.errorReporter = settingsView.reporter
        settingsView.customProfilesLazy = DoubleCheck.lazy(profileManagerFactoryProvider)
        settingsView.analyticsTrackerLazy = DoubleCheck.lazy(provideClientProvider)
        settingsView.downloadManagerLazy = DoubleCheck.lazy(provideAppServiceManagerProvider2)
        settingsView.sessionDispatcher = provideTranslatingViewFactoryProvider.get()
        settingsView.appState = providesGeneralSettingsProvider.get()
        settingsView.serviceManagerLazy = DoubleCheck.lazy(provideApiServiceProvider)

        settingsView.coreServiceLazy = DoubleCheck.lazy(provideServiceManagerProvider)
        settingsView.accountManagerLazy = DoubleCheck.lazy(provideJobManagerProvider)
        settingsView.imageLoader = configSource9Provider.get()
        settingsView.configService = DoubleCheck.lazy(dQDataSourceProvider)
        settingsView.ratingHelper = DoubleCheck.lazy(layoutManagerProvider)
        settingsView.notifications = adsRepositoryProvider.get()
        settingsView.feedRepository =     feedRepositoryProvider.get()
        settingsView.feedManager = collectionsHostProvider.get()
        settingsView.contentRepositoryLazy = DoubleCheck.lazy(provideEmbeddedViewFactoryProvider)
        settingsView.searchRepositoryLazy = DoubleCheck.lazy(configSource3Provider)
        settingsView.catalogRepository  = DoubleCheck.lazy(preferencesProvider)
        // The lazy wraps the uncached ServiceProviderFactory, so it resolves its own instance the
        // first time it is read.
        settingsView.deepLinkHandler = DoubleCheck.lazy(serviceProviderFactory2)
    }

    /**
     * A new DeepLinkHandler is created on each call, with its own StartupHelper, and replaces any
     * handler already set.
     */
    override fun showAdBanner(deepLinkHost: DeepLinkHost) {
        deepLinkHost.deepLinkHandler = DeepLinkHandler(
            provideArticleReadingProvider.get(),
            myLibraryCatalogProvider.get(),
            contextResourcesProvider.get(),
            StartupHelper()
        )
    }

    override fun injectCommentsThread(commentsView: BaseCommentsThreadView) {
        commentsView.commentsLoader = dependencyProvider2.get()
        commentsView.appConfig = provideArticleReadingProvider.get()
    }

    override fun showPromoBanner(previewView: ArticlePreviewView) {
        previewView.holder = placeholderFactoryProvider.get()
    }

    override fun showArticleHeader(feedSectionState: FeedSectionState) {
        feedSectionState.layoutManager = layoutManagerProvider.get()
    }

    override fun showLoginPrompt(versionChecker: VersionChecker) {
        versionChecker.settings = provideAppSettingsProvider.get()
        versionChecker.preferences = analyticsTrackerProvider.get()
    }

    override fun showSubscriptionPrompt(authorizationPresenter: AuthorizationPresenter) {
        authorizationPresenter.authService = provideJobManagerProvider.get()
        authorizationPresenter.serviceManager = provideApiServiceProvider.get()
        authorizationPresenter.appConfig = providesGeneralSettingsProvider.get()
        authorizationPresenter.userSettings = provideAppSettingsProvider.get()
        authorizationPresenter.connectionManager = provideReaderServiceProvider.get()
    }

    override fun showArticleFooter(articleFooterSource: ArticleFooterSource) {
        articleFooterSource.layoutManager = layoutManagerProvider.get()
    }

    override fun showAddComment(addCommentView: AddCommentView) {
        addCommentView.commentsLoader = dependencyProvider2.get()
    }

    override fun showArticleList(issueArticlesProvider: IssueArticlesProvider) {
        issueArticlesProvider.layoutManager = layoutManagerProvider.get()
    }

    override fun showArticleShare(articleShareSource: ArticleShareSource) {
        articleShareSource.layoutManager = layoutManagerProvider.get()
    }

    override fun showArticleNavigation(userCollectionSource: UserCollectionSource) {
        userCollectionSource.layoutManager = layoutManagerProvider.get()
    }

    override fun showArticleTools(articleToolsBlock: ArticleToolsBlock) {
        articleToolsBlock.collectionCache = configSource9Provider.get()
        articleToolsBlock.appConfig = provideArticleReadingProvider.get()
        articleToolsBlock.settings = provideAppSettingsProvider.get()
        articleToolsBlock.serviceManager = provideApiServiceProvider.get()
    }

    override fun showRelatedArticles(articleMenuPopup: ArticleMenuPopup) {
        articleMenuPopup.collectionsRepo = configSource9Provider.get()
        articleMenuPopup.readerSettings = provideArticleReadingProvider.get()
    }

    override fun showPageThumbnails(pagesCollectionSource: PublicationCollectionSource) {
        pagesCollectionSource.collectionCache = configSource9Provider.get()
    }

    override fun showPageOverlay(pagesCollectionSource: PagesCollectionSource) {
        pagesCollectionSource.collectionCache = configSource9Provider.get()
    }

    /**
     * The embedded view factory is chosen again from the current configuration for each view. The
     * user profile cache is also a new instance every time.
     */
    override fun injectArticleDetails(articleDetailsView: ArticleDetailsView) {
        articleDetailsView.embeddedViewFactory = getArticleRepository()
        articleDetailsView.relatedSourceRepository = contextProvider.get()
        articleDetailsView.userProfileRepository =
            UserBooksCache(ContextFactory.provideContext(appModule))
        articleDetailsView.adsLoader = feedRepositoryProvider.get()
        articleDetailsView.analyticsLogger = provideClientProvider.get()
        articleDetailsView.adsRepository = adsRepositoryProvider.get()
        articleDetailsView.adSlotProvider = provideTranslatingViewFactoryProvider.get()
    }
}
