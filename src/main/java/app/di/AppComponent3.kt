/*
 * Wires the app's dependency graph by hand with Dagger's DoubleCheck and Providers helpers. The
 * constructor takes the modules, and init builds the bindings as provider fields, most wrapped so
 * that each object is created once, on its first get(). The chain starts at ContextFactory and
 * runs through configuration, general info and user settings into the service manager, then on to
 * catalog, navigation, analytics, translation, ads and account repositories. Getter overrides
 * return those shared instances, and the inject overloads copy them, or lazy handles over them,
 * into fields of the objects passed in. getAccountService, getThemeProvider and
 * getArticleRepository build a fresh object on each call instead.
 */
package app.di

import android.content.Context

import com.google.gson.Gson
import com.evsanor.pressreader.android.core.NotificationHelper
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileEventTracker
import com.evsanor.pressreader.android.core.catalog.NightEditionCache
import com.evsanor.pressreader.android.deeplinking.DeepLinkHandler
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock

import app.onboarding.TrialManager
import app.feed.UserCollectionSource
import app.bundles.SubscriptionBundleManager
import app.books3.CollectionsHost
import app.books3.ServiceCatalogRepository
import app.books3.SignInProviders
import app.books3.UserBooksCache
import app.comments2.ArticleCommentsLoader
import app.comments2.CollectionCache
import app.comments2.EmptyHolder
import app.account.ContextHolder
import app.account.ContextResources
import app.account.CoreServiceFactory
import app.account.DatabaseHelper
import app.account.ServiceManagerFactory
import com.evsanor.pressreader.android.core.catalog.EditionStorage
import app.catalog4.ConnectivityChecker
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
import app.ads.AdViewFactory
import analytics.AnalyticsTracker2
import analytics.CompositeAnalyticsTracker
import app.autotranslate.AutoTranslationController
import app.autotranslate.AutoTranslationControllerFactory
import app.autotranslate.AutoTranslationRepository
import app.autotranslate.AutoTranslationRepositoryFactory
import app.navigation.BaseRouter
import app.navigation.NavigationBarController
import app.consumers.MyLibraryCatalog
import app.inject.IssuesRepository
import app.inject.ProfileRepository
import app.inject.SubscriptionRepository
import app.mirovik.HotspotManager
import app.mirovik.MirovikManagerFactory
import app.auth2.AuthorizationManager
import app.auth2.AuthorizationPresenter
import app.auth2.ComponentProvider
import app.startup.LoggerProvider
import app.startup.ApplyRadianAccessUseCase
import app.catalog4.TrialEligibilityService
import app.catalog6.CatalogSourceProvider
import app.billing3.BillingConfig
import app.crash.CrashReporter
import app.search2.SearchDatabase
import app.factory2.SubscriptionsCacheDataSourceFactory
import app.factory2.SubscriptionsCacheDataSource
import app.di4.AdvertisementFrameworkFactory
import app.di4.AdvertisementFrameworks
import app.di4.ArticleViewComponent
import app.component.ArticleComponent
import app.article2.ArticleFragment
import app.article2.ArticleReaderPresenter
import app.article2.PagerPresenterFactory
import app.di4.ViewModelFactory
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
import platform.AndroidModule
import app.storage.StorageModule
import app.account2.GetIssuesXmlMapper
import account2.AccountInfoParser
import account2.RegistrationConfigParser
import app.datasource.ProfileDqDataSource
import app.datasource.SubscriptionsDqDataSource
import app.cache.ProfileCacheDataSource
import app.mapper.UpdateCcDataMapper
import app.mapper.SubscriptionInfoParser
import account2.PurchaseInfoParser
import network.OnlineServicesClient
import app.api.ApiService
import app.books3.ApiHolder
import app.config.PreferencesStore
import app.preview.ArticlePreviewLayoutManager
import api.ApiServiceProvider
import app.network.RequestHelper
import config.AppConfiguration
import config.AppConfigurationFactory
import app.config.RemoteConfig
import config.GeneralInfo
import config.GeneralInfoFactory
import app.config.UserSettings
import config.UserSettingsFactory
import app.info.GeneralInfoSource
import notifications.NotificationPermission
import modules.ContextModule
import dagger.internal.DoubleCheck
import dagger.internal.Providers
import javax.inject.Provider
import collections2.PagesCollectionSource
import collections2.PublicationCollectionSource
import app.seltanix.article.ArticleMenuPopup
import app.auth.AuthDialog

/**
 * Constructor parameters without val (categoryMerger, contextModule, billingModule, dataModule)
 * are read only while init runs, where they are handed to factories or captured by lambdas.
 * appModule and advertisementFrameworks are also read by methods called after construction.
 */
class AppComponent3(
    val appModule: AppModule, val emptyModule: EmptyModule2,
    val storageModule: StorageModule, categoryMerger: NavigationModule,
    val advertisementFrameworks: AdvertisementFrameworks, contextModule: ContextModule,
    billingModule: AndroidModule, dataModule: ContentModule
) : ArticleViewComponent, ArticleComponent {
    /**
     * Used both as a provider, through contextFactory.get() inside lambdas, and as a constructor
     * argument for many factories, so init assigns it before anything else.
     */
    lateinit var contextFactory: ContextFactory
    lateinit var provideArticleReadingProvider: Provider<AppConfiguration>
    lateinit var providesGeneralSettingsProvider: Provider<GeneralInfo>
    lateinit var provideAppSettingsProvider: Provider<UserSettings>
    lateinit var provideSubscriptionPromptsProvider: Provider<DatabaseHelper>
    /**
     * Read by the service manager binding and, at its first get, by SubscriptionRepository;
     * because it is cached, both receive the same cache instance.
     */
    lateinit var provideCurrentContext2Provider: Provider<SubscriptionsCacheDataSource>
    lateinit var provideApiServiceProvider: Provider<ServiceManager>
    lateinit var provideGsonProvider: Provider<Gson>
    /**
     * Not wrapped by single, so each get() builds a new EditionStorage from the context and the
     * shared Gson. In this class it is only handed to CatalogSourceProvider.
     */
    lateinit var serviceProviderFactory: Provider<EditionStorage>
    lateinit var provideIssueViewerProvider: Provider<NightEditionCache>
    lateinit var configSource2Provider: Provider<NewspaperGroupDao>
    lateinit var provideBookCatalogProvider: Provider<NewspaperDao>
    lateinit var provideConnectivityManagerProvider: Provider<ConnectivityChecker>
    lateinit var provideServiceManagerProvider: Provider<ServiceReachability>
    lateinit var provideEmbeddedViewFactoryProvider: Provider<SignInProviders>
    lateinit var provideReaderServiceProvider: Provider<BaseRouter>
    lateinit var provideAppServiceManagerProvider: Provider<NavigationBarController>
    /**
     * A plain ObjectProvider over appModule with no caching wrapper; only ComponentProvider
     * receives it.
     */
    lateinit var contextSupplier: ObjectProvider
    lateinit var provideJobManagerProvider: Provider<AuthorizationManager>
    lateinit var provideNewsFeedServiceProvider: Provider<NotificationHelper>
    lateinit var configSource3Provider: Provider<RemoteConfig>
    lateinit var provideAppServiceManagerProvider2: Provider<HotspotManager>
    lateinit var analyticsTrackerProvider: Provider<CompositeAnalyticsTracker>
    lateinit var autoTranslationRepositoryProvider: Provider<AutoTranslationRepository>
    lateinit var configSource6Provider: Provider<ApiServiceProvider>
    lateinit var provideArticleContentProvider: Provider<ResourceUrlDownloader>
    lateinit var contextResourcesProvider: Provider<ContextResources>
    lateinit var configSourceProvider: Provider<NotificationPermission>
    lateinit var helperFactoryProvider: Provider<ContextHolder>
    lateinit var objectProvider: Provider<SearchDatabase>
    lateinit var provideAppManagerProvider: Provider<CrashReporter>
    /**
     * There are two CrashReporter bindings. provideAppManagerProvider constructs one directly, and
     * this one is built by ServiceFactory from appModule and that first binding. Only this one
     * reaches the settings view, as both reporter and errorReporter.
     */
    lateinit var provideAppServiceManagerProvider3: Provider<CrashReporter>
    lateinit var feedRepositoryProvider: Provider<ServiceCatalogRepository>
    lateinit var configSource7Provider: Provider<GeneralInfoSource>
    lateinit var providesServiceProvider: Provider<RequestHelper>
    lateinit var adsRepositoryProvider: Provider<AdsRepository>
    lateinit var generalInfoSourceProvider: Provider<OnlineServicesClient>
    lateinit var provideAdAuditProvider: Provider<ApiService>
    lateinit var collectionsHostProvider: Provider<CollectionsHost>
    lateinit var myLibraryCatalogProvider: Provider<MyLibraryCatalog>
    lateinit var contextFactoryProvider: Provider<ArticlePreviewLayoutManager>
    lateinit var layoutManagerProvider: Provider<ArticlePreviewLayoutManager>
    lateinit var contextProvider: Provider<SubscriptionBundleManager>
    lateinit var provideTranslatingViewFactoryProvider: Provider<AutoTranslationController>
    lateinit var configSource9Provider: Provider<CollectionCache>
    lateinit var dependencyProvider2: Provider<ArticleCommentsLoader>
    lateinit var placeholderFactoryProvider: Provider<EmptyHolder>
    /**
     * Not wrapped by single, so this class adds no caching around it. Wherever a provider is
     * needed, it is cast to a javax.inject.Provider of AdViewFactory.
     */
    lateinit var factory6: AdvertisementFrameworkFactory
    lateinit var newspapersToCountriesDaoProvider: Provider<NewspapersToCountriesDao>
    lateinit var newspaperCategoryDaoProvider: Provider<NewspapersToCategoriesDao>
    lateinit var profileManagerFactoryProvider: Provider<ProfileEventTracker>
    lateinit var dQDataSourceProvider: Provider<ProfileRepository>
    internal lateinit var serviceProviderFactory2: Provider<DeepLinkHandler>
    lateinit var subscriptionRepositoryProvider: Provider<SubscriptionRepository>


    /**
     * Two styles build the bindings. single(...) takes a factory whose constructor receives other
     * provider fields, so those fields are read right away and must be assigned on an earlier
     * line; otherwise Kotlin throws UninitializedPropertyAccessException. cached { } captures
     * this, so the fields inside the lambda are read only at the first get() and may be assigned
     * later in init.
     */
    init {
        this.contextFactory = ContextFactory(appModule)
        this.provideArticleReadingProvider =
            single(AppConfigurationFactory(this.contextFactory))
        this.providesGeneralSettingsProvider =
            single(GeneralInfoFactory(this.contextFactory))
        this.provideAppSettingsProvider = single(
            UserSettingsFactory(
                this.contextFactory,
                provideArticleReadingProvider,
                providesGeneralSettingsProvider
            )
        )
        this.provideSubscriptionPromptsProvider = single(
            ServiceProviderFactory(
                this.contextFactory,
                provideAppSettingsProvider,
                providesGeneralSettingsProvider,
                provideArticleReadingProvider,
                0
            )
        )
        // The holder's INSTANCE may be shared, but the single wrapper still creates its product
        // only once for this component.
        this.provideCurrentContext2Provider = single(SubscriptionsCacheDataSourceFactory.InstanceHolder.INSTANCE)
        this.provideApiServiceProvider = single(
            ServiceManagerFactory(
                this.contextFactory,
                provideSubscriptionPromptsProvider,
                providesGeneralSettingsProvider,
                provideArticleReadingProvider,
                provideCurrentContext2Provider
            )
        )
        // One Gson instance, built from dataModule, is shared by EditionStorage and
        // OnlineServicesClient.
        this.provideGsonProvider = single(GsonFactory(dataModule))
        this.serviceProviderFactory = Provider { EditionStorage(contextFactory.get(), provideGsonProvider.get()) }
        this.provideIssueViewerProvider =
            single(CatalogSourceProvider(this.serviceProviderFactory))
        this.configSource2Provider = single(DaoProvider(provideSubscriptionPromptsProvider, 0))
        this.provideBookCatalogProvider = single(
            CatalogRepositoryProvider(
                provideApiServiceProvider,
                provideIssueViewerProvider,
                provideArticleReadingProvider,
                configSource2Provider
            )
        )

        // The configuration is resolved only at the first get. The checker it builds is shared by
        // ServiceReachability, which pairs it with the service manager.
        this.provideConnectivityManagerProvider = cached { ConnectivityChecker(provideArticleReadingProvider.get()) }

        this.provideServiceManagerProvider = cached { ServiceReachability(provideConnectivityManagerProvider.get(), provideApiServiceProvider.get()) }

        this.provideEmbeddedViewFactoryProvider = cached { SignInProviders(contextFactory.get(), provideApiServiceProvider.get()) }
        // categoryMerger, a NavigationModule constructor parameter, is used only by this binding
        // and the next one. The navigation-bar binding receives this router's provider, not an
        // instance.
        this.provideReaderServiceProvider =  single(ReaderServiceFactory(categoryMerger, this.contextFactory, provideArticleReadingProvider, provideApiServiceProvider, provideBookCatalogProvider, provideServiceManagerProvider, provideEmbeddedViewFactoryProvider))
        this.provideAppServiceManagerProvider = single(NavigationProviderFactory(categoryMerger, provideArticleReadingProvider, provideReaderServiceProvider))
        this.contextSupplier = ObjectProvider(appModule)
        this.provideJobManagerProvider = single(
            ComponentProvider(
                provideAppSettingsProvider,
                providesGeneralSettingsProvider,
                provideApiServiceProvider,
                contextSupplier
            )
        )
        provideNewsFeedServiceProvider = single(CoreServiceFactory.Holder.INSTANCE)
        // RemoteConfig() takes no inputs. Because it is cached, the hotspot manager factory and
        // the settings view's searchRepositoryLazy both get the same instance.
        configSource3Provider = cached { RemoteConfig() }
        provideAppServiceManagerProvider2 = single(MirovikManagerFactory(
            this.contextFactory,
            provideServiceManagerProvider,
            provideArticleReadingProvider,
            provideAppSettingsProvider,
            provideNewsFeedServiceProvider,
            configSource3Provider
        ))
        // The set of analytics trackers holds the one tracker built over the hotspot manager;
        // cached, so every consumer shares one composite over the same set.
        analyticsTrackerProvider = cached {
            CompositeAnalyticsTracker(setOf(AnalyticsTracker2(provideAppServiceManagerProvider2.get())))
        }
        autoTranslationRepositoryProvider = single(AutoTranslationRepositoryFactory(
            provideArticleReadingProvider,
            provideAppSettingsProvider,
            analyticsTrackerProvider
        ))
        configSource6Provider = single(ConfigFactory(appModule, this.contextFactory))
        // The downloader combines the context, general info and the service manager. It is reached
        // through getFeedRepository and the settings view's pressCache lazy.
        provideArticleContentProvider = single(
            ResourceUrlDownloaderFactory(
                this.contextFactory,
                providesGeneralSettingsProvider,
                provideApiServiceProvider
            )
        )
        this.contextResourcesProvider = cached { ContextResources(contextFactory.get()) }
        this.configSourceProvider = single(PurchaseClientFactory(billingModule, this.contextFactory))
        this.helperFactoryProvider = single(ContextHelperFactory(billingModule, this.contextFactory))
        // Built from appModule and the DatabaseHelper binding; the settings view reaches it only
        // through preferenceStoreLazy.
        this.objectProvider = single(PreferenceStoreFactory(appModule, provideSubscriptionPromptsProvider))
        this.provideAppManagerProvider = cached { CrashReporter() }
        this.provideAppServiceManagerProvider3 =
            single(ServiceFactory(appModule, this.provideAppManagerProvider))
        this.feedRepositoryProvider = single(FeedRepositoryFactory(appModule, this.contextFactory, provideApiServiceProvider))
        this.configSource7Provider = cached {
            // The alternate app name goes first when the feature flag is set; the plain name is
            // always second.
            val info = providesGeneralSettingsProvider.get()
            val appName = if (provideArticleReadingProvider.get().features.useAlternateAppName) info.alternateAppName else info.appName
            // When the flag is off, both name arguments are info.appName. All values, including
            // getBuildNumber(), are read once, at the first get, and then stay fixed for this
            // component.
            GeneralInfoSource(appName, info.appName, info.appVersion, info.deviceModel, info.osVersion, info.deviceId, info.language, info.platform, info.getBuildNumber())
        }
        this.providesServiceProvider = cached { RequestHelper() }
        // One AdsRepository is shared by getNotificationService, injectSettingsView,
        // inject(ArticleFragment) and inject(ArticleDetailsView).
        this.adsRepositoryProvider = cached { AdsRepository(contextFactory.get(), provideArticleReadingProvider.get(), provideApiServiceProvider.get()) }
        this.generalInfoSourceProvider = cached { OnlineServicesClient(providesGeneralSettingsProvider.get(), contextFactory.get(), provideGsonProvider.get()) }
        // createService runs only once, at the first get, because the result is cached.
        // collectionsHostProvider is its only consumer here.
        this.provideAdAuditProvider = cached { generalInfoSourceProvider.get().createService(ApiService::class.java) }
        // Declared as CollectionsHost but built as ApiHolder. The PreferencesStore is created
        // along with it, so this binding holds exactly one; the API service, service manager and
        // reachability are the shared bindings.
        this.collectionsHostProvider = cached {
            ApiHolder(PreferencesStore(contextFactory.get()), provideAdAuditProvider.get(), provideApiServiceProvider.get(), provideServiceManagerProvider.get())
        }
        this.myLibraryCatalogProvider = cached { MyLibraryCatalog(provideApiServiceProvider.get()) }
        // Two fields of the same ArticlePreviewLayoutManager type, each its own cached instance.
        // The many layoutManager injections below all use the second one.
        this.contextFactoryProvider = cached { contextModule.provide(contextFactory.get()) }
        this.layoutManagerProvider = single(ContextServiceFactory(contextModule, this.contextFactory))
        // Combines the context with the ServiceCatalogRepository binding.
        // inject(ArticleDetailsView) is its only consumer here.
        this.contextProvider = cached { SubscriptionBundleManager(contextFactory.get(), feedRepositoryProvider.get()) }
        this.provideTranslatingViewFactoryProvider = single(
            AutoTranslationControllerFactory(
                provideServiceManagerProvider,
                provideAppServiceManagerProvider2,
                provideArticleReadingProvider,
                autoTranslationRepositoryProvider
            )
        )
        this.configSource9Provider = cached { CollectionCache() }
        // Uses the same DaoProvider class as configSource2Provider, but with the service manager
        // and a different integer. Each field's declared type comes only from the unchecked cast
        // inside single, so a mismatch would surface as a ClassCastException where the value is
        // used.
        this.dependencyProvider2 = single(DaoProvider(provideApiServiceProvider, 1))
        this.placeholderFactoryProvider = cached { EmptyHolder() }
        // Takes the same two inputs that getArticleRepository passes to
        // selectAdvertisementFramework, but holds the configuration as a provider rather than a
        // resolved value.
        this.factory6 = AdvertisementFrameworkFactory(advertisementFrameworks, provideArticleReadingProvider)
        this.newspapersToCountriesDaoProvider = single(NewspapersToCountriesDaoProvider.Holder.INSTANCE)
        this.newspaperCategoryDaoProvider = single(NewspapersToCategoriesDaoProvider.Holder.INSTANCE)
        this.profileManagerFactoryProvider = cached { ProfileEventTracker(contextFactory.get()) }
        // Only the request helper is shared. The two data sources, both parsers and the mapper are
        // created here, once, at the first get. TrialManager and the settings view's configService
        // lazy both end up with this repository.
        this.dQDataSourceProvider = cached {
            ProfileRepository(
                ProfileDqDataSource(providesServiceProvider.get()),
                ProfileCacheDataSource(),
                AccountInfoParser(),
                RegistrationConfigParser(),
                UpdateCcDataMapper()
            )
        }

        // Not cached. Each lazy handed out in injectSettingsView resolves its own instance.
        this.serviceProviderFactory2 = Provider {
            // The fourth argument comes from LoggerProvider.Holder.instance, whereas
            // inject(AuthDialog) passes a new ApplyRadianAccessUseCase.
            DeepLinkHandler(provideArticleReadingProvider.get(), myLibraryCatalogProvider.get(), contextResourcesProvider.get(), LoggerProvider.Holder.instance.get())
        }
        // Must stay last: it reads the request helper, the subscriptions cache and the
        // configuration assigned above.
        subscriptionRepositoryProvider = cached {
            // getAccountService() builds a new TrialEligibilityService, but since this lambda is
            // cached, that happens only once for this repository. TrialManager still receives a
            // separate TrialEligibilityService of its own.
            SubscriptionRepository(
                SubscriptionsDqDataSource(providesServiceProvider.get()),
                provideCurrentContext2Provider.get(),
                getAccountService(),
                SubscriptionInfoParser(),
                provideArticleReadingProvider.get()
            )
        }
    }

    /**
     * Caches what the factory builds: created on the first get() and then reused. The factory is
     * wrapped as a dagger.internal.Provider and the type argument named, so that one
     * DoubleCheck.provider overload applies.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> single(factory: javax.inject.Provider<*>): Provider<T> =
        DoubleCheck.provider<T>(Providers.asDaggerProvider(factory as javax.inject.Provider<T>))

    /** The same caching, for a binding whose factory is the lambda that builds it. */
    private fun <T> cached(create: () -> T): Provider<T> = single(Provider { create() })

    /**
     * Returns the downloader built once by ResourceUrlDownloaderFactory, so repeated calls get the
     * same instance.
     */
    override fun getFeedRepository(): ResourceUrlDownloader {
        return provideArticleContentProvider.get()
    }

    override fun getNewsFeedService(): AuthorizationManager {
        return provideJobManagerProvider.get()
    }

    /**
     * trialService is a fresh TrialEligibilityService on every call, while eligibilityRepository
     * and promoRepository are the component's shared cached repositories.
     */
    override fun inject(trialManager: TrialManager) {
        trialManager.trialService =
                this.getAccountService()
        trialManager.eligibilityRepository = subscriptionRepositoryProvider.get()
        trialManager.promoRepository = dQDataSourceProvider.get()
    }

    /**
     * Returns the instance built by contextModule.provide. This is not the ContextServiceFactory
     * one that inject(UserCollectionSource) and the settings view's ratingHelper receive.
     */
    override fun getAdsManager(): ArticlePreviewLayoutManager {
        return contextFactoryProvider.get()
    }

    /**
     * Returns the cached GeneralInfoSource, so the app name chosen by the feature flag is fixed at
     * the first call.
     */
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
     * Not cached. Each call wraps the shared ServiceManager in a new TrialEligibilityService;
     * inject(TrialManager) and the SubscriptionRepository binding both call it.
     */
    override fun getAccountService(): TrialEligibilityService {
        return TrialEligibilityService(provideApiServiceProvider.get())
    }

    override fun getImageLoader(): AutoTranslationRepository {
        return autoTranslationRepositoryProvider.get()
    }

    /**
     * Each call builds a new IssuesRepository with its own BillingConfig, GetIssuesXmlMapper and
     * PurchaseInfoParser. Only the configuration, the request helper and the general info inside
     * it are shared, and the context comes from getContext().
     */
    override fun getThemeProvider(): IssuesRepository {
        return IssuesRepository(
            BillingConfig(
                provideArticleReadingProvider.get(),
                providesServiceProvider.get(),
                providesGeneralSettingsProvider.get(),
                getContext()
            ),
            GetIssuesXmlMapper(),
            PurchaseInfoParser()
        )
    }

    override fun getEventBus(): ApiServiceProvider {
        return configSource6Provider.get()
    }

    override fun getCommentsService(): BaseRouter {
        return provideReaderServiceProvider.get()
    }

    override fun getSubscriptionService(): ContextHolder {
        return helperFactoryProvider.get()
    }

    /**
     * Reads the context straight from appModule through the static ContextFactory.provideContext,
     * not through the contextFactory provider field.
     */
    override fun getContext(): Context {
        return ContextFactory.provideContext(appModule)
    }

    /**
     * Not cached. Each call runs the selection again against the configuration, which is resolved
     * now; inject(ArticleFragment) and inject(ArticleDetailsView) both call it.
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
     * Not an override, so it is called on AppComponent3 directly. Some fields get instances
     * resolved now, which forces those bindings to be built during injection. The DoubleCheck.lazy
     * ones defer construction until their first get; over a cached provider, that first get
     * returns the component's shared instance.
     */
    fun injectSettingsView(settingsView: AppContainer) {
        settingsView.context =    ContextFactory.provideContext(appModule)
        // Builds the player elements of video regions when issue layouts are saved.
        settingsView.configuration = issue.layout.ArticleSource2()
        // Each DoubleCheck.lazy here is a new handle created per call, but since the providers
        // behind it are cached, two settings views still share the same underlying objects.
        settingsView.userPreferencesLazy = DoubleCheck.lazy(provideAppSettingsProvider)
        settingsView.databaseHelper = provideSubscriptionPromptsProvider.get()
        settingsView.libraryManagerLazy = DoubleCheck.lazy(myLibraryCatalogProvider)
        settingsView.pressCache = DoubleCheck.lazy(provideArticleContentProvider)
        // factory6 has no caching of its own in this class. This lazy asks it once, at the first
        // get, and keeps that value for this settings view only.
        settingsView.cacheManager = DoubleCheck.lazy<AdViewFactory>(Providers.asDaggerProvider(factory6 as javax.inject.Provider<AdViewFactory>))
        settingsView.dataStoreLazy = DoubleCheck.lazy(provideNewsFeedServiceProvider)
        settingsView.appConfigurationLazy = DoubleCheck.lazy(provideArticleReadingProvider)
        settingsView.apiServiceLazy = DoubleCheck.lazy(newspapersToCountriesDaoProvider)
        settingsView.sessionStoreLazy = DoubleCheck.lazy(newspaperCategoryDaoProvider)
        settingsView.favoritesStoreLazy = DoubleCheck.lazy(provideReaderServiceProvider)
        settingsView.libraryStoreLazy = DoubleCheck.lazy(provideAppServiceManagerProvider)
        settingsView.networkClientLazy = DoubleCheck.lazy(provideBookCatalogProvider)
        settingsView.searchClient = DoubleCheck.lazy(configSource2Provider)
        settingsView.preferenceStoreLazy = DoubleCheck.lazy(objectProvider)
        settingsView.coreServiceLazy = DoubleCheck.lazy(provideServiceManagerProvider)
        // storage and analytics hold the same composite tracker instance.
        settingsView.storage = analyticsTrackerProvider.get()
        settingsView.analytics = settingsView.storage
        // reporter and errorReporter hold the same instance: the ServiceFactory-built
        // CrashReporter, not the one from provideAppManagerProvider.
        settingsView.reporter = provideAppServiceManagerProvider3.get()
        settingsView.errorReporter = settingsView.reporter
        settingsView.customProfilesLazy = DoubleCheck.lazy(profileManagerFactoryProvider)
        settingsView.downloadManagerLazy = DoubleCheck.lazy(provideAppServiceManagerProvider2)
        settingsView.sessionDispatcher = provideTranslatingViewFactoryProvider.get()
        settingsView.appState = providesGeneralSettingsProvider.get()
        settingsView.serviceManagerLazy = DoubleCheck.lazy(provideApiServiceProvider)

        settingsView.accountManagerLazy = DoubleCheck.lazy(provideJobManagerProvider)
        settingsView.imageLoader = configSource9Provider.get()
        settingsView.configService = DoubleCheck.lazy(dQDataSourceProvider)
        settingsView.ratingHelper = DoubleCheck.lazy(layoutManagerProvider)
        settingsView.notifications = adsRepositoryProvider.get()
        settingsView.feedRepository =     feedRepositoryProvider.get()
        settingsView.feedManager = collectionsHostProvider.get()
        settingsView.contentRepositoryLazy = DoubleCheck.lazy(provideEmbeddedViewFactoryProvider)
        settingsView.searchRepositoryLazy = DoubleCheck.lazy(configSource3Provider)
        settingsView.deepLinkHandler = DoubleCheck.lazy(serviceProviderFactory2)
    }

    /**
     * A new DeepLinkHandler is created on each call, with its own ApplyRadianAccessUseCase, and replaces any
     * handler already set.
     */
    override fun inject(authDialog: AuthDialog) {
        authDialog.deepLinkHandler = DeepLinkHandler(
            provideArticleReadingProvider.get(),
            myLibraryCatalogProvider.get(),
            contextResourcesProvider.get(),
            ApplyRadianAccessUseCase()
        )
    }

    /**
     * BaseCommentsThreadView and AddCommentView receive the same cached comments loader from
     * dependencyProvider2.
     */
    override fun inject(commentsView: BaseCommentsThreadView) {
        commentsView.commentsLoader = dependencyProvider2.get()
        commentsView.appConfiguration = provideArticleReadingProvider.get()
    }

    /**
     * The presenter factory receives providers rather than instances, so it resolves them when it
     * builds a presenter. factory6 goes in through an unchecked cast to a Provider of
     * AdViewFactory.
     */
    override fun inject(articleFragment: ArticleFragment) {
        // The reader's presenter is built anew for each screen from the shared bindings.
        articleFragment.viewModelProvider = ViewModelFactory(mapOf(ArticleReaderPresenter::class.java to
                PagerPresenterFactory(provideArticleReadingProvider, provideApiServiceProvider, analyticsTrackerProvider, factory6 as javax.inject.Provider<AdViewFactory>, autoTranslationRepositoryProvider) as Provider<androidx.lifecycle.ViewModel>))
        // Runs a new advertisement-framework selection for each fragment injected.
        articleFragment.advertisementFramework = getArticleRepository()
        articleFragment.adsRepository = adsRepositoryProvider.get()
        articleFragment.analyticsTracker = analyticsTrackerProvider.get()
    }

    /**
     * Both values are the shared cached instances, resolved at injection time.
     */
    override fun inject(versionChecker: VersionChecker) {
        versionChecker.settings = provideAppSettingsProvider.get()
        versionChecker.appEvents = analyticsTrackerProvider.get()
    }

    /**
     * All five fields are cached bindings, so every presenter injected shares the same
     * authorization manager, service manager, settings and router.
     */
    override fun inject(authorizationPresenter: AuthorizationPresenter) {
        authorizationPresenter.authorizationService = provideJobManagerProvider.get()
        authorizationPresenter.serviceManager = provideApiServiceProvider.get()
        authorizationPresenter.generalInfo = providesGeneralSettingsProvider.get()
        authorizationPresenter.userSettings = provideAppSettingsProvider.get()
        authorizationPresenter.userAction = provideReaderServiceProvider.get()
    }

    override fun inject(addCommentView: AddCommentView) {
        addCommentView.loader = dependencyProvider2.get()
    }

    /**
     * layoutManagerProvider is the ContextServiceFactory binding, the same one behind the settings
     * view's ratingHelper lazy.
     */
    override fun inject(userCollectionSource: UserCollectionSource) {
        userCollectionSource.layoutManager = layoutManagerProvider.get()
    }

    /**
     * ArticleToolsBlock, ArticleMenuPopup and both collection sources all receive the same
     * CollectionCache instance from configSource9Provider.
     */
    override fun inject(articleToolsBlock: ArticleToolsBlock) {
        articleToolsBlock.collectionsService = configSource9Provider.get()
        articleToolsBlock.config = provideArticleReadingProvider.get()
        articleToolsBlock.userSettings = provideAppSettingsProvider.get()
        articleToolsBlock.serviceManager = provideApiServiceProvider.get()
    }

    override fun inject(articleMenuPopup: ArticleMenuPopup) {
        articleMenuPopup.collectionsRepository = configSource9Provider.get()
        articleMenuPopup.appConfiguration = provideArticleReadingProvider.get()
    }

    override fun inject(pagesCollectionSource: PublicationCollectionSource) {
        pagesCollectionSource.loader = configSource9Provider.get()
    }

    override fun inject(pagesCollectionSource: PagesCollectionSource) {
        pagesCollectionSource.loader = configSource9Provider.get()
    }

    /**
     * Apart from the fresh framework selection and the new UserBooksCache, every field receives a
     * shared cached instance.
     */
    override fun inject(articleDetailsView: ArticleDetailsView) {
        articleDetailsView.embeddedViewFactory = getArticleRepository()
        articleDetailsView.relatedSourceRepository = contextProvider.get()
        // A new UserBooksCache is built on each injection, over the context read straight from
        // appModule.
        articleDetailsView.userProfileRepository =
            UserBooksCache(ContextFactory.provideContext(appModule))
        articleDetailsView.adsLoader = feedRepositoryProvider.get()
        articleDetailsView.analyticsLogger = analyticsTrackerProvider.get()
        articleDetailsView.adsRepository = adsRepositoryProvider.get()
        articleDetailsView.adSlotProvider = provideTranslatingViewFactoryProvider.get()
    }
}
