/*
 * Keeps a hotspot status (StateHolder) current by sending get-hotspot-status to the first
 * reachable service and publishing the answer. reloadHandler queues refreshes and starts one
 * through subscribeToStatus only while statusSubject has observers. fetchHotspotStatus builds the
 * request from the connected access point, nearby access points that pass a Bloom filter, and a
 * stored geo-fence id. A changed status is emitted on statusSubject, and with no observers it
 * becomes a system notification throttled per location by shouldShowNotification. Notification
 * times, the last notified location and the current geo-fence are kept in the Hotspot preferences.
 */
package app.mirovik

import app.onboarding.TrialClickListener

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Pair

import com.evsanor.pressreader.android.core.ServiceReachability
import com.evsanor.pressreader.android.core.mirovik.model.HotspotLocation
import com.evsanor.pressreader.android.core.NotificationHelper
import com.evsanor.zubeteandroid.R

import app.account.ScanResultComparator
import app.account.NetworkUtils
import app.account.ServiceChangeConsumer
import app.account.ValueHolder

import java.math.BigInteger
import java.util.ArrayList
import java.util.Collections

import config.AppConfiguration
import app.config.RemoteConfig
import app.config.UserSettings

import util.HashUtils

import notifications.PermissionUtils

import app.catalog4.RequestSignals
import app.catalog4.ServerRequest

import app.consumers.IntValueListener

import app.filter.BloomFilter
import app.filter.data.FilterData
import androidx.appcompat.app.AlertDialog
import dagger.Lazy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import timber.log.Timber

import app.catalog4.DateFormats

import app.state.StateHolder
import analytics.AnalyticsTracker
import app.di4.AppContainer

/**
 * remoteConfigProvider is a dagger Lazy, so the remote config is obtained only when init or
 * shouldShowNotification first calls get().
 */
class HotspotManager(context: Context, val serviceHolder: ServiceReachability,
                     val config: AppConfiguration, val prefsFactory: UserSettings,
                     val notifier: NotificationHelper,
                     val remoteConfigProvider: Lazy<RemoteConfig>) {
    /**
     * Carries (status, changed) pairs to in-app observers. Whether it has observers decides
     * between scheduling reloads and showing system notifications. It is also the monitor shared
     * by observeStatus and disposeSubscriptions.
     */
    val statusSubject: PublishSubject<Pair<StateHolder, Boolean>>
    /**
     * Receives every fetch result when fetchHotspotStatus is called with notify true, even when
     * the status did not change.
     */
    val resultSubject: PublishSubject<Pair<StateHolder, Boolean>>
    val prefs: SharedPreferences
    /**
     * Holds reachability subscriptions and refresh jobs. disposeSubscriptions clears it with
     * clear(), which keeps it usable for later add calls.
     */
    var disposables: CompositeDisposable
    @JvmField val context: Context
    /**
     * One-shot callback, set by requestLocationPermission or start and cleared by
     * runPendingCallback before it runs.
     */
    var pendingCallback: Runnable? = null
    @Volatile
    @JvmField var geoFenceEnabled: Boolean = false

    /**
     * Maximum age in milliseconds of the last fetch for observeStatus to replay currentStatus
     * instead of queuing a reload.
     */
    @Volatile
    var cacheTimeoutMs: Int = 0
    /**
     * Value of NetworkUtils.currentWifiSsid() at the last fetch, which observeStatus compares with
     * the current one.
     */
    var lastBssid: String? = null
    @Volatile
    var lastCheckTime: Long = 0L
    /**
     * Restored from HS.NOTIF.LAST, so shouldShowNotification can recognise a location switch
     * across launches.
     */
    var lastNotifiedId: String? = null
    @Volatile
    @JvmField var currentStatus: StateHolder
    @Volatile
    var previousStatus: StateHolder
    /**
     * Only while this is set does fetchHotspotStatus add filtered nearby addresses to the request.
     */
    var bloomFilter: BloomFilter? = null
    val reloadHandler: Handler

    /**
     * When config.mirovik.enabled is off, init sets up no subscriptions and observeStatus replays
     * currentStatus straight away.
     */
    val isDisabled: Boolean
        get() = !this.config.mirovik.enabled

    /**
     * The subjects, statuses and handler are created before the subscriptions below, because the
     * handler and consumers receive this instance.
     */
    init {
        this.disposables = CompositeDisposable()
        this.statusSubject = PublishSubject.create()
        this.resultSubject = PublishSubject.create()
        this.currentStatus = StateHolder()
        this.previousStatus = StateHolder()
        this.reloadHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == 1) {
                    Timber.tag("MIROVIK")
                    Timber.d("RELOAD hasObservers: " + statusSubject.hasObservers())
                    // Reload messages that arrive with no observers are dropped, so the handler
                    // starts nothing while no screen listens.
                    if (statusSubject.hasObservers()) {
                        subscribeToStatus()
                    }
                }
                super.handleMessage(msg)
            }
        }
        this.context = context
        // Every HS.* key except HS.LOCFENC.OPTOUT lives in the preferences named Hotspot, and the
        // opt-out flag is read from the default preferences.
        this.prefs = prefsFactory.getPreferences("Hotspot")
        this.lastNotifiedId = this.prefs.getString("HS.NOTIF.LAST", null)
        this.prefs.getString("HS.WELCOME.LAST", null)

        if (!this.isDisabled) {
            if (geoFenceEnabled) {
                bloomFilter = BloomFilter()
            }

            // resetting "no welcome" for each re-launch
            if (remoteConfigProvider.get()
                    .getBoolean("HOTSPOT_WELCOME_POPUP_SHOW_ON_START", true)
            ) {
                // The remote flag defaults to true when unset, so the key is removed unless the
                // remote config turns the flag off.
                this.prefs.edit().remove("HS.WELCOME.LAST").apply()
            }

            // Removing pending messages first keeps at most one reload queued.
            this.reloadHandler.removeMessages(RELOAD_MSG_CODE)
            this.reloadHandler.sendEmptyMessage(RELOAD_MSG_CODE)

            if (geoFenceEnabled) {
                isLocationOptedOut()
            }

            // This reachability subscription is tracked in disposables. observeStatus adds another
            // only for its first observer, after disposeSubscriptions may have cleared this one.
            this.disposables.add(this.serviceHolder.subscribeReachable(ListConsumer(this)))

            // The network observer is not added to disposables, so disposeSubscriptions does not
            // stop it.
            NetworkUtils.observeNetwork(ServiceChangeConsumer(this, 1))
        }
    }

    fun subscribeToStatus() {
        // Status is fetched only when mirovik is enabled and a service is reachable; the fetch
        // runs on a background scheduler.
        if (!this.isDisabled && this.serviceHolder.getReachableServices(false).firstOrNull() != null) {
            // onErrorComplete swallows any failure of ReloadRunnable, so a failed refresh ends
            // quietly instead of reaching RxJava's global error handler.
            val observer = Completable.fromAction(ReloadRunnable(this)).subscribeOn(Schedulers.io())
                .onErrorComplete().subscribe()
            this.disposables.add(observer)
        }
    }

    fun fetchHotspotStatus(notify: Boolean) {
        // mostRecentStatus starts out holding currentStatus and is handed to the account-status
        // listener. changed is computed from its value after the response.
        val mostRecentStatus = ValueHolder(this.currentStatus)
        val service = this.serviceHolder.getReachableServices(false).firstOrNull()

        // Both values are recorded before the request, even if it then fails, and observeStatus
        // uses them to judge whether currentStatus is still fresh.
        this.lastBssid = NetworkUtils.currentWifiSsid()
        this.lastCheckTime = System.currentTimeMillis()

        val extra = StringBuilder()
        val w = NetworkUtils.appContext.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager?
        var currentAP: String?
        try {
            // A missing WifiManager (w!!) or any error while reading the connection falls back to
            // an empty BSSID, which is still converted and appended.
            val wi: WifiInfo? = w!!.connectionInfo
            currentAP = if (wi != null) wi.bssid else ""
        } catch (t: Throwable) {
            Timber.e(t)
            currentAP = ""
        }
        extra.append("<CurrentMACAddress>")
        extra.append(NetworkUtils.macToBigInteger(currentAP))
        extra.append("</CurrentMACAddress>")

        val filter = this.bloomFilter
        if (filter != null) {
            val filtered = StringBuilder()
            val list = ArrayList<BigInteger>(10)
            // Scan results are used only when both fine and coarse location are granted. Without
            // them, with no WifiManager, with no results or on any error, the list is empty.
            // Otherwise the results are sorted by ScanResultComparator.BY_SIGNAL_LEVEL.
            val entries: List<ScanResult> = run {
                try {
                    val appContext: Context? = NetworkUtils.appContext
                    if (!(appContext != null
                                && PermissionUtils.hasPermission(appContext, "android.permission.ACCESS_FINE_LOCATION")
                                && PermissionUtils.hasPermission(appContext, "android.permission.ACCESS_COARSE_LOCATION"))
                    ) {
                        return@run ArrayList<ScanResult>()
                    }
                    val scanner = NetworkUtils.appContext.applicationContext
                        .getSystemService(Context.WIFI_SERVICE) as WifiManager?
                    if (scanner != null) {
                        val results: MutableList<ScanResult>? = scanner.scanResults
                        if (results != null && results.isNotEmpty()) {
                            Collections.sort(results, ScanResultComparator.BY_SIGNAL_LEVEL)
                            return@run results
                        }
                    }
                } catch (t: Throwable) {
                    Timber.e(t)
                }
                ArrayList<ScanResult>()
            }
            for (sr in entries) {
                val mac: BigInteger? = NetworkUtils.macToBigInteger(sr.BSSID)
                val data = filter.data
                var matches = false
                // With no filter data or a MAC that converts to null, the access point never
                // matches.
                if (data != null && mac != null) {
                    // The MAC's decimal digits are hashed twice, the second time seeded with the
                    // first hash, and probe i tests bit (i*hash2 + hash1) mod bitCount. Example:
                    // hash1 10, hash2 7 and hashCount 3 test bits 10, 17 and 24, which are byte 1
                    // bit 2, byte 2 bit 1 and byte 3 bit 0. The address matches only if all three
                    // bits are set.
                    val bytes = mac.toString().toByteArray()
                    val hash1 = FilterData.toUnsigned(HashUtils.hash(bytes, bytes.size, -1756908916))
                    val hash2 = FilterData.toUnsigned(HashUtils.hash(bytes, bytes.size, hash1.toInt()))
                    var hits = 0
                    var i = 0
                    while (i < data.hashCount) {
                        val index = FilterData.toUnsigned((i * hash2 + hash1).toInt()) % data.bitCount
                        if ((data.bits[(index shr 3).toInt()].toInt()
                                    and (1 shl (index % 8L).toInt()).toByte().toInt()) != 0
                        ) {
                            hits++
                        }
                        i++
                    }
                    matches = hits == data.hashCount
                }
                if (matches) {
                    list.add(mac!!)
                }
            }
            // Matching addresses are joined with commas, for example 11,22, and the
            // HotSpotMACAddresses element is left out when none match.
            for (sr in list) {
                if (filtered.length != 0) {
                    filtered.append(",")
                }
                filtered.append(sr)
            }
            if (filtered.length != 0) {
                extra.append("<HotSpotMACAddresses>")
                    .append(filtered)
                    .append("</HotSpotMACAddresses>")
            }
        }

        // The stored geo-fence is rebuilt from the HS.CURRENT.* keys, with 0 as the default for
        // coordinates and radius, and only its id is sent.
        val currentId = this.prefs.getString("HS.CURRENT.ID", null)
        val currentLoc: HotspotLocation? = if (currentId != null) {
            HotspotLocation(
                currentId,
                this.prefs.getFloat("HS.CURRENT.LAT", 0.0f).toDouble(),
                this.prefs.getFloat("HS.CURRENT.LNG", 0.0f).toDouble(),
                this.prefs.getLong("HS.CURRENT.RADIUS", 0L)
            )
        } else null

        if (currentLoc != null) {
            extra.append("<geo-fence-id>").append(currentLoc.locationId)
                .append("</geo-fence-id>")
        }

        // Element listeners must be attached before sending, so that parsing the response can call
        // them.
        val req = ServerRequest("get-hotspot-status", false)
        req.extraXml = extra.toString()
        req.responseElement.getChild("account-status").setStartElementListener(
            MirovikStartListener(this, mostRecentStatus)
        )

        req.responseElement.getChild("call-interval").setEndTextElementListener(
            IntValueListener(this, 2)
        )

        val locations: MutableList<HotspotLocation?> = ArrayList<HotspotLocation?>()
        req.responseElement.getChild("account-status").getChild("mirovik-locations")
            .getChild("location").setStartElementListener(HotspotLocationListener(locations))

        // If sending throws, the catch below logs the error and leaves currentStatus and both
        // subjects untouched.
        try {
            req.sendRequestWithDefaultTimeout(service, null)
            // Comparison uses StateHolder equality. If the listener never replaced the holder's
            // value, currentStatus is compared with itself and nothing is treated as changed.
            val changed = currentStatus != mostRecentStatus.value

            if (geoFenceEnabled) {
                isLocationOptedOut()
            }

            if (notify) {
                this.resultSubject.onNext(Pair(mostRecentStatus.value, changed))
            }

            if (changed) {
                RequestSignals.attachSignal()

                // previousStatus takes the old value before currentStatus is replaced, so
                // observeStatus can see the state transition.
                previousStatus = currentStatus
                currentStatus = mostRecentStatus.value
                this.statusSubject.onNext(Pair(mostRecentStatus.value, changed))

                // A notification is considered only when no in-app observer received the change.
                // With observers present, or with an inactive status, any shown notification is
                // cancelled.
                if (!this.statusSubject.hasObservers()) {
                    if (currentStatus.isActive()) {
                        if (shouldShowNotification(currentStatus.locationId)) {
                            // The text is the status message, or its name when the message is null
                            // or empty, and an empty string if the chosen value is null.
                            this.notifier.showNotification(
                                this.context, this.context.getString(R.string.app_label),
                                (if ((TextUtils.isEmpty(currentStatus.message))
                                ) currentStatus.name else currentStatus.message).orEmpty()
                            )

                            // The per-location time and HS.NOTIF.LAST feed the next
                            // shouldShowNotification call, and lastNotifiedId mirrors the stored
                            // value in memory.
                            val locationId = currentStatus.locationId
                            prefs.edit()
                                .putLong(
                                    "HS.NOTIF." + locationId, System.currentTimeMillis()
                                )
                                .putString("HS.NOTIF.LAST", locationId)
                                .apply()

                            lastNotifiedId = locationId
                        }
                    } else {
                        this.notifier.cancelNotification(context)
                    }
                } else this.notifier.cancelNotification(context)
            }
        } catch (ignored: Exception) {
            Timber.e(ignored)
        }
    }

    /**
     * Returns false when the flag was never stored.
     */
    fun isLocationOptedOut(): Boolean {
        return this.prefsFactory.defaultPreferences.getBoolean("HS.LOCFENC.OPTOUT", false)
    }

    /**
     * Clears refresh jobs and reachability subscriptions only when nobody observes statusSubject.
     * Holding the lock that observeStatus also takes stops a new observer from arriving between
     * the check and the clear.
     */
    fun disposeSubscriptions() {
        try {
            synchronized(this.statusSubject) {
                if (!this.statusSubject.hasObservers()) {
                    this.disposables.clear()
                }
            }
        } catch (e: IllegalStateException) {
            Timber.e(e)
        }
    }

    /**
     * Each call within 250 ms replaces the queued reload, so a burst of calls ends in one reload.
     * Without observers the call does nothing.
     */
    fun scheduleReload() {
        if (this.statusSubject.hasObservers()) {
            this.reloadHandler.removeMessages(RELOAD_MSG_CODE)
            this.reloadHandler.sendEmptyMessageDelayed(RELOAD_MSG_CODE, RELOAD_DELAY_MS)
        }
    }

    /**
     * The observer is subscribed first, so the pair pushed below reaches it on the main thread.
     * changed compares the state of currentStatus with that of previousStatus.
     */
    fun observeStatus(observer: StatusObserver): Disposable {
        try {
            synchronized(this.statusSubject) {
                val hadObservers = this.statusSubject.hasObservers()
                val disposable = this.statusSubject.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
                val changed = currentStatus.state != previousStatus.state

                if (isDisabled) {
                    this.statusSubject.onNext(Pair(currentStatus, changed))
                } else {
                    // Only the first observer adds a reachability subscription, which
                    // disposeSubscriptions clears once no observer is left.
                    if (!hadObservers) {
                        this.disposables.add(this.serviceHolder.subscribeReachable(ListConsumer(this)))
                    }

                    val lastSsid = this.lastBssid
                    val currentBssid = NetworkUtils.currentWifiSsid()
                    // currentStatus is replayed only when the network value matches the one from
                    // the last fetch (both empty, or equal and non-empty) and that fetch is at
                    // most cacheTimeoutMs old. Example: a check 5,000 ms ago with cacheTimeoutMs
                    // 10,000 on the same network replays the status, while on another network a
                    // reload is queued after 250 ms.
                    if ((TextUtils.isEmpty(lastSsid) && TextUtils.isEmpty(currentBssid)
                                || !TextUtils.isEmpty(lastSsid) && lastSsid == currentBssid)
                        && ((System.currentTimeMillis()
                                - this.lastCheckTime) <= this.cacheTimeoutMs)
                    ) {
                        this.statusSubject.onNext(Pair(currentStatus, changed))
                        this.notifier.cancelNotification(context)
                    } else {
                        this.reloadHandler.removeMessages(RELOAD_MSG_CODE)
                        this.reloadHandler.sendEmptyMessageDelayed(RELOAD_MSG_CODE, RELOAD_DELAY_MS)
                    }
                }
                return disposable
            }
        } catch (e: IllegalStateException) {
            Timber.e(e)
            // On IllegalStateException an already disposed Disposable is returned, so the caller
            // still gets a value it can store and dispose.
            return Disposable.disposed()
        }
    }

    /**
     * Returns true when it showed the rationale dialog or when requestPermission returned true.
     * Returns false when fine location is already granted or no request was made. r waits in
     * pendingCallback until runPendingCallback runs it.
     */
    fun requestLocationPermission(activity: Activity, r: Runnable?): Boolean {
        if (r != null) {
            this.pendingCallback = r
        }

        if (!PermissionUtils.hasPermission(activity, "android.permission.ACCESS_FINE_LOCATION")) {
            if (PermissionUtils.shouldShowRationale(activity, "android.permission.ACCESS_FINE_LOCATION")) {
                val ab = AlertDialog.Builder(activity)
                ab.setTitle(R.string.hotspot_enable_gifts)
                ab.setMessage(R.string.hotspot_enable_location_application)
                ab.setPositiveButton(R.string.btn_allow, TrialClickListener(activity, 1))
                ab.setNegativeButton(R.string.btn_cancel, null)

                // Dismissal runs the pending callback, whichever way the dialog closes.
                ab.setOnDismissListener { runPendingCallback() }

                ab.setCancelable(true)
                ab.show()

                return true
            } else {
                if (PermissionUtils.requestPermission(activity, "android.permission.ACCESS_FINE_LOCATION")) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Starts location-based hotspot checks once fine location is granted: r (when not null)
     * replaces the waiting callback, which then runs, and the hotspot status is fetched again.
     */
    fun start(activity: Activity, r: Runnable?) {
        if (r != null) {
            this.pendingCallback = r
        }
        // The callback runs before the status refresh is started.
        runPendingCallback()
        subscribeToStatus()
    }

    fun runPendingCallback() {
        if (geoFenceEnabled) {
            isLocationOptedOut()
        }

        val r = this.pendingCallback
        if (r != null) {
            // Clearing the field before running the callback means a callback that leads back here
            // cannot run a second time.
            this.pendingCallback = null
            r.run()
        }
    }

    /**
     * Returns true only for a non-empty id while notifications are enabled in config. The interval
     * is HOTSPOT_NOTIFICATION_INTERVAL hours from remote config, default 3, which is 10,800,000
     * ms. A notification is suppressed while this location's last one falls within the interval,
     * unless NOTIFICATION_SHOW_ON_SWITCH is on and the id differs from lastNotifiedId. Example: B
     * was notified 1 hour ago and lastNotifiedId is A, so a notification for B is shown only with
     * the switch flag on.
     */
    fun shouldShowNotification(locationId: String?): Boolean {
        var result = false

        val disabledInSettings = config.notifications.disabled

        if (!TextUtils.isEmpty(locationId) && !disabledInSettings) {
            val last = this.prefs.getLong("HS.NOTIF." + locationId, 0)

            val values: Map<String, String>? = remoteConfigProvider.get().store.values()
            val userSetInt = if (values != null && values.containsKey("HOTSPOT_NOTIFICATION_INTERVAL"))
                DateFormats.parseIntOrDefault(values["HOTSPOT_NOTIFICATION_INTERVAL"], 3) else 3
            val updateDelay = userSetInt * 60L * 60 * 1000

            val onLocationSwitchOnly = remoteConfigProvider.get()
                .getBoolean("NOTIFICATION_SHOW_ON_SWITCH", false)

            result = !((System.currentTimeMillis() - last) <= updateDelay
                    && (!onLocationSwitchOnly || locationId == lastNotifiedId))

            Timber.tag("MIROVIK")
            Timber.d(
                locationId + " shouldShowNotification " + result
                        + ": " + ((System.currentTimeMillis() - last) > updateDelay)
                        + " || " + (onLocationSwitchOnly && locationId != lastNotifiedId)
            )
        }

        return result
    }

    /**
     * Being a Consumer lets it be passed to subscribe. It receives the status Pair together with
     * the changed flag.
     */
    interface StatusObserver : Consumer<Any>

    companion object {
        /**
         * RELOAD_MSG_CODE must stay equal to the literal 1 that reloadHandler checks.
         */
        private val RELOAD_DELAY_MS = 250L
        private val RELOAD_MSG_CODE = 1
    }

    /**
     * init creates bloomFilter only when this flag is already true during construction, so setting
     * it later does not create one.
     */
    fun setEnabled(enabled: Boolean) {
        geoFenceEnabled = enabled
    }

    /** Reports an action on one of the hub's cards to the app's analytics. */
    fun track(card: AnalyticsTracker.CardType, action: AnalyticsTracker.DialogAction, tab: AnalyticsTracker.HomeTab) {
        AppContainer.peekInstance().analyticsTracker.onCardAction(card, action, tab)
    }
}
