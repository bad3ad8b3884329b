/*
 * Builds the app's dependency container when the process starts, then reads the loaded app
 * configuration to decide which third-party SDKs to start and which analytics trackers to register
 * on container.analytics. Each optional service is gated by a non-empty key or an enabled flag, so
 * an empty configuration value leaves that service and its tracker off. The Firebase tracker and
 * AnalyticsTracker3 are added whatever the configuration holds. Every block reads
 * container.appConfiguration, so initialization must come first. On configuration changes,
 * resources, display settings and device settings are refreshed from that same configuration
 * object.
 */
package com.evsanor.pressreader.android.app_oem

import android.app.Application
import android.content.res.Configuration
import com.appsflyer.AppsFlyerLib
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.ui.BrazeDeeplinkHandler
import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.evsanor.pressreader.android.app_oem.analytics.kym.KymAnalyticsDataService
import com.evsanor.pressreader.android.core.analytics.configuration.AnalyticsConfiguration
import app.main.TrackingParams
import database.DatabaseHelperAdapter
import database.DatabaseHelperWrapper
import device.DeviceUtils
import app.di4.AppContainer
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import analytics3.AnalyticsConfig
import analytics3.KymAnalyticsTracker
import app.kym.KymClient
import logging.Logger
import measurement.ComscoreHolder
import modules.AppModule
import app.network.ServiceModule
import pushsdk.SdkClient
import pushsdk.SdkSettings
import sdkinit.SdkInitializer
import session.SessionConstants
import sessiontracking.SessionTracking
import app.di.AppInitializer
import app.analytics2.AnalyticsEventTracker
import trackers.AnalyticsTracker
import app.analytics2.AnalyticsTracker3
import app.analytics2.AppsFlyerTracker
import trackers.BrazeDeeplinkListener
import app.analytics2.BrazeEventTracker
import app.analytics2.FirebaseAnalyticsTracker
import trackers.PushTracker
import app.analytics2.ReaderEventListener

class App : Application(), androidx.work.Configuration.Provider {
    // WorkManager starts on demand with the default settings where no startup provider started it first.
    override fun getWorkManagerConfiguration(): androidx.work.Configuration = androidx.work.Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        val trackingParams = TrackingParams()


        // Each Application instance gets its own container and graphs, as a process holds one App
        // (Robolectric makes a new App for each test in the same JVM).
        if (AppContainer.releaseUnlessOwnedBy(this)) AppInitializer.instance = null
        // Initialization runs before AppContainer.getInstance() below, so every later step reads
        // the container set up for this App instance.
        AppInitializer.init(this, trackingParams)

        val container = AppContainer.getInstance()

        val appConfig = container.appConfiguration

        // The key is checked once so the lifecycle listener here and the BrazeEventTracker near
        // the end always agree on whether Braze is active.
        val isBrazePushEnabled = appConfig.generalInfo.brazeKey.isNotEmpty()
        if (isBrazePushEnabled) {
            // Application.onCreate runs before any activity is created, so the listener is
            // registered in time to see the first activity.
            BrazeActivityLifecycleCallbackListener(true, true).also(::registerActivityLifecycleCallbacks)
            BrazeDeeplinkHandler.setBrazeDeeplinkHandler(BrazeDeeplinkListener())
        }
        val server = appConfig.generalInfo.accountId
        if (server.isNotEmpty()) {
            // require throws IllegalArgumentException and aborts startup if 11 is not allowed; 11
            // is the same literal later assigned as pageTechnology.
            require(SessionConstants.allowedValues.contains(11)) {
                "Page technology value should be greater than 100"
            }

            ServiceModule.appContext = applicationContext
            // When SessionTracking already reports started, this block is skipped and the existing
            // session is kept.
            if (!SessionTracking.isStarted()) {
                // Account id and page technology are set on the manager before createSession is
                // called.
                SessionTracking.sessionManager().accountId = server
                SessionTracking.sessionManager().pageTechnology = 11
                val sessionManager = SessionTracking.sessionManager()
                val newSession = sessionManager.createSession()
                val storage = sessionManager.storage
                // A session newer than the stored ping hands that ping time over to the previous session
                val lastPingTimeStamp = runBlocking { storage.readLastPingTimeStamp() }
                if (lastPingTimeStamp != null && newSession.timestamp > lastPingTimeStamp) {
                    // The update runs asynchronously on storage.scope, so it may finish after
                    // currentSession is assigned below.
                    storage.scope.launch { storage.updatePreviousSessionPingTimeStamp(lastPingTimeStamp) }
                }
                sessionManager.currentSession = newSession
            }

            // ReaderEventListener is registered only when an account id is configured.
            container.analytics.addTracker(ReaderEventListener(container.serviceManager, appConfig))
        }
        if (appConfig.generalInfo.comscoreHolderEnabled) {
            ComscoreHolder.init(container.context)
            container.analytics.addTracker(
                AnalyticsTracker(container.context, container.generalInfo, container.serviceManager)
            )
        }
        if (appConfig.generalInfo.comscorePublisherId.isNotEmpty()) {

            // The publisher client is added and validation mode is set before Analytics.start; the
            // tracker is registered only after start.
            Analytics.getConfiguration()
                .addClient(
                    PublisherConfiguration.Builder()
                        .publisherId(appConfig.generalInfo.comscorePublisherId)
                        .build()
                )
            Analytics.getConfiguration().enableImplementationValidationMode()
            Analytics.start(applicationContext)
            container.analytics.addTracker(AnalyticsEventTracker())
        }
        val trackingId = appConfig.generalInfo.appsFlyerKey
        if (trackingId.isNotEmpty()) {
            // No conversion listener is passed; init must precede start.
            AppsFlyerLib.getInstance().init(trackingId, null, this)
            AppsFlyerLib.getInstance().start(this)
            container.analytics.addTracker(
                AppsFlyerTracker(container.context, container.generalInfo, container.serviceManager)
            )
        }
        val bbServer = appConfig.generalInfo.pushSdkKey
        if (bbServer.isNotEmpty()) {
            // The push SDK calls run in this order: app name and initializer first, then init with
            // the key, then instance configuration, prepare and activate, and only then the
            // auto-tracking and auto-push flags.
            SdkSettings.appName = "sampleapp"
            SdkInitializer.initialize()
            SdkClient.init(container.context, bbServer)
            SdkClient.getInstance().applyConfig(appConfig.generalInfo.pushSdkConfig)
            SdkClient.getInstance().siteId = appConfig.generalInfo.pushSdkSiteId
            SdkClient.getInstance().prepare()
            SdkClient.getInstance().activate()
            SdkClient.getInstance().autoTrackEnabled = true
            SdkClient.getInstance().autoPushEnabled = true

            container.analytics.addTracker(
                PushTracker(container.context, appConfig.generalInfo.pushSdkSiteId)
            )
        }
        // These two trackers are added with no configuration check.
        container.analytics.addTracker(
            FirebaseAnalyticsTracker(FirebaseAnalytics.getInstance(this), appConfig)
        )
        container.analytics.addTracker(
            AnalyticsTracker3(
                container.context, appConfig, container.mirovikController,
                container.serviceManager
            )
        )

        if (appConfig.kym.enabled) {

            // One AnalyticsConfig instance is shared by the tracker and its data service.
            val analyticsConfig =
                AnalyticsConfig(this, KymClient(container.serviceManager), appConfig)
            container.analytics.addTracker(
                KymAnalyticsTracker(
                    analyticsConfig,
                    KymAnalyticsDataService(
                        analyticsConfig,
                        container.generalInfo,
                        container.serviceManager,
                        DatabaseHelperWrapper(DatabaseHelperAdapter(container.databaseHelper))
                    )
                )
            )
        }

        // Uses the flag computed from the Braze key at the top, so this tracker exists only when
        // the lifecycle listener and deeplink handler were also set up.
        if (isBrazePushEnabled) {
            container.analytics.addTracker(
                BrazeEventTracker(
                    container.context,
                    container.serviceManager,
                    container.mirovikController,
                    AnalyticsConfiguration(container.clientConfigRepository),
                    appConfig,
                )
            )
        }

        // An empty topic skips subscription entirely.
        appConfig.generalInfo.firebaseTopic.takeIf { it.isNotEmpty() }?.let { topic ->
            try {
                FirebaseMessaging.getInstance().subscribeToTopic(topic)
            } catch (e: Exception) {
                // Synchronous exceptions are logged at debug level and swallowed so startup
                // continues; subscribeToTopic returns a Task, so failures that occur later inside
                // that Task are not caught here.
                Logger.d(e)
            }
        }
        // Runs only after every tracker has been registered.
        AppModule.start()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Runs on the existing configuration object; DeviceUtils.update receives settings only
        // after both reloads have run.
        with(AppContainer.getInstance().appConfiguration) {
            reloadResources()
            reloadDisplaySettings()
            DeviceUtils.update(settings)
        }
    }
}
