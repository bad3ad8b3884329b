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
import articles.ArticleSource
import app.auth2.AuthorizationManager
import bus.EventBus
import app.cache.resources.ResourceUrlDownloader
import app.comments2.CollectionCache
import com.evsanor.pressreader.android.core.NotificationHelper
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability
import com.evsanor.pressreader.android.core.StorageUtils
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileEventTracker
import com.evsanor.pressreader.android.deeplinking.DeepLinkHandler
import com.evsanor.zubeteandroid.R
import config.AppConfiguration
import config.CatalogSettings
import config.GeneralInfo
import config.SearchSettings
import config.UserSettings
import app.crash.ErrorReporter
import app.data.NewspaperDao
import app.data.NewspaperGroupDao
import app.data.NewspapersToCategoriesDao
import app.data.NewspapersToCountriesDao
import deferred.LazyProvider
import device.DeviceUtils
import deviceinfo.DeviceInfoProvider
import app.notifications.DownloadController
import app.events.ServiceFlagEvent
import app.events.ServicePairEvent
import app.mirovik.HotspotManager
import app.books.flow.IssueLoader
import layout.ArticlePreviewLayoutManager
import app.consumers.MyLibraryCatalog
import app.storage2.PassThroughLinkExtender
import app.storage2.RichMediaLinkExtender
import logging.Logger
import app.logging.FileLogTree
import app.navigation.BaseRouter
import app.navigation.NavigationBarController
import app.inject.ProfileRepository
import reactive.ErrorHooks
import app.catalog6.CatalogRegistry
import app.catalog6.ServiceRemovalHandler
import app.catalog6.SyncResultHandler
import schedulers.BkgSchedulersProvider
import app.search2.SearchDatabase
import security.SecurityProviderUpdater
import app.catalog4.ServerRequest
import app.books3.CollectionsHost
import app.books3.ServiceCatalogRepository
import app.books3.SignInProviders
import streams.BroadcastSubject
import threads.MainHandler
import tracking.EventTracker
import app.autotranslate.AutoTranslationController
import app.newspaper.ui.IdleTimeoutActivity
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import javax.net.ssl.SSLContext

/**
 * Process-wide container. The constructor installs logging, crash handling, storage, networking,
 * server paths and event subscriptions before any lateinit binding is read.
 */
class AppContainer(appContext: Context) {
    lateinit var deepLinkHandler: LazyProvider<DeepLinkHandler>
    lateinit var settings: DownloadController
    lateinit var configuration: ArticleSource
    /**
     * pendingTasks starts empty.
     */
    var pendingTasks: ArrayList<Any> = ArrayList()
    lateinit var context: Context
    lateinit var userPreferences: LazyProvider<UserSettings>
    lateinit var databaseHelper: DatabaseHelper
    lateinit var libraryManager: LazyProvider<MyLibraryCatalog>
    lateinit var pressCache: LazyProvider<ResourceUrlDownloader>
    lateinit var cacheManager: LazyProvider<AdViewFactory>
    lateinit var accountManager: LazyProvider<AuthorizationManager>
    lateinit var dataStore: LazyProvider<NotificationHelper>
    lateinit var appConfiguration: LazyProvider<AppConfiguration>
    lateinit var apiService: LazyProvider<NewspapersToCountriesDao>
    lateinit var sessionStore: LazyProvider<NewspapersToCategoriesDao>
    lateinit var favoritesStore: LazyProvider<BaseRouter>
    lateinit var libraryStore: LazyProvider<NavigationBarController>
    lateinit var networkClient: LazyProvider<NewspaperDao>
    lateinit var searchClient: LazyProvider<NewspaperGroupDao>
    lateinit var preferenceStore: LazyProvider<SearchDatabase>
    lateinit var storage: CompositeAnalyticsTracker
    lateinit var reporter: ErrorReporter
    lateinit var customProfiles: LazyProvider<ProfileEventTracker>
    lateinit var analyticsTracker: LazyProvider<EventTracker>
    lateinit var downloadManager: LazyProvider<HotspotManager>
    lateinit var sessionDispatcher: AutoTranslationController
    lateinit var appState: GeneralInfo
    lateinit var searchRepository: LazyProvider<SearchSettings>
    lateinit var contentRepository: LazyProvider<SignInProviders>
    lateinit var serviceManager: LazyProvider<ServiceManager>
    lateinit var imageLoader: CollectionCache
    lateinit var coreService: LazyProvider<ServiceReachability>
    lateinit var feedManager: CollectionsHost
    lateinit var feedRepository: ServiceCatalogRepository
    lateinit var catalogRepository: LazyProvider<CatalogSettings>
    lateinit var configService: LazyProvider<ProfileRepository>
    /**
     * Defaults to a pass-through extender, so it is usable before any replacement is assigned.
     */
    var logger: RichMediaLinkExtender = PassThroughLinkExtender()
    lateinit var notifications: AdsRepository
    lateinit var ratingHelper: LazyProvider<ArticlePreviewLayoutManager>

    init {
        // Logging is planted first so that failures in the later steps can be logged.
        FileLogTree(appContext).also { tree ->
            Logger.plant(tree)
            // Wraps the previous default handler, and it must be read before the new one is
            // installed.
            CrashReportingHandler(Thread.getDefaultUncaughtExceptionHandler()).also { defaultHandler ->
                Thread.setDefaultUncaughtExceptionHandler(defaultHandler)
                ErrorHooks.errorHandler = ErrorLogger.RX_ERROR_LOGGER
                appContext.packageName.also {
                    it.split(".").also {
                        val smartEdition = appContext.resources.getBoolean(R.bool.smart_edition)
                        // Smart editions take the third package segment, for example
                        // "com.x.zubete" gives "zubete". Short names fall back to the last
                        // segment.
                        AppConfiguration.baseApp = when {
                            smartEdition && it.size > 2 -> it[2]
                            smartEdition -> it.last()
                            else -> "PressReader"
                        }
                        // Keeps an existing main handler so a second container does not replace
                        // it.
                        if (MainHandler.handler == null) {
                            MainHandler.handler = Handler(Looper.getMainLooper())
                        }
                        StorageUtils.appContext = appContext
                        // The listener must be set before registration because the same instance
                        // is registered just below.
                        StorageUtils.storageListener = SyncReceiver()
                        IntentFilter().also {
                            it.addAction(Intent.ACTION_MEDIA_MOUNTED)
                            it.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
                            // Media-mount broadcasts carry file: URIs, and without this scheme the
                            // filter would never match.
                            it.addDataScheme("file")
                            try {
                                appContext.registerReceiver(StorageUtils.storageListener, it)
                            } catch (e: Exception) {
                                Logger.tag("DataStorage")
                                Logger.error(e)
                            }
                            StorageUtils.refreshStorageState()
                            // baseApp is already set at this point, so the data directory name
                            // follows the edition.
                            StorageUtils.dataDirName = AppConfiguration.baseApp
                            DeviceUtils.init(appContext)
                            // A fresh subject is created per container, so earlier subscribers
                            // stop receiving updates.
                            NetworkUtils.connectivityObservable = BroadcastSubject()
                            NetworkUtils.offlineMode = appContext.resources.getBoolean(R.bool.offline_mode)
                            NetworkUtils.appContext = appContext
                            IntentFilter("android.net.conn.CONNECTIVITY_CHANGE").also {
                                appContext.registerReceiver(NetworkChangeReceiver(), it)
                                // The put() calls overwrite keys, so repeating init leaves a
                                // single entry per mode.
                                ServerRequest.serverPaths.also {
                                    ServerRequest.deviceInfo = DeviceInfoProvider.get(appContext)
                                    it.put("Productive", appContext.getString(R.string.server_path))
                                    it.put("test/dq", "test/dq/services")
                                    it.put("test/andriip", "test/andriip-dq/services")
                                    it.put("test/qa", "test/qa/services")
                                    // Defaults to production, and the stored mode is honoured only
                                    // when debug_mode is true.
                                    ServerRequest.serverMode = "Productive"
                                    // This preferences file is keyed by baseApp, so its name
                                    // depends on the edition chosen above.
                                    appContext.getSharedPreferences(AppConfiguration.baseApp, 0).also {
                                        if (it.getBoolean("debug_mode", false)) {
                                            ServerRequest.serverMode = it.getString("debug_mode.server_mode", "Productive")
                                        }
                                        try {
                                            // Serves only as a probe. When TLS is missing, a
                                            // provider update is attempted and its failure is
                                            // logged, not thrown.
                                            SSLContext.getInstance("TLS")
                                        } catch (e: NoSuchAlgorithmException) {
                                            Logger.log(e)
                                            try {
                                                SecurityProviderUpdater.update(appContext)
                                            } catch (installError: Exception) {
                                                Logger.tag("ProviderInstaller")
                                                Logger.warn(installError)
                                            }
                                        }
                                        // Subscriptions are collected in
                                        // CatalogRegistry.disposables and handled on the
                                        // background scheduler, not the main thread.
                                        CatalogRegistry.disposables.add(EventBus.listen(ServicePairEvent::class.java).observeOn(BkgSchedulersProvider.background).subscribe(SyncResultHandler.ON_SUCCESS))
                                        CatalogRegistry.disposables.add(EventBus.listen(ServiceFlagEvent::class.java).observeOn(BkgSchedulersProvider.background).subscribe(ServiceRemovalHandler.ON_REMOVE))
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
     * Calls get() on several lazy providers, so all of them must be assigned before the first
     * activity.
     */
    fun newActivityComponent(activity: Activity): OrderHelper {
        return OrderHelper(activity, getNetworkClient(), downloadManager.get(), appConfiguration.get(), libraryManager.get(), favoritesStore.get(), dataStore.get(), storage, customProfiles, getContentRepository(), feedRepository)
    }

    /**
     * A new activity component is built on every call, with no caching.
     */
    fun createNavigator(activity: IdleTimeoutActivity): IssueLoader {
        return IssueLoader(activity, this.newActivityComponent(activity), favoritesStore.get(), dataStore, libraryManager)
    }

    /**
     * The getters below fail with UninitializedPropertyAccessException if their lateinit provider
     * has not been assigned.
     */
    fun getAppConfiguration(): AppConfiguration {
        return appConfiguration.get() as AppConfiguration
    }

    fun getSearchRepository(): SearchSettings {
        return searchRepository.get() as SearchSettings
    }

    fun getContentRepository(): SignInProviders {
        return contentRepository.get() as SignInProviders
    }

    fun getCustomProfiles(): ProfileEventTracker {
        return customProfiles.get() as ProfileEventTracker
    }

    fun getAccountManager(): AuthorizationManager {
        return accountManager.get() as AuthorizationManager
    }

    fun getDownloadManager(): HotspotManager {
        return downloadManager.get() as HotspotManager
    }

    fun getLibraryManager(): MyLibraryCatalog {
        return libraryManager.get() as MyLibraryCatalog
    }

    fun getLibraryStore(): NavigationBarController {
        return libraryStore.get() as NavigationBarController
    }

    fun getFavoritesStore(): BaseRouter {
        return favoritesStore.get() as BaseRouter
    }

    fun getNetworkClient(): NewspaperDao {
        return networkClient.get() as NewspaperDao
    }

    fun getSessionStore(): NewspapersToCategoriesDao {
        return sessionStore.get() as NewspapersToCategoriesDao
    }

    fun getApiService(): NewspapersToCountriesDao {
        return apiService.get() as NewspapersToCountriesDao
    }

    fun getAnalyticsTracker(): EventTracker {
        return analyticsTracker.get() as EventTracker
    }

    fun getPreferenceStore(): SearchDatabase {
        return preferenceStore.get() as SearchDatabase
    }

    fun getServiceManager(): ServiceManager {
        return serviceManager.get() as ServiceManager
    }

    fun getCoreService(): ServiceReachability {
        return coreService.get() as ServiceReachability
    }

    fun getDataStore(): NotificationHelper {
        return dataStore.get() as NotificationHelper
    }

    fun getUserPreferences(): UserSettings {
        return userPreferences.get() as UserSettings
    }

    companion object {
        /**
         * Holds the application context statically for the whole process.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var instance: AppContainer? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppContainer {
            if (instance == null) {
                instance = AppContainer(context)
            }
            return instance as AppContainer
        }

        @JvmStatic
        @Synchronized
        fun peekInstance(): AppContainer? {
            return instance
        }
    }
}
