/*
 * Keeps every stored service in memory, keyed by name, and chooses among them. Services are built
 * from the "services" table plus per-name flags in shared preferences. The current, default and
 * latest service are computed on each read from a copy of the map's values, so results follow
 * HashMap iteration order. reload rebuilds the map and posts ServiceChangedEvent when the current
 * service changes. removeService undoes a service's stored state and posts ServiceFlagEvent, which
 * ServiceReachability listens for. Most public members are alternate names that delegate to a few
 * computed properties.
 */
package com.evsanor.pressreader.android.core

import android.content.Context
import app.account.DatabaseHelper
import app.data.DbQueries
import app.di4.AppContainer
import app.events.ServiceChangedEvent
import app.events.ServiceFlagEvent
import app.subscription4.SubscriptionManager
import com.evsanor.pressreader.android.view.model.UserInfo
import config.AppConfiguration
import config.GeneralInfo
import app.factory2.SubscriptionsCacheDataSource
import on.EventBus
import timber.log.Timber

class ServiceManager constructor(
    private val context: Context,
    private val db: DatabaseHelper,
    private val generalInfo: GeneralInfo,
    private val appConfiguration: AppConfiguration,
    private val subscriptionsCacheDataSource: SubscriptionsCacheDataSource
) {
    /**
     * Keyed by service name, so two services with the same name cannot coexist, and the later put
     * wins.
     */
    private val servicesById: HashMap<String, Service> = HashMap()
    /**
     * Stays null until the first updateServiceKeys call. reload relies on this to tell the load at
     * construction from later ones.
     */
    var serviceKeys: String? = null
    var lastRemovedService: Service? = null

    init {
        reload()
    }

    /**
     * Reads the services again from the table. When the current service is then another one, a
     * ServiceChangedEvent is posted; the first load at construction posts none.
     */
    fun reload() {
        // On the first load this skips reading currentService, so no event can be posted.
        val before = if (serviceKeys == null) null else currentService
        servicesById.clear()
        // Loads every stored service; the url, opt-out and offline flags come
        // from the "services" shared preferences, keyed by service name plus a suffix, not from
        // the table.
        DbQueries.query(db.database, "services", null, null, null, null)?.use { cursor ->
            val columnId = cursor.getColumnIndex("id")
            val columnName = cursor.getColumnIndex("name")
            val columnDisplayName = cursor.getColumnIndex("display_name")
            val columnClientName = cursor.getColumnIndex("client_name")
            val columnUrl = cursor.getColumnIndex("url")
            val columnApplicationUrl = cursor.getColumnIndex("application_url")
            val columnUserName = cursor.getColumnIndex("user_name")
            val columnActivationNumber = cursor.getColumnIndex("activation_number")
            val columnActivationType = cursor.getColumnIndex("activation_type")
            val columnActivationId = cursor.getColumnIndex("activation_id")
            val columnOnlineViewUrl = cursor.getColumnIndex("online_view_url")
            val columnLogonName = cursor.getColumnIndex("logon_name")
            val columnFullName = cursor.getColumnIndex("full_name")
            val columnPhotoUrl = cursor.getColumnIndex("photo_url")
            val columnAccountNumber = cursor.getColumnIndex("account_number")
            val columnUserInfo = cursor.getColumnIndex("user_info")
            while (cursor.moveToNext()) {
                val service = Service()
                // The column-to-property mapping does not follow names: url fills subtitle,
                // online_view_url fills email, photo_url fills token and account_number fills
                // updatedTime. Keep both sides in step when the schema changes.
                service.serviceId = cursor.getLong(columnId)
                service.setName(cursor.getString(columnName))
                service.displayName = cursor.getString(columnDisplayName)
                service.title = cursor.getString(columnClientName)
                service.subtitle = cursor.getString(columnUrl)
                service.description = cursor.getString(columnApplicationUrl)
                service.userName = cursor.getString(columnUserName)
                service.password = cursor.getString(columnActivationNumber)
                service.accountType =
                    if (cursor.getInt(columnActivationType) == 1) Service.AccountType.RegisteredUser else Service.AccountType.DeviceAccount
                // A null activation id leaves the Service default untouched.
                cursor.getString(columnActivationId)?.let { service.setActivationId(it) }
                service.email = cursor.getString(columnOnlineViewUrl)
                service.url = context.getSharedPreferences("services", Context.MODE_PRIVATE)
                    .getString(service.getName() + "_url", null)
                service.optedOut =
                    context.getSharedPreferences("services", Context.MODE_PRIVATE)
                        .getBoolean(service.getName() + "_optout", false)
                service.offline =
                    context.getSharedPreferences("services", Context.MODE_PRIVATE)
                        .getBoolean(service.getName() + "_offline", false)
                service.fallbackName = cursor.getString(columnLogonName)
                service.preferredName = cursor.getString(columnFullName)
                service.userInfo = UserInfo(cursor.getString(columnUserInfo))
                service.token = cursor.getString(columnPhotoUrl)
                // Any exception while reading this column leaves updatedTime at -1 instead of
                // aborting the load.
                try {
                    service.updatedTime = cursor.getLong(columnAccountNumber)
                } catch (e: Exception) {
                    Timber.e(e)
                    service.updatedTime = -1
                }
                // Every service is checked when offline is allowed. Otherwise only the service
                // whose name matches generalInfo.defaultServiceName, ignoring case, is checked.
                service.checked = (appConfiguration.connectivityChecker.allowOffline || generalInfo.defaultServiceName.equals(
                    service.getName(), ignoreCase = true))
                servicesById[service.getName()] = service
            }
        }
        updateServiceKeys()
        val after = if (before == null) null else currentService
        // The event fires only when both lookups return a service and they differ; a change to or
        // from null posts nothing.
        if (before != null && after != null && before != after) {
            EventBus.instance.post(ServiceChangedEvent(after))
        }
    }

    fun refresh() = reload()

    fun onServiceActivated() = reload()

    /*
     * Other names callers use for the members above.
     */
    @get:JvmName("currentServiceValue")
    val currentService: Service?
        get() = firstActiveService

    fun getCurrentService(): Service? = firstActiveService

    fun currentService(): Service? = firstActiveService

    @get:JvmName("activeServiceValue")
    val activeService: Service?
        get() = firstActiveService

    fun getActiveService(): Service? = firstActiveService

    val current: Service?
        get() = firstActiveService

    fun current(): Service? = firstActiveService

    fun getPrimaryService(): Service? = defaultService

    @get:JvmName("servicesValue")
    val services: List<Service>
        get() = allServices

    fun getServices(): List<Service> = allServices

    fun getActivatedServices(): List<Service> = activeServices

    fun getServicesCount(): Int = getServiceCount()

    fun getServiceByName(name: String?): Service? = getService(name)

    fun findByName(name: String?): Service? = getService(name)

    fun findService(serviceId: Long?): Service? = findServiceById(serviceId)

    fun findById(serviceId: Long?): Service? = findServiceById(serviceId)

    /** The service added last, as the sign-in that created it hands it back. */
    val createdService: Service?
        get() = latestService

    fun currentServiceId(): Long? = latestService?.serviceId

    /** Whether the given list holds the same services as this manager. */
    fun isSameServices(services: List<Service>?): Boolean =
        services != null && services.size == getServiceCount() && sumOfIds(services) == sumOfIds(allServices)

    /**
     * Linear scan over the map; a null id, or one that no service has, gives null.
     */
    fun findServiceById(serviceId: Long?) : Service? {
        if (serviceId == null) {
            return null
        }
        servicesById.forEach { (_, service) ->
            if (serviceId == service.serviceId) {
                return service
            }
        }
        return null
    }

    fun findServiceOrDefault(serviceName: String?) : Service? {
        return getService(serviceName) ?: defaultService
    }

    /**
     * Returns the service with the highest serviceId. With equal ids the first one met wins, and
     * an empty manager gives null.
     */
    @get:JvmName("latestServiceValue")
    val latestService: Service?
        get() {
            var latest: Service? = null
            for (service in allServices) {
                if (latest == null || latest.serviceId < service.serviceId) {
                    latest = service
                }
            }
            return latest
        }

    @get:JvmName("activeServicesValue")
    val activeServices: List<Service>
        get() = allServices.filter { it.isOffline }

    fun getActiveServices(): List<Service> = activeServices

    fun getLatestService(): Service? = latestService

    /** The single current service, for callers that name it so. */
    val service: Service?
        get() = firstActiveService

    /**
     * Picks the first isOffline service that is not opted out, but only when the core service
     * reports online enabled. Otherwise, or when there is no such service, it falls back to
     * defaultService.
     */
    val firstActiveService: Service?
        get() {
            val activeService = allServices.firstOrNull {
                !it.optedOut && it.isOffline
            }
            return if (AppContainer.peekInstance().coreService.isOnlineEnabled) {
                activeService ?: defaultService
            } else {
                defaultService
            }
        }

    fun getDefaultService(): Service? = defaultService

    @get:JvmName("defaultServiceValue")
    val defaultService: Service?
        get() {
            // With no services there is no default at all, even if a default name is configured.
            if (getServiceCount() == 0) return null

            // When offline is not allowed, prefers the first isOffline, non-opted-out service and
            // then the service named by generalInfo.defaultServiceName, which may be absent. When
            // offline is allowed, it takes the first map value.
            return if (!appConfiguration.connectivityChecker.allowOffline) {
                allServices.firstOrNull { !it.optedOut && it.isOffline }
                    ?: getService(generalInfo.defaultServiceName)
            } else {
                servicesById.values.first()
            }
        }

    val allServices: List<Service>
        get() = ArrayList<Service>(servicesById.values)

    fun getServiceCount(): Int {
        return servicesById.size
    }

    val hasUnactivatedServices: Boolean
        get() {
            for (service in allServices) {
                // True as soon as any registered-user service has isOffline false.
                if (service.isRegisteredUser() && !service.isOffline) {
                    return true
                }
            }
            return false
        }

    /** Adds a newly paired service under its name, replacing one of the same name. */
    fun addService(service: Service) {
        // serviceKeys is not recomputed here; it changes on the next updateServiceKeys, reload or
        // removeService.
        servicesById[service.getName()] = service
    }

    val subscriptionsCache: SubscriptionsCacheDataSource get() = subscriptionsCacheDataSource

    fun updateServiceKeys() {
        serviceKeys = allServices.joinToString { it.getName() }
    }

    /**
     * The map entry and the preference keys are removed even when no service has that name. The
     * table row, subscriptions, cache entry and event need a service to exist.
     */
    fun removeService(name: String, showLogin: Boolean) {
        val service: Service? = servicesById[name]
        servicesById.remove(name)
        updateServiceKeys()

        // The _url, _optout and _offline keys are cleared for that name.
        context.getSharedPreferences("services", Context.MODE_PRIVATE)
            .edit()
            .remove(name + "_url")
            .remove(name + "_optout")
            .remove(name + "_offline")
            .apply()

        if (service != null) {
            AppContainer.peekInstance().databaseHelper.database?.let {
                try {
                    // The row is matched by ROWID against serviceId; a failed delete is logged and
                    // the rest of the cleanup still runs.
                    it.delete(
                        "services",
                        "ROWID=?",
                        arrayOf(service.serviceId.toString())
                    )
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
            SubscriptionManager.database.deleteByService(service)
            subscriptionsCacheDataSource.remove(service)
            lastRemovedService = service
            // ServiceReachability drops this service from its reachable list when the event's
            // enabled flag is set, which comes from showLogin here.
            EventBus.instance.post(ServiceFlagEvent(service, showLogin))
        }
    }

    fun getService(name: String?): Service? {
        return servicesById[name]
    }

    companion object {
        /**
         * The sum serves as a quick fingerprint of a list of services: isSameServices and
         * ReachabilityUpdater compare lists by it. An empty list sums to 0.
         */
        fun sumOfIds(list: List<Service>): Long {
            var sum: Long = 0

            for (service in list) sum += service.serviceId

            return sum
        }
    }
}
