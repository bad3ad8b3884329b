/*
 * Signs the device or a user in to services by building XML request bodies, sending them and
 * storing the service the reply describes. Each register method builds its body under the shared
 * lock and passes it to parseService. parseService attaches listeners to the response, sends the
 * request, builds the Service and writes its row to the services table. It then runs migrations,
 * loads config and profile, and posts a pairing event. deauthorize puts a device account's token
 * into the shared migration context before removing the service, so a later parseService can
 * migrate from that token.
 */
package app.auth2

import account.ResultMapper
import account.migration.MigrationContext
import account.migration.MigrationRunner
import android.sax.EndTextElementListener
import android.content.ContentValues
import android.text.TextUtils
import app.account.ValueHolder
import on.EventBus
import app.catalog4.BaseUrlLoader
import app.catalog4.SubscriptionStatusClient
import app.catalog4.ServerRequest
import app.di4.AppContainer
import app.events.ServicePairEvent
import config.GeneralInfo
import app.config.UserSettings
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.AuthService
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException
import com.evsanor.pressreader.android.core.net.exception.JsonException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement

/**
 * settings supplies the preferences holding a pending activation device id. user supplies the
 * device credentials, the default service name and the retry counter. serviceStore holds the
 * stored services, and session is the migration context that deauthorize and parseService both
 * fill.
 */
class AuthorizationManager(
    val settings: UserSettings,
    @JvmField val user: GeneralInfo,
    @JvmField val serviceStore: ServiceManager,
    val session: MigrationContext
) {
    /**
     * Guards activate and the four register methods, so only one sign-in request and its storage
     * run at a time. deauthorize and parseService do not take it when called directly.
     */
    @JvmField val lock = Any()

    /** Reads the stored services again, so a sign-in finished elsewhere shows. */
    fun refresh() = this.serviceStore.refresh()

    /** Checks or unchecks the service for use. */
    fun activate(service: Service, checked: Boolean) = synchronized(lock) { service.checked = checked }

    /** Reads the services again, so the checked states start over from the stored defaults. */
    fun resetActive() = this.serviceStore.reload()

    /**
     * Returns the stored default service when one exists; otherwise it registers the device for
     * it, and the null url is later stored as the service's url.
     */
    fun getDefaultService(): Service {
        return registerDevice(null as String?, this.user.defaultServiceName)
    }

    /**
     * Returns any service already stored under serviceName, whatever its account type. Otherwise
     * it sends a register-device request built from the device credentials and stores the reply as
     * a device account.
     */
    fun registerDevice(url: String?, serviceName: String): Service {
        synchronized(this.lock) {
            val service = this.serviceStore.getService(serviceName)
            // A device registration is sent only when no service is stored under this name, be it a
            // device account or a registered user. Otherwise the existing service is returned
            // unchanged.
            if (service == null) {
                // The loop repeats only after a JsonException with status code 206. attempt then
                // takes the value user.nextAttempt() returns, and once that exceeds 5 the loop
                // ends with InvalidResponseException; any other status is rethrown at once.
                var attempt = 0
                while (attempt <= 5) {
                    val xmlRequest = ServerRequest("register-device", false)
                    // The pending activation device id is removed from preferences as soon as it
                    // is read, so only the first attempt's body can carry it.
                    val activationDeviceId = this.settings.preferences.getString("activationDeviceId", null as String?)
                    if (!TextUtils.isEmpty(activationDeviceId)) {
                        this.settings.preferences.edit().remove("activationDeviceId").apply()
                    }
                    val sb = StringBuilder()
                    sb.append("<service-name>")
                    sb.append(TextUtils.htmlEncode(serviceName))
                    sb.append("</service-name>")
                    sb.append("<authentication>")
                    sb.append("<user-name>")
                    sb.append(TextUtils.htmlEncode(this.user.userName))
                    sb.append("</user-name>")
                    sb.append("<user-password>")
                    sb.append(TextUtils.htmlEncode(this.user.password))
                    sb.append("</user-password>")
                    sb.append("<client-number>")
                    sb.append(this.user.clientNumber())
                    sb.append("</client-number>")
                    sb.append("<device-id>")
                    sb.append(TextUtils.htmlEncode(this.user.deviceId))
                    sb.append("</device-id>")
                    if (!TextUtils.isEmpty(activationDeviceId)) {
                        sb.append("<activation-device-id>")
                        sb.append(TextUtils.htmlEncode(activationDeviceId))
                        sb.append("</activation-device-id>")
                    }
                    sb.append("<advertising-id>")
                    sb.append(this.user.advertisingId)
                    sb.append("</advertising-id>")
                    sb.append("<vendor-id>")
                    sb.append(this.user.vendorId)
                    sb.append("</vendor-id>")
                    sb.append("</authentication>")
                    sb.append("<client-name>")
                    // The same fixed client name is passed to parseService below, where it becomes
                    // the service's title.
                    sb.append("My Phone")
                    sb.append("</client-name>")
                    sb.append("<resend-issues>")
                    sb.append(0)
                    sb.append("</resend-issues>")
                    xmlRequest.extraXml = sb.toString()
                    try {
                        val accountType = Service.AccountType.DeviceAccount
                        return parseService(url, "My Phone", xmlRequest, accountType)
                    } catch (e: JsonException) {
                        timber.log.Timber.e(e)
                        if (e.statusCode != 206) {
                            throw e
                        }
                        attempt = this.user.nextAttempt()
                    }
                }
                throw InvalidResponseException()
            }
            return service
        }
    }

    /**
     * Signs in with a ticket key. A stored registered user under serviceName is returned
     * unchanged, but a stored device account under that name is replaced by the new registration.
     * The body names this device through device-username.
     */
    @Throws(InvalidResponseException::class)
    fun registerByKey(
        url: String?,
        serviceName: String,
        ticketKey: String,
        clientName: String
    ): Service {
        synchronized(this.lock) {
            val service = this.serviceStore.getService(serviceName)
            if (service != null && service.isRegisteredUser()) {
                return service
            }
            // extra first holds only the service-name element and is then overwritten with the
            // complete body built from it.
            var extra = "<service-name>" + TextUtils.htmlEncode(serviceName) + "</service-name>"
            val sb = StringBuilder()
            sb.append(extra)
            sb.append("<authentication>")
            sb.append("<ticket-key>")
            sb.append(TextUtils.htmlEncode(ticketKey))
            sb.append("</ticket-key>")
            sb.append("<client-number>")
            sb.append(this.user.clientNumber())
            sb.append("</client-number>")
            sb.append("<device-username>")
            sb.append(TextUtils.htmlEncode(this.user.userName))
            sb.append("</device-username>")
            sb.append("</authentication>")
            sb.append("<client-name>")
            sb.append(TextUtils.htmlEncode(clientName))
            sb.append("</client-name>")
            extra = sb.toString()
            val xmlRequest = ServerRequest("register-by-key", false)
            xmlRequest.includeServiceInfo = false
            xmlRequest.extraXml = extra
            return parseService(
                    url,
                    clientName,
                    xmlRequest,
                    Service.AccountType.RegisteredUser
            )
        }
    }

    /**
     * Signs the device in to a service (the default one when serviceName is null) with an
     * activation number and client number, and stores the service the server returns.
     */
    @Throws(InvalidResponseException::class)
    fun register(activationNumber: String?, clientNumber: String?, userName: String? = null, serviceName: String? = null): Service {
        synchronized(this.lock) {
            val name = serviceName ?: this.user.defaultServiceName
            val xmlRequest = ServerRequest("register", false)
            xmlRequest.includeServiceInfo = false
            // A null activationNumber sends an empty activation-number element. A null userName or
            // clientNumber falls back to the device's own values. Unlike registerUser, no stored
            // service is checked first, so a request is always sent.
            xmlRequest.extraXml = "<service-name>" + TextUtils.htmlEncode(name) + "</service-name><authentication><user-name>" +
                TextUtils.htmlEncode(userName ?: this.user.userName) + "</user-name><activation-number>" + TextUtils.htmlEncode(activationNumber ?: "") +
                "</activation-number><client-number>" + TextUtils.htmlEncode(clientNumber ?: this.user.clientNumber().toString()) + "</client-number></authentication>"
            // With null url and client name, the stored service gets a null url and a null title.
            return parseService(null, null, xmlRequest, Service.AccountType.RegisteredUser)
        }
    }

    /**
     * The user name is trimmed of leading and trailing characters up to space, so " bob\n" is sent
     * as "bob". extra is inserted just before the closing authentication tag, and client-name
     * follows outside it.
     */
    fun buildAuthenticationXml(userName: String, password: String, clientName: String, extra: String): String {
        val xml = StringBuilder("<authentication>").append("<user-name>").append(
                TextUtils.htmlEncode(
                        userName.trim { it <= ' ' }
                )
        ).append(
                "</user-name>"
        ).append("<user-password>").append(TextUtils.htmlEncode(password)).append(
                "</user-password>"
        ).append("<client-number>").append(
                this.user.clientNumber()
        ).append("</client-number>").append("<device-username>").append(
                TextUtils.htmlEncode(this.user.userName)
        ).append("</device-username>").append(extra).append("</authentication>").append("<client-name>").append(
                TextUtils.htmlEncode(clientName)
        ).append("</client-name>").toString()
        return xml
    }

    /** Signs a user in to serviceName with user name and password; a registered service is kept. */
    @Throws(InvalidResponseException::class)
    fun registerUser(url: String?, serviceName: String, userName: String, password: String, clientName: String): Service {
        synchronized(this.lock) {
            val service = this.serviceStore.getService(serviceName)
            if (service != null && service.isRegisteredUser()) {
                return service
            }
            val xmlRequest = ServerRequest("universal-register", false)
            xmlRequest.includeServiceInfo = false
            xmlRequest.extraXml = "<service-name>" + TextUtils.htmlEncode(serviceName) + "</service-name>" +
                buildAuthenticationXml(userName, password, clientName, "") + "<resend-issues>0</resend-issues>"
            return parseService(url, clientName, xmlRequest, Service.AccountType.RegisteredUser)
        }
    }

    /**
     * A null service is ignored. For a device account, its token is stored as session.fromId
     * first, so a later parseService can migrate data from it; if the token cannot be read, fromId
     * keeps its earlier value.
     */
    fun deauthorize(service: Service?, removeCache: Boolean) {
        if (service == null) { return }
        try {
            if (service.isDeviceAccount) {
                this.session.fromId = AuthService.getToken(service)
            }
        } catch (e: AuthService.TokenRetrievalException) {
            timber.log.Timber.e(e)
        }
        // Failures of the unregister request are only logged; the finally block removes the
        // service from the store in every case.
        try {
            val xmlRequest = ServerRequest("unregister", false)
            xmlRequest.sendRequestWithDefaultTimeout(service, null as String?)
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        } finally {
            val logger = timber.log.Timber.Forest
            logger.tag("AuthorizationManager")
            logger.d("deauthorize | service == $service")
            this.serviceStore.removeService(service.getName(), removeCache)
        }
    }

    @Throws(InvalidResponseException::class)
    fun parseService(url: String?, clientName: String?, xmlRequest: ServerRequest, accountType: Service.AccountType): Service {
        val activationNumberHolder = ValueHolder<Any?>()
        val activationIdHolder = ValueHolder<Any?>()
        val serviceUrlHolder = ValueHolder<Any?>()
        val applicationUrlHolder = ValueHolder<Any?>()
        val serviceNameHolder = ValueHolder<Any?>()
        val displayNameHolder = ValueHolder<Any?>()
        val userNameHolder = ValueHolder<Any?>()
        val firstNameHolder = ValueHolder<Any?>()
        val lastNameHolder = ValueHolder<Any?>()
        val logonNameHolder = ValueHolder<Any?>()
        val photoUrlHolder = ValueHolder<Any?>()
        val accountNumberHolder = ValueHolder<Any?>()
        val internalRefNumberHolder = ValueHolder<Any?>()
        val responseElement = xmlRequest.responseElement
        responseElement.getChild("activation-number").setEndTextElementListener(ServiceFieldListener2(activationNumberHolder, 0))
        responseElement.getChild("activation-id").setEndTextElementListener(ArticleUrlListener(activationIdHolder, 0))
        responseElement.getChild("service-url").setEndTextElementListener(TextValueListener(serviceUrlHolder))
        responseElement.getChild("baseapplication-url").setEndTextElementListener(UrlTextListener(applicationUrlHolder, 0))
        responseElement.getChild("service-name").setEndTextElementListener(DateTextListener(serviceNameHolder, 0))
        responseElement.getChild("display-service-name").setEndTextElementListener(EndTextElementListener { displayNameHolder.value = it })
        responseElement.getChild("user-name").setEndTextElementListener(EndTextElementListener { userNameHolder.value = it })
        val userProfile = responseElement.getChild("user-profile")
        userProfile.getChild("first-name").setEndTextElementListener(TagListListener(firstNameHolder, 0))
        userProfile.getChild("last-name").setEndTextElementListener(CatalogDateListener(lastNameHolder, 0))
        userProfile.getChild("user-name").setEndTextElementListener(UserNameListener(userNameHolder))
        userProfile.getChild("logon-name").setEndTextElementListener(ServiceXmlListener(logonNameHolder, 0))
        userProfile.getChild("profile-photo-url").setEndTextElementListener(ServiceFieldListener(photoUrlHolder, 0))
        userProfile.getChild("account-number").setEndTextElementListener(ServiceValueListener(accountNumberHolder, 0))
        userProfile.getChild("internal-ref-number").setEndTextElementListener(ServiceUrlListener(internalRefNumberHolder, 0))
        xmlRequest.sendRequestWithDefaultTimeout(null as Service?, url)
        // Only these two fields are checked. A missing service-name or activation-id instead fails
        // at its non-null cast below.
        if (activationNumberHolder.value == null || serviceUrlHolder.value == null) {
            throw InvalidResponseException()
        }
        val accountNumberText = accountNumberHolder.value as String?
        val accountNumber = try {
            java.lang.Long.parseLong(accountNumberText)
        } catch (e: NumberFormatException) {
            timber.log.Timber.e(e)
            -1L
        }
        val name = serviceNameHolder.value as String
        val displayName = displayNameHolder.value as String?
        val serviceUrl = serviceUrlHolder.value as String?
        val applicationUrl = applicationUrlHolder.value as String?
        val userName = userNameHolder.value as String?
        val activationNumber = activationNumberHolder.value as String
        val activationId = activationIdHolder.value as String
        val logonName = logonNameHolder.value as String?
        val firstName = firstNameHolder.value as String?
        val lastName = lastNameHolder.value as String?
        val photoUrl = photoUrlHolder.value as String?
        val internalRefNumber = internalRefNumberHolder.value as String?
        val service = Service()
        service.updatedTime = accountNumber
        service.setName(name)
        service.displayName = displayName
        service.title = clientName
        service.subtitle = serviceUrl
        // An empty or missing application url falls back to a fixed portal address.
        service.description = if (TextUtils.isEmpty(applicationUrl)) "http://www.newsportal.example/portal/" else applicationUrl
        service.userName = userName
        // The activation number is kept as the password and stored in the activation_number
        // column.
        service.password = activationNumber
        service.accountType = accountType
        service.setActivationId(activationId)
        service.fallbackName = logonName
        // With no first name and last name "Smith", formatted is " Smith", and the loop below
        // yields "Smith". With neither name it is " "; start moves to 1 past end 0, giving "".
        val formatted = String.format("%s %s", firstName ?: "", lastName ?: "")
        // Strip leading and trailing whitespace and control characters
        var end = formatted.length - 1
        var start = 0
        var startFound = false
        while (start <= end) {
            val ch = if (startFound) formatted[end] else formatted[start]
            val isBlank = ch <= ' '
            if (startFound) {
                if (!isBlank) {
                    break
                }
                end--
            } else if (!isBlank) {
                startFound = true
            } else {
                start++
            }
        }
        service.preferredName = formatted.subSequence(start, end + 1).toString()
        service.token = photoUrl
        service.url = url
        Service.saveInternalRefNumber(service, internalRefNumber)
        try {
            val defaultServiceName = AppContainer.peekInstance().appState.defaultServiceName
            // checked is true only when the name matches the app state's default service name,
            // ignoring case. If that lookup throws, checked keeps the value Service() gave it.
            service.checked = defaultServiceName.equals(name, ignoreCase = true)
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }
        // online_view_url is written here from service.email as it stands now, and rewritten once
        // fetchBaseUrl returns below.
        val contentValues = ContentValues()
        contentValues.put("name", service.getName())
        contentValues.put("display_name", service.getLabel())
        contentValues.put("client_name", service.title)
        contentValues.put("url", service.subtitle)
        contentValues.put("application_url", service.description)
        contentValues.put("user_name", service.userName)
        contentValues.put("activation_number", service.password)
        // The stored activation_type is 1 for a registered user and 0 for any other account type.
        val activationType = if (service.isRegisteredUser()) 1 else 0
        contentValues.put("activation_type", Integer.valueOf(activationType))
        contentValues.put("activation_id", service.getActivationId())
        contentValues.put("online_view_url", service.email)
        contentValues.put("logon_name", service.fallbackName)
        contentValues.put("full_name", service.preferredName)
        contentValues.put("photo_url", service.token)
        contentValues.put("account_number", java.lang.Long.valueOf(service.updatedTime))
        val userInfo = service.userInfo
        if (userInfo != null) {
            contentValues.put("user_info", userInfo.toJson().toString())
        }
        val insertedId = try {
            // Deleting by name before inserting keeps one row per service name. If either call
            // throws, serviceId becomes -1 and the later updates by id match that value.
            AppContainer.peekInstance().databaseHelper.getWritableDatabase().delete("services", "name=?", arrayOf(service.getName()))
            AppContainer.peekInstance().databaseHelper.getWritableDatabase().insert("services", null as String?, contentValues)
        } catch (e: Exception) {
            timber.log.Timber.e(e)
            -1L
        }
        service.serviceId = insertedId
        // Any non-empty url marks the service as offline.
        if (!TextUtils.isEmpty(url)) {
            service.isOffline = true
        }
        service.email = BaseUrlLoader.fetchBaseUrl(service)
        AppContainer.peekInstance().databaseHelper.getWritableDatabase().update("services", ContentValues().apply { put("online_view_url", service.email) }, "id=?", arrayOf(service.serviceId.toString()))
        // Migrations run only when a token was recorded by an earlier deauthorize and the new
        // service is checked and a registered user. The caller blocks until all of them finish.
        this.session.to = service
        val migrationContext = this.session
        val fromId = migrationContext.fromId
        if (fromId != null && migrationContext.to.checked) {
            if (migrationContext.to.isRegisteredUser()) {
                val migrations = io.reactivex.rxjava3.core.Observable.fromIterable(migrationContext.migrations)
                val migrationRunner = MigrationRunner(fromId, migrationContext)
                // Block until all migrations have finished
                migrations.flatMapCompletable { migrationRunner(it) }.observeOn(Schedulers.io()).blockingAwait()
            }
        }
        // The service is saved and added to the store before its config is loaded, so the config
        // request sees it as a stored service.
        this.user.save()
        this.serviceStore.addService(service)
        this.serviceStore.updateServiceKeys()
        // ServiceTask with type 1 sends get-config for the service. The caller waits at most 60
        // seconds, and a timeout, error or interruption lets sign-in carry on.
        val countDownLatch = CountDownLatch(1)
        val configRequest = io.reactivex.rxjava3.core.Single.fromCallable(ServiceTask(service, 1))
        // Config errors are ignored; either way the latch is released.
        configRequest.ignoreElement().onErrorComplete().subscribe { countDownLatch.countDown() }
        try {
            countDownLatch.await(60L, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            timber.log.Timber.e(e)
        }
        val subscriptionStatus = SubscriptionStatusClient.observeSubscriptionStatus(service)
        // The subscription status request is started without waiting, and its errors are only
        // logged.
        subscriptionStatus.subscribe({ }, { Timber.e(it) })
        // A signed-in account's profile becomes the service's user info (its user key), stored in the service's row, before the pairing is told.
        if (service.isRegisteredUser()) RestRequest(service, "v1/accounts/current").get().map(ResultMapper<JsonElement>(service, 0))
            .ignoreElement().doOnError { Timber.e(it) }.onErrorComplete().blockingAwait()
        // When the profile request set user info, it is written to the service's row by id.
        service.userInfo?.let { AppContainer.peekInstance().databaseHelper.getWritableDatabase().update("services", ContentValues().apply { put("user_info", it.toJson().toString()) }, "id=?", arrayOf(service.serviceId.toString())) }
        // Cached subscriptions of an earlier pairing are dropped so they are fetched again.
        this.serviceStore.subscriptionsCache.remove(service)
        // The event carries the service removed before this pairing. Clearing it afterwards means
        // each removal is reported with one pairing only.
        EventBus.instance.post(ServicePairEvent(service, this.serviceStore.lastRemovedService))
        this.serviceStore.lastRemovedService = null
        return service
    }

    /** Signs userName in to the stored service with that id (the default service when none has it) from this device. */
    @Throws(InvalidResponseException::class)
    fun authorize(serviceId: Long, deviceId: String, userName: String, password: String): Service {
        // An unknown id gives a null service, so the request goes to a null url under the default
        // service name.
        val service = this.serviceStore.findService(serviceId)
        // deviceId names this device, which the request's device user name (user.userName) stands for.
        return registerUser(service?.url, service?.getName() ?: this.user.defaultServiceName, userName, password, "")
    }
}
