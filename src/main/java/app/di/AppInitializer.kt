/*
 * Builds the process-wide dependency graphs and wires startup services into the shared
 * AppContainer. The static init creates a single AppInitializer under a lock. Its constructor
 * builds the core component and stores it in three static holders, then runs migrations and core
 * initialization. After that it attaches the configuration listener, sync scheduling, sign-in
 * providers, account state, the onboarding flag and the Piano sign-in client. Last, it builds the
 * app component over the core one. Callers read the app component through the companion's
 * accessors, which return null until init has finished.
 */
package app.di

import android.content.Context
import android.text.TextUtils
import app.ads.PlaceholderAdFactory
import ads.AdsRepository
import app.onboarding3.EmailOnboardingItem
import app.auth.FacebookAuthStep
import app.auth.GoogleAuthStep
import app.auth3.LibraryAuthStep
import app.auth3.TwitterAuthProvider
import app.config.ConfigurationUpdateListener
import app.di4.AdvertisementFrameworks
import app.di4.AppContainer
import app.di4.AppModule
import app.di4.ComponentHolder
import app.di4.EmptyModule2
import app.analytics2.ForwardingConsumer
import app.network.ServiceModule
import app.storage.StorageModule
import modules.ContextModule
import platform.AndroidModule
import app.environment.Environment
import on.EventBus
import app.events.DownloadEvent
import app.kym.KymClient
import app.logging.LogSetup
import app.main.TrackingParams
import account.migration.MergeStrategy
import account.migration.PublicationMigrator
import app.notifications.DownloadServiceClient
import app.completion.OnboardingStatusMerger
import app.login.AuthenticationActionConsumer
import app.login.BackendActionConsumer
import app.login.PianoApi
import app.login.PianoIdSdk
import app.login.PianoJsonAdapters
import app.login.SdkClient
import com.google.android.gms.common.GoogleApiAvailability
import app.sync2.FunctionConsumer
import app.sync2.StartSyncLambda
import app.sync2.SyncScheduler
import app.account.Resource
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
 * Builds the dependency graphs once at startup: the core component first, which fills the
 * container, then the app component over it.
 */
class AppInitializer(context: Context, trackingParams: TrackingParams) {
    /**
     * Static entry points; every component accessor here goes through currentComponent, so they
     * all return the same value.
     */
    companion object {
        @JvmField
        var instance: AppInitializer? = null

        /**
         * Reads instance once into a local, so the null check and the read see the same object;
         * before init completes this returns null.
         */
        fun currentComponent(): AppComponent2? {
            val current = instance
            return current?.appComponent
        }

        @JvmStatic
        fun getAppComponent(): AppComponent2? = currentComponent()

        @JvmStatic
        fun getComponent(): AppComponent2? = currentComponent()

        /** The app component, under the names the screens read it by. */
        @JvmField
        val componentHolder = ComponentAccess

        /**
         * Three spellings of the same lookup, each delegating to currentComponent.
         */
        object ComponentAccess {
            val component: AppComponent2?
                get() = currentComponent()

            fun get(): AppComponent2? = currentComponent()

            fun current(): AppComponent2? = currentComponent()
        }

        /**
         * The web viewer's pages (KyMWebViewerLayout) are addressed by the KYM link extender, so it is
         * installed when the configuration read at startup turns the web viewer on; a later change
         * does not install or remove it.
         */
        @JvmStatic
        fun installWebLinkExtender(context: Context, appContainer: AppContainer) {
            // Only the configuration value at call time is checked; the KYM client and the
            // extender share the container's service manager.
            if (appContainer.getAppConfiguration().webViewer.enabled) {
                val kymClient = KymClient(appContainer.getServiceManager())
                appContainer.webLinkExtender = KymWebLinkExtender(context, kymClient, appContainer.getServiceManager())
            }
        }

        /** Builds the graphs once for the process; App calls it first thing in onCreate. */
        @JvmStatic
        @Synchronized
        fun init(context: Context, trackingParams: TrackingParams) {
            // A second call is ignored, even with different tracking params. Because instance is
            // assigned only after the constructor returns, a constructor that throws leaves
            // instance null, and a later call tries again.
            if (instance == null) {
                instance = AppInitializer(context, trackingParams)
            }
        }
    }

    /**
     * Assigned near the end of the constructor, after the container wiring, and built over
     * coreComponent.
     */
    @JvmField
    val appComponent: AppComponent2

    /** The core graph; it fills the container's bindings. */
    @JvmField
    val coreComponent: AppComponent3

    init {
        val appContainer = AppContainer.getInstance(context)

        // Two distinct placeholder instances are passed as the two ad factories.
        val primaryAdFactory = PlaceholderAdFactory()
        val secondaryAdFactory = PlaceholderAdFactory()
        coreComponent = AppComponent3(
            AppModule(context),
            EmptyModule2(),
            StorageModule(),
            NavigationModule(),
            AdvertisementFrameworks(primaryAdFactory, secondaryAdFactory),
            ContextModule(),
            AndroidModule(),
            ContentModule()
        )
        // The core component is published to these holders before injection and core
        // initialization, so code reached from those steps can look it up.
        ComponentHolder.component = coreComponent
        AppContainer.component = coreComponent
        app.component.ArticleComponent.ComponentHolder.component = coreComponent
        // The container gets its injection from the core component before CoreInitializer runs on
        // it.
        coreComponent.injectSettingsView(appContainer)

        // The publication migrator is added and core initialization runs while the container's
        // monitor is held, so other code locking on the container cannot run between the two
        // steps.
        synchronized(appContainer) {
            appContainer.migrations.add(PublicationMigrator(MergeStrategy.Merge))
            CoreInitializer.initialize(appContainer)
        }

        val configurationRepository = appContainer.configurationRepository.get()
        val configurationUpdates = configurationRepository.source.updates
        val updateListener = ConfigurationUpdateListener(configurationRepository)
        // The returned subscription is not kept, so it stays active as long as the update source
        // emits.
        configurationUpdates.subscribe(ForwardingConsumer(updateListener, 1))


        // The application context is set only when absent, so a value stored earlier is kept.
        if (ServiceModule.appContext == null) {
            ServiceModule.appContext = context.applicationContext
        }
        appContainer.sessionTracker = ServiceModule.cacheStore
        appContainer.downloadServiceClient = DownloadServiceClient(context)

        installWebLinkExtender(context, appContainer)

        // Added after core initialization, unlike the publication migrator, which was added inside
        // the locked block.
        appContainer.migrations.add(OnboardingStatusMerger(MergeStrategy.Merge))

        LogSetup.init(Environment.current())
        val adsRepository = AdsRepository(context, appContainer.getAppConfiguration(), appContainer.getServiceManager())
        appContainer.adsRepository = adsRepository

        // Work is scheduled once now and again each time a DownloadEvent arrives on the bus.
        SyncScheduler.scheduleSyncWork(context)
        // Not disposed anywhere here, so every later DownloadEvent in the process starts the sync
        // lambda.
        EventBus.instance.listen(DownloadEvent::class.java)
            .subscribe(FunctionConsumer(StartSyncLambda(context), 0))

        val clientConfigRepository = appContainer.getClientConfigRepository()
        // Zero is ConnectionResult.SUCCESS, so Google sign-in is offered only when Play services
        // are usable on the device.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
            clientConfigRepository.addProvider(GoogleAuthStep(context))
        }
        // Facebook and Twitter are added only when their app id resource is non-empty.
        if (!TextUtils.isEmpty(context.getString(R.string.facebook_app_id))) {
            clientConfigRepository.addProvider(FacebookAuthStep(context))
        }
        if (!TextUtils.isEmpty(context.getString(R.string.twitter_app_id))) {
            clientConfigRepository.addProvider(TwitterAuthProvider(context))
        }
        // Library and email sign-in are always added, after the optional providers, so they
        // come last in the repository's provider order.
        clientConfigRepository.addProvider(LibraryAuthStep(context))
        clientConfigRepository.addProvider(EmailOnboardingItem(context))

        // Publish the known subscription state of the active service, or fetch it when missing
        val accountStatusManager = appContainer.accountStatusManager
        // With no active service, nothing is published or loaded.
        val service: Service? = accountStatusManager.serviceManager.getActiveService()
        if (service != null) {
            val subscriptionState = service.eligibilityState
            if (subscriptionState != null) {
                // A known eligibility state is pushed straight into the service's subject instead
                // of being loaded again.
                accountStatusManager.getOrCreateSubject(service).onNext(Resource.SuccessResource(subscriptionState, false))
            } else {
                accountStatusManager.loadService(service)
            }
        }

        val userSettings = appContainer.getUserSettings()
        val showOnboardingExperiment = appContainer.getAppConfiguration().onboardingExperiment.enabled
        // apply changes the in-memory preferences at once and writes to disk later, so the refresh
        // below sees the new flag if it reads these preferences.
        userSettings.preferences.edit().putBoolean("show_onboarding_experiment_state", showOnboardingExperiment).apply()
        appContainer.getUserSettings().refresh()

        // Read through AppContainer.current() rather than the local appContainer.
        val endpoint = AppContainer.current().getAppConfiguration().pianoConfig.endpoint
        val aid = AppContainer.current().getAppConfiguration().pianoConfig.aid

        // Piano sign-in is set up only when both values are non-empty; an empty aid, for example,
        // skips the whole block.
        if (endpoint.length > 0 && aid.length > 0) {
            var authenticationClient = PianoIdSdk.instance
            // An existing SDK instance is reused; the HTTP and JSON stack is built only when none
            // exists.
            if (authenticationClient == null) {
                val httpClientBuilder = OkHttpClient.Builder()
                val loggingInterceptor = HttpLoggingInterceptor()
                // The interceptor is installed but at level NONE, so nothing is logged.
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
                authenticationClient = SdkClient(pianoApi, moshi, aid)
                PianoIdSdk.instance = authenticationClient
            }
            // Both consumers are added on every construction, whether the client was just created
            // or reused.
            authenticationClient.addActionConsumer(AuthenticationActionConsumer())
            authenticationClient.addActionConsumer(BackendActionConsumer())
        }

        // Built only after all container wiring above, with the core component as its last
        // argument.
        appComponent = AppComponent2(EmptyModule2(), MainModule(), ContentModule(), coreComponent)

        // Each factory is called once, and its tracker is added in list order.
        for (trackerFactory in trackingParams.trackers) {
            appContainer.analytics.addTracker(trackerFactory.create())
        }
    }
}
