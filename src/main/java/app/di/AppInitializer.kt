package app.di

import android.content.Context
import android.text.TextUtils
import app.account.AccountComponentBuilder
import app.account.AccountComponentHolder
import app.account.DaggerAccountComponent
import app.ads.PlaceholderAdFactory
import ads.AdsRepository
import app.auth3.ExternalAuthStep
import app.auth.FacebookAuthStep
import app.auth.GoogleAuthStep
import app.auth3.LibraryAuthStep
import app.auth3.TwitterAuthProvider
import app.catalog.CatalogComponentBuilder
import app.catalog.CatalogComponentHolder
import app.catalog.DaggerCatalogComponent
import app.config.ConfigurationUpdateListener
import app.di4.AdvertisementFrameworks
import app.di4.AppContainer
import app.di4.AppModule
import app.core.CommonModule
import app.core.ComponentHolder
import app.core.DaggerLibraryComponent
import app.core.DaggerReaderComponent
import app.core.DaggerStorageComponent
import app.core.LibraryComponentBuilder
import app.core.LibraryComponentHolder
import app.core.ReaderComponentBuilder
import app.core.ReaderComponentHolder
import app.core.ReaderDataModule
import app.core.ReaderModule
import app.core.ReaderViewModule
import app.core.StorageComponentBuilder
import app.database.DatabaseModule
import app.downloads.DaggerDownloadsComponent
import app.downloads.DownloadsComponentBuilder
import app.downloads.DownloadsComponentHolder
import app.environment.Environment
import on.EventBus
import app.eventtypes.EventsEvent
import app.functional.ForwardingConsumer
import app.kym.KymClient
import app.logging.LogSetup
import app.main.TrackingParams
import account.migration.MergeStrategy
import account.migration.PublicationMigrator
import app.notifications.DownloadServiceClient
import app.completion.OnboardingStatusMerger
import app.piano.AuthenticationClient
import app.piano.AuthenticationClientHolder
import app.piano.PianoJsonAdapters
import app.pianoapi.PianoApi
import app.pianoauth.AuthenticationActionConsumer
import app.pianobackend.BackendActionConsumer
import app.platform.PlatformSetup
import app.playservices.GooglePlayServices
import app.preconditions.BuilderChecks
import app.prefs.PreferencesModule
import app.registration.DaggerRegistrationComponent
import app.registration.RegistrationComponentBuilder
import app.registration.RegistrationComponentHolder
import app.scheduling.ScheduleRefresher
import app.scheduling.SchedulerConsumer
import app.scheduling.ServiceScheduler
import app.session.SessionTracker
import app.settings.DaggerSettingsComponent
import app.settings.SettingsComponentBuilder
import app.settings.SettingsComponentHolder
import app.storage.DownloadQueueModule
import app.storage.DownloadStorageModule
import app.storage.LibraryStorageModule
import app.storage.RepositoryModule
import app.storage.StorageComponentHolder
import app.storage.StorageModule
import app.account.Resource
import app.sync.SyncModule
import com.evsanor.pressreader.android.core.AppInitializer as CoreInitializer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebLinkExtender
import com.evsanor.zubeteandroid.R
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds every dependency graph once at startup: the core component first, then each feature
 * component from ComponentHolder.component, so nothing before line 142 may read
 * ComponentHolder.component.
 */
class AppInitializer(context: Context, trackingParams: TrackingParams) {
    companion object {
        @JvmField
        var instance: AppInitializer? = null

        /**
         * Returns null until the constructor has finished and instance has been assigned; the
         * constructor itself never assigns instance.
         */
        fun currentComponent(): AppComponent? {
            val current = instance
            return current?.appComponent
        }

        @JvmStatic
        fun getAppComponent(): AppComponent? = currentComponent()

        @JvmStatic
        fun getComponent(): AppComponent? = currentComponent()

        /** Builds the graphs once for the process; App calls it first thing in onCreate. */
        @JvmStatic
        @Synchronized
        fun init(context: Context, trackingParams: TrackingParams) {
            if (instance == null) {
                instance = AppInitializer(context, trackingParams)
            }
        }
    }

    @JvmField
    val appComponent: DaggerAppComponent

    /**
     * Order matters: the core component must inject appContainer before any of its repositories,
     * managers or settings are read below.
     */
    init {
        val appContainer = AppContainer.getInstance(context)
        PlatformSetup(context)

        val coreBuilder = CoreComponentBuilder()
        coreBuilder.appModule = AppModule(context)
        val primaryAdFactory = PlaceholderAdFactory()
        val secondaryAdFactory = PlaceholderAdFactory()
        coreBuilder.advertisementFrameworks = AdvertisementFrameworks(primaryAdFactory, secondaryAdFactory)
        // AppModule and AdvertisementFrameworks have no default and must already be set; every
        // other core module falls back to a fresh default when left null.
        BuilderChecks.requireModule(coreBuilder.appModule, AppModule::class.java)
        if (coreBuilder.commonModule == null) {
            coreBuilder.commonModule = CommonModule()
        }
        if (coreBuilder.storageModule == null) {
            coreBuilder.storageModule = StorageModule()
        }
        if (coreBuilder.navigationModule == null) {
            coreBuilder.navigationModule = NavigationModule()
        }
        BuilderChecks.requireModule(coreBuilder.advertisementFrameworks, AdvertisementFrameworks::class.java)
        if (coreBuilder.preferencesModule == null) {
            coreBuilder.preferencesModule = PreferencesModule()
        }
        if (coreBuilder.repositoryModule == null) {
            coreBuilder.repositoryModule = RepositoryModule()
        }
        if (coreBuilder.databaseModule == null) {
            coreBuilder.databaseModule = DatabaseModule()
        }
        val coreComponent = DaggerCoreComponent(
            coreBuilder.appModule,
            coreBuilder.commonModule,
            coreBuilder.storageModule,
            coreBuilder.navigationModule,
            coreBuilder.advertisementFrameworks,
            coreBuilder.preferencesModule,
            coreBuilder.repositoryModule,
            coreBuilder.databaseModule
        )
        ComponentHolder.component = coreComponent
        // The !! throws here if AppContainer.getInstance returned null, before any feature
        // component is built.
        coreComponent.inject(appContainer)

        // Holding the container's lock keeps the migration registration and the core state
        // initialisation together as one step for any other code that locks appContainer.
        synchronized(appContainer) {
            appContainer.migrations.add(PublicationMigrator(MergeStrategy.Merge))
            CoreInitializer.initialize(appContainer)
        }

        val storageBuilder = StorageComponentBuilder()
        val storageCore = ComponentHolder.component!!
        storageBuilder.coreComponent = storageCore
        if (storageBuilder.syncModule == null) {
            storageBuilder.syncModule = SyncModule()
        }
        StorageComponentHolder.component = DaggerStorageComponent(storageBuilder.syncModule, storageCore)

        val configurationRepository = appContainer.configurationRepository.get()
        val configurationUpdates = configurationRepository.source.updates
        val updateListener = ConfigurationUpdateListener(configurationRepository)
        // Every configuration update is forwarded to the listener for the lifetime of the process;
        // the subscription result is not kept, so nothing here disposes of it.
        configurationUpdates.subscribe(ForwardingConsumer(updateListener, 1))

        val accountBuilder = AccountComponentBuilder()
        val accountCore = ComponentHolder.component!!
        accountBuilder.coreComponent = accountCore
        if (accountBuilder.commonModule == null) {
            accountBuilder.commonModule = CommonModule()
        }
        AccountComponentHolder.component = DaggerAccountComponent(accountBuilder.commonModule, accountCore)

        appContainer.sessionTracker = SessionTracker()
        appContainer.downloadServiceClient = DownloadServiceClient(context)

        // The KYM link extender is installed only when KYM is enabled in the configuration read at
        // startup; a later change does not install or remove it.
        if (appContainer.getAppConfiguration().kymConfig.enabled) {
            val kymClient = KymClient(appContainer.getServiceManager())
            appContainer.webLinkExtender = KymWebLinkExtender(context, kymClient, appContainer.getServiceManager())
        }

        appContainer.migrations.add(OnboardingStatusMerger(MergeStrategy.Merge))

        // Logging is configured only here, so anything logged earlier in this constructor runs
        // before this setup.
        LogSetup.init(Environment.current())
        val adsRepository = AdsRepository(context, appContainer.getAppConfiguration(), appContainer.getServiceManager())
        appContainer.adsRepository = adsRepository

        // Work is scheduled once now and again each time an EventsEvent arrives on the bus.
        ServiceScheduler.schedule(context)
        EventBus.instance.listen(EventsEvent::class.java)
            .subscribe(SchedulerConsumer(ScheduleRefresher(context), 0))

        val clientConfigRepository = appContainer.getClientConfigRepository()
        // Google sign-in is offered only when the availability status is 0; any other status
        // leaves it out.
        if (GooglePlayServices.instance.availabilityStatus(context) == 0) {
            clientConfigRepository.addAuthProvider(GoogleAuthStep())
        }
        // Facebook and Twitter sign-in are added only when their app id string resource is
        // non-empty, so a build can turn either off by leaving the id blank.
        if (!TextUtils.isEmpty(context.getString(R.string.facebook_app_id))) {
            clientConfigRepository.addAuthProvider(FacebookAuthStep())
        }
        if (!TextUtils.isEmpty(context.getString(R.string.twitter_app_id))) {
            clientConfigRepository.addAuthProvider(TwitterAuthProvider(context))
        }
        // Library and external sign-in are always added, after the optional providers, so they
        // come last in the repository's provider order.
        clientConfigRepository.addAuthProvider(LibraryAuthStep(context))
        clientConfigRepository.addAuthProvider(ExternalAuthStep())

        // Publish the known subscription state of the active service, or fetch it when missing
        val accountStatusManager = appContainer.accountStatusManager
        val service: Service? = accountStatusManager.services.getActiveService()
        if (service != null) {
            val subscriptionState = service.subscriptionState
            if (subscriptionState != null) {
                // A cached state is posted as a success right away; the false flag is passed
                // unchanged to Resource.Success.
                accountStatusManager.statusFor(service).post(Resource.Success(subscriptionState, false))
            } else {
                accountStatusManager.refresh(service)
            }
        }

        val userSettings = appContainer.getUserSettings()
        val showOnboardingExperiment = appContainer.getAppConfiguration().onboardingExperiment.enabled
        // The experiment flag is copied into preferences on each start, so the stored value always
        // follows the current configuration; apply() writes it asynchronously.
        userSettings.preferences.edit().putBoolean("show_onboarding_experiment_state", showOnboardingExperiment).apply()
        appContainer.getUserSettings().refresh()

        val endpoint = AppContainer.current().getAppConfiguration().pianoConfig.endpoint
        val aid = AppContainer.current().getAppConfiguration().pianoConfig.aid

        // The Piano client is set up only when both endpoint and aid are non-empty; otherwise no
        // client is created and no consumers are attached.
        if (endpoint.length > 0 && aid.length > 0) {
            var authenticationClient = AuthenticationClientHolder.client
            // An existing holder client is reused rather than rebuilt, but the two consumers are
            // still added to it below, so running this block twice on the same client adds them
            // twice.
            if (authenticationClient == null) {
                val httpClientBuilder = OkHttpClient.Builder()
                val loggingInterceptor = HttpLoggingInterceptor()
                // The interceptor is present with its level set to NONE, so no request or response
                // is logged.
                loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
                httpClientBuilder.addInterceptor(loggingInterceptor)
                val httpClient = httpClientBuilder.build()
                val moshi = Moshi.Builder()
                    .add(PianoJsonAdapters.Default)
                    .build()
                val retrofit = Retrofit.Builder()
                    .client(httpClient)
                    .baseUrl(endpoint)
                    .addConverterFactory(MoshiConverterFactory.create(moshi))
                    .build()
                val pianoApi = retrofit.create(PianoApi::class.java)
                authenticationClient = AuthenticationClient(pianoApi, moshi, aid)
                AuthenticationClientHolder.client = authenticationClient
            }
            authenticationClient.addActionConsumer(AuthenticationActionConsumer())
            authenticationClient.addActionConsumer(BackendActionConsumer())
        }

        val catalogBuilder = CatalogComponentBuilder()
        val catalogCore = ComponentHolder.component!!
        catalogBuilder.coreComponent = catalogCore
        CatalogComponentHolder.component = DaggerCatalogComponent(catalogCore)

        val libraryBuilder = LibraryComponentBuilder()
        val libraryCore = ComponentHolder.component!!
        libraryBuilder.coreComponent = libraryCore
        if (libraryBuilder.libraryStorageModule == null) {
            libraryBuilder.libraryStorageModule = LibraryStorageModule()
        }
        if (libraryBuilder.downloadStorageModule == null) {
            libraryBuilder.downloadStorageModule = DownloadStorageModule()
        }
        LibraryComponentHolder.component = DaggerLibraryComponent(
            libraryBuilder.libraryStorageModule,
            libraryBuilder.downloadStorageModule,
            libraryCore
        )

        val downloadsBuilder = DownloadsComponentBuilder()
        val downloadsCore = ComponentHolder.component!!
        downloadsBuilder.coreComponent = downloadsCore
        // Unlike the other modules, the download queue module is always created new and never read
        // from the builder.
        val downloadQueueModule = DownloadQueueModule()
        if (downloadsBuilder.downloadStorageModule == null) {
            downloadsBuilder.downloadStorageModule = DownloadStorageModule()
        }
        if (downloadsBuilder.libraryStorageModule == null) {
            downloadsBuilder.libraryStorageModule = LibraryStorageModule()
        }
        DownloadsComponentHolder.component = DaggerDownloadsComponent(
            downloadQueueModule,
            downloadsBuilder.downloadStorageModule,
            downloadsBuilder.libraryStorageModule,
            downloadsCore
        )

        val registrationBuilder = RegistrationComponentBuilder()
        val registrationCore = ComponentHolder.component!!
        registrationBuilder.coreComponent = registrationCore
        RegistrationComponentHolder.component = DaggerRegistrationComponent(registrationCore)

        val settingsBuilder = SettingsComponentBuilder()
        val settingsCore = ComponentHolder.component!!
        settingsBuilder.coreComponent = settingsCore
        SettingsComponentHolder.component = DaggerSettingsComponent(settingsCore)

        val readerBuilder = ReaderComponentBuilder()
        val readerCore = ComponentHolder.component!!
        readerBuilder.coreComponent = readerCore
        // The reader module is always built with false and is not read from the builder.
        val readerModule = ReaderModule(false)
        if (readerBuilder.databaseModule == null) {
            readerBuilder.databaseModule = DatabaseModule()
        }
        if (readerBuilder.commonModule == null) {
            readerBuilder.commonModule = CommonModule()
        }
        if (readerBuilder.readerViewModule == null) {
            readerBuilder.readerViewModule = ReaderViewModule()
        }
        if (readerBuilder.readerDataModule == null) {
            readerBuilder.readerDataModule = ReaderDataModule()
        }
        ReaderComponentHolder.component = DaggerReaderComponent(
            readerBuilder.databaseModule,
            readerModule,
            readerBuilder.commonModule,
            readerBuilder.readerViewModule,
            readerBuilder.readerDataModule,
            readerCore
        )

        val appBuilder = AppComponentBuilder()
        val appCore = ComponentHolder.component!!
        appBuilder.coreComponent = appCore
        if (appBuilder.commonModule == null) {
            appBuilder.commonModule = CommonModule()
        }
        if (appBuilder.mainModule == null) {
            appBuilder.mainModule = MainModule()
        }
        if (appBuilder.contentModule == null) {
            appBuilder.contentModule = ContentModule()
        }
        appComponent = DaggerAppComponent(
            appBuilder.commonModule,
            appBuilder.mainModule,
            appBuilder.contentModule,
            appCore
        )

        // Trackers are registered last, after every component exists, in the order trackingParams
        // lists them.
        for (trackerFactory in trackingParams.trackers) {
            appContainer.analytics.addTracker(trackerFactory.create())
        }
    }
}
