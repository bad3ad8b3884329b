/*
 * Holds the app-wide object graph and runs process startup. The constructor, reached through
 * getInstance(context), plants the file log, installs crash and RxJava error handlers, derives the
 * app's base name, registers storage and connectivity receivers, picks the server key and
 * subscribes catalog event handlers. These steps run in an order where later steps read values set
 * by earlier ones. The graph itself is assigned from outside after construction, as lateinit
 * fields and dagger Lazy providers read through many alias accessors, so reading one before
 * assignment throws. The companion keeps the single container and drops it when a different
 * Application object claims it.
 */
package app.di4

import app.account.DatabaseHelper
import app.account.NetworkChangeReceiver
import app.account.NetworkUtils
import app.account.OrderHelper
import app.account.SyncReceiver
import app.ads.AdViewFactory
import ads.AdsRepository
import analytics.CompositeAnalyticsTracker
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import issue.layout.ArticleSource2
import app.auth2.AuthorizationManager
import on.EventBus
import app.cache.resources.ResourceUrlDownloader
import app.comments2.CollectionCache
import com.evsanor.pressreader.android.core.NotificationHelper
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceStore
import com.evsanor.pressreader.android.core.ServiceReachability
import com.evsanor.pressreader.android.core.StorageUtils
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileEventTracker
import com.evsanor.pressreader.android.deeplinking.DeepLinkHandler
import com.evsanor.zubeteandroid.R
import config.AppConfiguration
import config.GeneralInfo
import app.config.RemoteConfig
import app.config.UserSettings
import app.crash.ErrorReporter
import app.data.NewspaperDao
import app.data.NewspaperGroupDao
import app.data.NewspapersToCategoriesDao
import app.data.NewspapersToCountriesDao
import dagger.Lazy as LazyProvider
import device.DeviceUtils
import app.notifications.DownloadController
import app.catalog.lambdas.LatestIssuesRepository
import app.events.ServiceFlagEvent
import app.events.ServicePairEvent
import app.mirovik.HotspotManager
import app.books.flow.IssueLoader
import app.preview.ArticlePreviewLayoutManager
import app.consumers.MyLibraryCatalog
import app.storage2.PassThroughLinkExtender
import app.storage2.RichMediaLinkExtender
import logging.Logger
import app.logging.FileLogTree
import account.migration.OnboardingSyncer
import app.navigation.BaseRouter
import app.navigation.NavigationBarController
import app.inject.ProfileRepository
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import app.catalog6.CatalogRegistry
import app.catalog6.ServiceRemovalHandler
import app.catalog6.SyncResultHandler
import io.reactivex.rxjava3.schedulers.Schedulers
import app.search2.SearchDatabase
import com.google.android.gms.security.ProviderInstaller
import app.catalog4.ServerRequest
import app.books3.CollectionsHost
import app.books3.ServiceCatalogRepository
import app.books3.SignInProviders
import io.reactivex.rxjava3.subjects.PublishSubject
import threading.MainHandler
import com.evsanor.pressreader.android.core.analytics.customprofiles.EventTracker
import analytics.session.SessionTracker
import app.autotranslate.AutoTranslationController
import app.newspaper.ui.IdleTimeoutActivity
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import javax.net.ssl.SSLContext

/**
 * Construction changes process-wide state (default handlers, static fields, broadcast receivers,
 * event subscriptions), so instances are made through getInstance(context), which builds one only
 * while none is held.
 */
class AppContainer(appContext: Context) {
    internal lateinit var deepLinkHandler: LazyProvider<DeepLinkHandler>
    /**
     * Also exposed as downloadServiceClient, whose setter writes this same field.
     */
    lateinit var downloadController: DownloadController
    /**
     * The default JVM getter, getConfiguration(), would clash with the function of that name
     * returning AppConfiguration, so Java reads this property through articleSource().
     */
    @get:JvmName("articleSource")
    lateinit var configuration: ArticleSource2
    var pendingTasks: ArrayList<Any> = ArrayList()
    /**
     * Not filled by the constructor, whose argument is used only during startup; appContext and
     * resources read this field and throw until it is assigned.
     */
    lateinit var context: Context
    lateinit var userPreferencesLazy: LazyProvider<UserSettings>
    lateinit var databaseHelper: DatabaseHelper
    lateinit var libraryManagerLazy: LazyProvider<MyLibraryCatalog>
    lateinit var pressCache: LazyProvider<ResourceUrlDownloader>
    lateinit var cacheManager: LazyProvider<AdViewFactory>
    lateinit var accountManagerLazy: LazyProvider<AuthorizationManager>
    lateinit var dataStoreLazy: LazyProvider<NotificationHelper>
    lateinit var appConfigurationLazy: LazyProvider<AppConfiguration>
    lateinit var apiServiceLazy: LazyProvider<NewspapersToCountriesDao>
    lateinit var sessionStoreLazy: LazyProvider<NewspapersToCategoriesDao>
    /**
     * Backs favoritesStore and every BaseRouter alias below (router, navigator,
     * navigationController, pageController, navigationHelper), so all of them return one instance.
     */
    lateinit var favoritesStoreLazy: LazyProvider<BaseRouter>
    lateinit var libraryStoreLazy: LazyProvider<NavigationBarController>
    /**
     * Backs networkClient and its aliases newspaperDao and newspaperProvider; newActivityComponent
     * resolves it for each OrderHelper.
     */
    lateinit var networkClientLazy: LazyProvider<NewspaperDao>
    lateinit var searchClient: LazyProvider<NewspaperGroupDao>
    /**
     * Backs preferenceStore and getSearchDatabase().
     */
    lateinit var preferenceStoreLazy: LazyProvider<SearchDatabase>
    /**
     * Handed to each OrderHelper by newActivityComponent, while analyticsTracker reads the
     * separate analytics field, so both must be assigned.
     */
    lateinit var storage: CompositeAnalyticsTracker
    /** The same tracker as storage, under the name trackers are registered with. */
    lateinit var analytics: CompositeAnalyticsTracker
    lateinit var reporter: ErrorReporter
    lateinit var errorReporter: ErrorReporter
    /**
     * Passed to OrderHelper unresolved, so building a helper does not by itself force the tracker
     * to be created.
     */
    lateinit var customProfilesLazy: LazyProvider<ProfileEventTracker>
    lateinit var downloadManagerLazy: LazyProvider<HotspotManager>
    lateinit var sessionDispatcher: AutoTranslationController
    /**
     * Read by deviceIds, generalInfo and buildInfo. It is a separate field from deviceInfo, which
     * the constructor fills, so it needs its own assignment.
     */
    lateinit var appState: GeneralInfo
    /** Device facts sent with each request (user agent), read by RestRequestTask. */
    lateinit var deviceInfo: GeneralInfo
    /**
     * Backs searchRepository; configurationRepository hands out this Lazy itself, so its reader
     * decides when the remote config is built.
     */
    lateinit var searchRepositoryLazy: LazyProvider<RemoteConfig>
    /**
     * Backs contentRepository and clientConfigRepository; newActivityComponent resolves it for
     * each OrderHelper.
     */
    lateinit var contentRepositoryLazy: LazyProvider<SignInProviders>
    /**
     * Resolved by serviceStore() and getAccountController(), each of which wraps the manager in a
     * new object on every call.
     */
    lateinit var serviceManagerLazy: LazyProvider<ServiceManager>
    lateinit var imageLoader: CollectionCache
    lateinit var coreServiceLazy: LazyProvider<ServiceReachability>
    lateinit var feedManager: CollectionsHost
    lateinit var feedRepository: ServiceCatalogRepository
    lateinit var catalogRepository: LazyProvider<*>
    lateinit var configService: LazyProvider<ProfileRepository>
    /**
     * Starts as a PassThroughLinkExtender, so richMedia and webLinkExtender return a usable value
     * before anything is assigned; the webLinkExtender setter replaces it.
     */
    var logger: RichMediaLinkExtender = PassThroughLinkExtender()
    /**
     * Null until assigned; unlike the lateinit fields, reading it early gives null rather than an
     * exception.
     */
    var sessionTracker: SessionTracker? = null
    /** Account migrations, run in the order they were added. */
    val migrations: MutableList<OnboardingSyncer> = ArrayList()
    /**
     * Returns the migrations list object itself, not a copy, so additions through either name land
     * in one list and keep their order.
     */
    val accountSettingsMigrations: MutableList<OnboardingSyncer>
        get() = migrations
    /**
     * Backs adsRepository, adsRegistry and adService; as a lateinit field, reading any of them
     * before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var notifications: AdsRepository
    lateinit var ratingHelper: LazyProvider<ArticlePreviewLayoutManager>

    /**
     * The nesting keeps the steps in order: the base name is fixed before the storage directory
     * and the preferences file that are named after it.
     */
    init {
        // The file log tree is planted before anything else, so failures logged by the later steps
        // are written to it.
        FileLogTree(appContext).also { tree ->
            Logger.plant(tree)
            // The new handler receives the default handler present at construction, then replaces
            // it as the process default for uncaught exceptions.
            CrashReportingHandler(Thread.getDefaultUncaughtExceptionHandler()).also { defaultHandler ->
                Thread.setDefaultUncaughtExceptionHandler(defaultHandler)
                // Errors RxJava cannot deliver to a subscriber go to this handler rather than
                // straight to the thread's uncaught exception handler.
                RxJavaPlugins.setErrorHandler(ErrorLogger.RX_ERROR_LOGGER)
                appContext.packageName.also {
                    it.split(".").also {
                        val smartEdition = appContext.resources.getBoolean(R.bool.smart_edition)
                        // Example: with smart_edition true, the package com.example.news.free
                        // splits into four parts and yields news, the third part; a two-part
                        // package such as com.news yields its last part, news; with smart_edition
                        // false a fixed default name is used whatever the package.
                        AppConfiguration.baseApp = when {
                            smartEdition && it.size > 2 -> it[2]
                            smartEdition -> it.last()
                            else -> "PressReader"
                        }
                        // Set only when no handler exists yet, so a handler left by an earlier
                        // container stays in place.
                        if (MainHandler.handler == null) {
                            MainHandler.handler = Handler(Looper.getMainLooper())
                        }
                        StorageUtils.appContext = appContext
                        // Assigned before the register call below, which registers this field's
                        // value as the receiver.
                        StorageUtils.storageListener = SyncReceiver()
                        IntentFilter().also {
                            it.addAction(Intent.ACTION_MEDIA_MOUNTED)
                            it.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
                            // Media mount broadcasts carry a file URI, and a filter without a data
                            // scheme does not match intents that have data, so the scheme is
                            // needed for these actions to arrive.
                            it.addDataScheme("file")
                            // A failed registration is logged under the DataStorage tag and
                            // startup goes on; the storage state is still refreshed below.
                            try {
                                appContext.registerReceiver(StorageUtils.storageListener, it)
                            } catch (e: Exception) {
                                Logger.tag("DataStorage")
                                Logger.error(e)
                            }
                            StorageUtils.refreshStorageState()
                            // Takes the base name set above, so it depends on the earlier
                            // assignment to AppConfiguration.baseApp.
                            StorageUtils.dataDirName = AppConfiguration.baseApp
                            DeviceUtils.init(appContext)
                            // A PublishSubject delivers only events emitted after a subscriber
                            // attaches, so subscribers get no earlier connectivity state from it.
                            NetworkUtils.connectivityObservable = PublishSubject.create()
                            NetworkUtils.offlineMode = appContext.resources.getBoolean(R.bool.offline_mode)
                            NetworkUtils.appContext = appContext
                            // The connectivity broadcast action; each container registers a new
                            // NetworkChangeReceiver for it.
                            IntentFilter("android.net.conn.CONNECTIVITY_CHANGE").also {
                                appContext.registerReceiver(NetworkChangeReceiver(), it)
                                // Maps server keys to service paths; put replaces an existing
                                // entry, so a rebuilt container leaves one entry per key.
                                ServerRequest.serverUrls.also {
                                    // deviceInfo is filled here, during construction; appState, of
                                    // the same type, is left for outside assignment.
                                    deviceInfo = GeneralInfo(appContext)
                                    // Only the Productive path comes from resources; the test keys
                                    // map to fixed relative paths.
                                    it.put("Productive", appContext.getString(R.string.server_path))
                                    it.put("test/dq", "test/dq/services")
                                    it.put("test/andriip", "test/andriip-dq/services")
                                    it.put("test/qa", "test/qa/services")
                                    ServerRequest.serverKey = "Productive"
                                    // The preferences file is named after the base name derived
                                    // above, the same name ConfigFactory uses for its preferences.
                                    appContext.getSharedPreferences(AppConfiguration.baseApp, 0).also {
                                        // The debug server choice applies only while debug_mode is
                                        // true. Example: debug_mode true and server_mode test/qa
                                        // gives serverKey test/qa; debug_mode true with no stored
                                        // mode gives Productive; debug_mode false keeps Productive
                                        // whatever is stored.
                                        if (it.getBoolean("debug_mode", false)) {
                                            ServerRequest.serverKey = it.getString("debug_mode.server_mode", "Productive")
                                        }
                                        // Only probes whether a TLS SSLContext is available; the
                                        // returned context is discarded.
                                        try {
                                            SSLContext.getInstance("TLS")
                                        } catch (e: NoSuchAlgorithmException) {
                                            Logger.log(e)
                                            try {
                                                // Reached only when TLS is missing; installIfNeeded
                                                // asks Google Play services to install a security
                                                // provider, and any failure is logged as a warning
                                                // without stopping startup.
                                                ProviderInstaller.installIfNeeded(appContext)
                                            } catch (installError: Exception) {
                                                Logger.tag("ProviderInstaller")
                                                Logger.warn(installError)
                                            }
                                        }
                                        // Both handlers receive their events on the io scheduler,
                                        // and the disposables are kept in
                                        // CatalogRegistry.disposables, where they can be disposed
                                        // together.
                                        CatalogRegistry.disposables.add(EventBus.listen(ServicePairEvent::class.java).observeOn(Schedulers.io()).subscribe(SyncResultHandler.ON_SUCCESS))
                                        CatalogRegistry.disposables.add(EventBus.listen(ServiceFlagEvent::class.java).observeOn(Schedulers.io()).subscribe(ServiceRemovalHandler.ON_REMOVE))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a new OrderHelper per call and resolves most providers now: the network client,
     * download manager, configuration, library manager, router, data store and content repository.
     * All those lateinit fields, plus storage, customProfilesLazy and feedRepository, must be
     * assigned before the first call.
     */
    fun newActivityComponent(activity: Activity): OrderHelper {
        return OrderHelper(activity, getNetworkClient(), downloadManager, appConfiguration, libraryManager, favoritesStore, dataStore, storage, customProfilesLazy, getContentRepository(), feedRepository)
    }

    /**
     * Makes its own OrderHelper through newActivityComponent, so two navigators for one activity
     * do not share a helper; the data store and library providers are passed unresolved.
     */
    fun createNavigator(activity: IdleTimeoutActivity): IssueLoader {
        return IssueLoader(activity, this.newActivityComponent(activity), favoritesStore, dataStoreLazy, libraryManagerLazy)
    }

    /**
     * The getter is renamed on the JVM because its default name, getAppConfiguration(), would
     * clash with the function below; the same pattern repeats for each property paired with a get
     * function. Kotlin callers still use the property name.
     */
    @get:JvmName("appConfigurationValue")
    val appConfiguration: AppConfiguration
        get() = appConfigurationLazy.get()

    /**
     * This, appConfiguration(), getConfiguration() and getConfig() all return the value of one
     * dagger Lazy, which is computed on the first get() and returned again afterwards.
     */
    fun getAppConfiguration(): AppConfiguration = appConfiguration

    fun appConfiguration(): AppConfiguration = appConfiguration

    /**
     * Resolves the remote configuration through searchRepositoryLazy, the same provider
     * configurationRepository exposes.
     */
    @get:JvmName("searchRepositoryValue")
    val searchRepository: RemoteConfig
        get() = searchRepositoryLazy.get()

    fun getSearchRepository(): RemoteConfig = searchRepository

    /** The remote configuration, as AppInitializer reads it. */
    val configurationRepository: LazyProvider<RemoteConfig>
        get() = searchRepositoryLazy

    /** The subscription state of each service. */
    val accountStatusManager: ServiceCatalogRepository
        get() = feedRepository

    @get:JvmName("contentRepositoryValue")
    val contentRepository: SignInProviders
        get() = contentRepositoryLazy.get()

    fun getContentRepository(): SignInProviders = contentRepository

    @get:JvmName("customProfilesValue")
    val customProfiles: ProfileEventTracker
        get() = customProfilesLazy.get()

    fun getCustomProfiles(): ProfileEventTracker = customProfiles

    @get:JvmName("accountManagerValue")
    val accountManager: AuthorizationManager
        get() = accountManagerLazy.get()

    fun getAccountManager(): AuthorizationManager = accountManager

    @get:JvmName("downloadManagerValue")
    val downloadManager: HotspotManager
        get() = downloadManagerLazy.get()

    fun getDownloadManager(): HotspotManager = downloadManager

    @get:JvmName("libraryManagerValue")
    val libraryManager: MyLibraryCatalog
        get() = libraryManagerLazy.get()

    fun getLibraryManager(): MyLibraryCatalog = libraryManager

    @get:JvmName("libraryStoreValue")
    val libraryStore: NavigationBarController
        get() = libraryStoreLazy.get()

    fun getLibraryStore(): NavigationBarController = libraryStore

    @get:JvmName("favoritesStoreValue")
    val favoritesStore: BaseRouter
        get() = favoritesStoreLazy.get()

    fun getFavoritesStore(): BaseRouter = favoritesStore

    @get:JvmName("networkClientValue")
    val networkClient: NewspaperDao
        get() = networkClientLazy.get()

    fun getNetworkClient(): NewspaperDao = networkClient

    @get:JvmName("sessionStoreValue")
    val sessionStore: NewspapersToCategoriesDao
        get() = sessionStoreLazy.get()

    fun getSessionStore(): NewspapersToCategoriesDao = sessionStore

    @get:JvmName("apiServiceValue")
    val apiService: NewspapersToCountriesDao
        get() = apiServiceLazy.get()

    fun getApiService(): NewspapersToCountriesDao = apiService

    /** The composite tracker, under the name the screens read it by. */
    @get:JvmName("analyticsTrackerValue")
    val analyticsTracker: CompositeAnalyticsTracker
        get() = analytics

    /**
     * Reads the analytics field, not storage, like the analyticsTracker property.
     */
    fun getAnalyticsTracker(): CompositeAnalyticsTracker = analytics

    @get:JvmName("preferenceStoreValue")
    val preferenceStore: SearchDatabase
        get() = preferenceStoreLazy.get()

    fun getPreferenceStore(): SearchDatabase = preferenceStore

    @get:JvmName("serviceManagerValue")
    val serviceManager: ServiceManager
        get() = serviceManagerLazy.get()

    fun getServiceManager(): ServiceManager = serviceManager

    fun serviceManager(): ServiceManager = serviceManager

    /** The services as the publications hub reads them (over serviceManager). */
    fun serviceStore(): ServiceStore = ServiceStore(serviceManager)

    @get:JvmName("coreServiceValue")
    val coreService: ServiceReachability
        get() = coreServiceLazy.get()

    fun getCoreService(): ServiceReachability = coreService

    @get:JvmName("dataStoreValue")
    val dataStore: NotificationHelper
        get() = dataStoreLazy.get()

    fun getDataStore(): NotificationHelper = dataStore

    @get:JvmName("userPreferencesValue")
    val userPreferences: UserSettings
        get() = userPreferencesLazy.get()

    fun getUserPreferences(): UserSettings = userPreferences

    /*
     * Other names callers use for the members above.
     */
    val navigationController: BaseRouter
        get() = favoritesStore

    /**
     * Same instance as favoritesStore; the getter is renamed so getRouter() can exist alongside
     * it.
     */
    @get:JvmName("routerValue")
    val router: BaseRouter
        get() = favoritesStore

    fun getRouter(): BaseRouter = favoritesStore

    @get:JvmName("navigatorValue")
    val navigator: BaseRouter
        get() = favoritesStore

    fun navigator(): BaseRouter = favoritesStore

    fun getNavigator(): BaseRouter = favoritesStore

    /** Opens account screens over the activity the reader is in. */
    fun getAccountController(): account.AccountController = account.AccountController(serviceManager, navigationController)

    val pageController: BaseRouter
        get() = favoritesStore

    val navigationHelper: BaseRouter
        get() = favoritesStore

    /**
     * The setter writes notifications, so a value set here is also what adsRegistry and adService
     * return.
     */
    var adsRepository: AdsRepository
        get() = notifications
        set(value) {
            notifications = value
        }

    val adsRegistry: AdsRepository
        get() = notifications

    val adService: AdsRepository
        get() = notifications

    @get:JvmName("userSettingsValue")
    val userSettings: UserSettings
        get() = userPreferences

    fun getUserSettings(): UserSettings = userPreferences

    /** The user settings. */
    fun settings(): UserSettings = userPreferences

    /**
     * Returns the lateinit context field, not the Context given to the constructor, and throws
     * until that field is assigned.
     */
    val appContext: Context
        get() = context

    /**
     * Reads through context, so it has the same precondition as appContext.
     */
    val resources: android.content.res.Resources
        get() = context.resources

    val newspaperDao: NewspaperDao
        get() = networkClient

    fun newspaperDao(): NewspaperDao = networkClient

    val newspaperProvider: NewspaperDao
        get() = networkClient

    /**
     * Reads and writes downloadController; setting either name updates both.
     */
    var downloadServiceClient: DownloadController
        get() = downloadController
        set(value) {
            downloadController = value
        }

    /** The app's settings, under the name the startup, library, hub and search code use. */
    val settings: UserSettings
        get() = userPreferences

    /**
     * dialogFactory, notificationHelper and the functions beside them all return the
     * NotificationHelper from dataStoreLazy.
     */
    @get:JvmName("dialogFactoryValue")
    val dialogFactory: NotificationHelper
        get() = dataStore

    fun dialogFactory(): NotificationHelper = dataStore

    fun getDialogFactory(): NotificationHelper = dataStore

    fun getUi(): NotificationHelper = dataStore

    val notificationHelper: NotificationHelper
        get() = dataStore

    /**
     * deviceIds, generalInfo and buildInfo all return appState, not the deviceInfo the constructor
     * builds.
     */
    val deviceIds: GeneralInfo
        get() = appState

    val generalInfo: GeneralInfo
        get() = appState

    val buildInfo: GeneralInfo
        get() = appState

    /**
     * Both translation names return sessionDispatcher.
     */
    val translationController: AutoTranslationController
        get() = sessionDispatcher

    val translation: AutoTranslationController
        get() = sessionDispatcher

    val serviceReachability: ServiceReachability
        get() = coreService

    val richMedia: RichMediaLinkExtender
        get() = logger

    /**
     * Setting this replaces logger, so richMedia returns the new extender afterwards.
     */
    var webLinkExtender: RichMediaLinkExtender
        get() = logger
        set(value) {
            logger = value
        }

    @get:JvmName("myLibraryCatalogValue")
    val myLibraryCatalog: MyLibraryCatalog
        get() = libraryManager

    fun getMyLibraryCatalog(): MyLibraryCatalog = libraryManager

    /** The feed the article reader pages through; articles changed elsewhere are updated in it. */
    val reader: app.feed.FeedSource
        get() = app.feed.FeedSourceProvider.source

    /** The app-wide cache of latest issue dates, built on first use. */
    private val latestIssues by lazy { LatestIssuesRepository() }

    /**
     * Kotlin's lazy delegate uses synchronized initialization by default, so concurrent first
     * calls still get one shared repository.
     */
    fun getLatestIssuesRepository(): LatestIssuesRepository = latestIssues

    fun issueRepo(): MyLibraryCatalog = libraryManager

    fun getLibrary(): MyLibraryCatalog = libraryManager

    val navigationBarController: NavigationBarController
        get() = libraryStore

    val databaseProvider: DatabaseHelper
        get() = databaseHelper

    /**
     * mirovikController, locationController() and locationService() all resolve
     * downloadManagerLazy.
     */
    val mirovikController: HotspotManager
        get() = downloadManager

    fun locationController(): HotspotManager = downloadManager

    /** The location (hotspot/geofence) service; the same manager as locationController. */
    fun locationService(): HotspotManager = downloadManager

    @get:JvmName("clientConfigRepositoryValue")
    val clientConfigRepository: SignInProviders
        get() = contentRepository

    fun getClientConfigRepository(): SignInProviders = contentRepository

    fun getConfiguration(): AppConfiguration = appConfiguration

    /** The core component, for field injection (ComponentHolder holds the same one). */
    val component: ArticleViewComponent
        get() = ComponentHolder.component

    fun getConfig(): AppConfiguration = appConfiguration

    /**
     * Companion state is process-wide: the held container, the owner recorded by
     * releaseUnlessOwnedBy, and the component Java code reads.
     */
    companion object {
        /** The core component, as Java code reads it; AppInitializer sets it with ComponentHolder's. */
        @JvmField
        var component: ArticleViewComponent? = null

        /**
         * Holds Context references through the container's fields, which lint flags in a static
         * field; only getInstance(context) sets it and only releaseUnlessOwnedBy clears it.
         */
        @SuppressLint("StaticFieldLeak")
        private var container: AppContainer? = null

        /** The container; throws IllegalStateException before App has created it. */
        @get:JvmName("instanceValue")
        @JvmStatic
        val instance: AppContainer
            get() = peekInstance()

        /**
         * Builds the container on the first call and ignores the context on later ones, returning
         * the existing container until releaseUnlessOwnedBy clears it; being synchronized,
         * concurrent first calls construct only one.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppContainer {
            if (container == null) {
                container = AppContainer(context)
            }
            return container as AppContainer
        }

        /**
         * getInstance(), get(), instance(), current() and the instance property are all aliases of
         * peekInstance().
         */
        @JvmStatic
        fun getInstance(): AppContainer = peekInstance()

        @JvmStatic
        fun get(): AppContainer = peekInstance()

        @JvmStatic
        fun instance(): AppContainer = peekInstance()

        @JvmStatic
        fun current(): AppContainer = peekInstance()

        /**
         * The Context passed to the last releaseUnlessOwnedBy call, compared by identity, not
         * equals.
         */
        private var owner: Context? = null

        /**
         * Drops the container of another Application instance, so that getInstance(context) makes
         * one for [app]; true when it did. A process has one App; Robolectric makes one per test.
         */
        @JvmStatic
        @Synchronized
        fun releaseUnlessOwnedBy(app: Context): Boolean {
            // True when a container exists and the recorded owner is a different object. Example:
            // App A calls this first (owner A, nothing held, false), then creates the container; a
            // test's App B calls it, the container is dropped, owner becomes B, and the result is
            // true. A container made before any call here has a null owner, so the first call
            // drops it.
            val other = container != null && owner !== app
            // The trees the other container planted go with it, as a new process starts with none.
            if (other) {
                container = null
                // Removes every planted Timber tree, the file tree included; the next container's
                // constructor plants its own.
                timber.log.Timber.uprootAll()
                // So does the settings screens' graph, which holds the other container's settings.
                injection.SettingsComponentHolder.component = null
            }
            // Recorded even when nothing was dropped, so a later call with the same object returns
            // false.
            owner = app
            return other
        }

        /** Whether App has created the container yet. */
        @JvmStatic
        fun exists(): Boolean = container != null

        /**
         * Never creates a container; only getInstance(context) does, so calls before then throw.
         */
        @JvmStatic
        @Synchronized
        fun peekInstance(): AppContainer {
            return container ?: throw IllegalStateException("AppContainer is not created yet")
        }
    }

    /**
     * Same SearchDatabase as preferenceStore.
     */
    fun getSearchDatabase(): SearchDatabase = preferenceStore
}
