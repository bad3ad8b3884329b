/*
 * Holds one service the user is signed into or activated on (identity, credentials, display names
 * and account state) and carries it between components as a Parcelable. The url, optedOut and
 * isOffline setters and saveInternalRefNumber also write to the "services" preferences under keys
 * prefixed with the service name, so the name must be set before them. writeToParcel and
 * createFromParcel must keep the same field order. Equality and hash rest on serviceId alone,
 * while isMain, isRestricted and appContext read the app container.
 */
package com.evsanor.pressreader.android.core

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.account.SubscriptionState
import app.dq.DqActivation
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.view.model.UserInfo
import app.di4.AppContainer
import logging.Logger

class Service : Parcelable {
    @JvmField
    var serviceId: Long = 0
    /**
     * Backing store for name; being lateinit, reading it before setName or a parcel read has set
     * it throws.
     */
    private lateinit var nameField: String

    /** The service's name, for Kotlin callers that read it as a property (Java uses getName()). */
    @get:JvmName("nameValue")
    @set:JvmName("nameValueSet")
    var name: String
        get() = nameField
        set(value) {
            nameField = value
        }
    var displayName: String? = null

    /** The service id, for callers that read it as id. */
    val id: Long
        get() = serviceId

    var title: String? = null
    var subtitle: String? = null
    var description: String? = null
    var accountType: AccountType? = null
    @JvmField
    var userName: String? = null
    @JvmField
    var password: String? = null
    private lateinit var activationId: String
    @JvmField
    var email: String? = null
    var url: String? = null
        set(url) {
            // The field is set before the write, so it changes even when there is no container or
            // saving fails; the key is "<name>_url".
            field = url
            try {
                val sp = AppContainer.peekInstance()
                    ?.userPreferences
                    ?.getPreferences("services")
                sp?.edit()
                    ?.putString("${getName()}_url", url)
                    ?.apply()

            } catch (e: Exception) {
                Logger.instance.d(e)
            }
        }
    @JvmField
    var lastAccessTime: Long = 0
    var fallbackName: String? = null
    var preferredName: String? = null
    var token: String? = null
    /** The signed-in user's photo URL, as the last profile load gave it. */
    @JvmField
    var avatarUrl: String? = null
    var enabled = true
    @JvmField
    var userInfo: UserInfo? = null
    /** The user's account on this service, as page sets name their owner. */
    val account: Account
        get() = Account(userInfo?.userKey)
    /**
     * In-memory copy; getInternalRefNumber prefers the stored preference and falls back to this
     * value.
     */
    private var internalRefNumber: String? = null

    @JvmField
    var checked = false
    @JvmField
    var eligibilityState: SubscriptionState? = null
    var trialEligibility: TrialEligibilityResponse? = null
    var optedOut = false
        set(optedOut) {
            field = optedOut
            try {
                val sp = AppContainer.peekInstance()
                    ?.userPreferences
                    ?.getPreferences("services")
                sp?.edit()
                    ?.putBoolean("${getName()}_optout", optedOut)
                    ?.apply()
            } catch (e: Throwable) {
                Logger.instance.d(e)
            }
        }
    @JvmField
    internal var offline = false
    @JvmField
    var updatedTime: Long = 0
    /** The service's "config" answer once loaded (see ServiceConfigLoader); not kept in the parcel. */
    var configuration: app.article.ConfigLoader? = null

    fun getLabel(): String {
        // An empty displayName still wins; only a null one falls back to the name.
        return if (displayName != null) displayName!! else nameField
    }

    /** The same label, for callers that read it as a property. */
    @get:JvmName("labelValue")
    val label: String
        get() = getLabel()

    // Prefers the persisted value, falling back to the in-memory one
    fun getInternalRefNumber(): String? =
        try {
            // Reads the "<name>_internalRefNumber" entry with the in-memory value as default, so a
            // missing entry yields internalRefNumber, and any throw here returns it as well.
            AppContainer.peekInstance()
                .context
                .getSharedPreferences("services", Context.MODE_PRIVATE)
                .getString("${getName()}_internalRefNumber", internalRefNumber)
        } catch (e: Throwable) {
            Logger.instance.d(e)
            internalRefNumber
        }

    val bestName: String?
        get() {
            // Null or empty names are skipped in order: preferredName "" and userName "reader1"
            // give "reader1"; if both are empty, fallbackName is returned even when it is null or
            // empty.
            return if (!TextUtils.isEmpty(preferredName)) {
                preferredName
            } else if (!TextUtils.isEmpty(userName)) {
                userName
            } else {
                fallbackName
            }
        }
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Subclass instances never match, since the classes must be identical; fields other than
        // serviceId are ignored.
        return if (other == null || javaClass != other.javaClass) {
            false
        } else serviceId == (other as Service).serviceId
    }

    val isDeviceAccount: Boolean
        get() = accountType == AccountType.DeviceAccount

    /**
     * Exact, case-sensitive match on the name.
     */
    fun isPressDisplay() = getName() == "PressDisplay.com"

    /** The app's main service: the service manager's default one. */
    val isMain: Boolean
        get() = AppContainer.peekInstance().serviceManager.defaultService == this

    /**
     * A venue's service: activated for this device where it is (a hotspot), not by a sign-in, and
     * not the main service.
     */
    val isVenue: Boolean
        get() = isDeviceAccount && !isMain

    fun isRegisteredUser() = accountType == AccountType.RegisteredUser

    /** The same check, for callers that read it as a property. */
    @get:JvmName("registeredUserValue")
    val isRegisteredUser: Boolean
        get() = isRegisteredUser()

    /** A registered account that holds a sign-in token. */
    fun isAuthorized() = isRegisteredUser() && !TextUtils.isEmpty(token)

    /** The app's service settings restrict access to the services. */
    val isRestricted: Boolean
        get() = AppContainer.peekInstance().appConfiguration.serviceSettings.restricted

    override fun hashCode(): Int {
        // Keeps the id's low 32 bits; services equal by id therefore always share a hash.
        return serviceId.toInt()
    }

    fun getName(): String {
        return nameField
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    @get:JvmName("enabledValue")
    val isEnabled: Boolean
        get() = enabled

    /** Who the user is on this service: the key of the user info, once known. */
    class Account(@JvmField val userId: String?)

    enum class AccountType {
        RegisteredUser,
        DeviceAccount
    }

    override fun describeContents(): Int {
        return 0
    }

    fun toServiceInfo(): DqActivation {
        return DqActivation(getName(), userName, password, url, enabled)
    }

    fun setActivationId(activationId: String) {
        this.activationId = activationId
    }

    fun setName(name: String) {
        this.nameField = name
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeLong(serviceId)
        parcel.writeString(getName())
        // The label goes in the slot read back as displayName, so a service whose displayName was
        // null comes back with it set to its name.
        parcel.writeString(getLabel())
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(description)

        // Writes -1 when there is no account type; the reader maps the number back through
        // values(), so the enum's order must be the same on both ends.
        parcel.writeInt(accountType?.ordinal ?: -1)
        parcel.writeString(userName)
        parcel.writeString(password)
        // Writing null when activationId is unset keeps the slot sequence fixed; the reader then
        // leaves it unset.
        parcel.writeString(if (::activationId.isInitialized) activationId else null)
        parcel.writeString(email)
        parcel.writeString(url)
        parcel.writeInt(if (optedOut) 1 else 0)
        parcel.writeLong(lastAccessTime)
        parcel.writeString(fallbackName)
        parcel.writeString(preferredName)
        parcel.writeString(token)
        parcel.writeLong(updatedTime)
        // A missing userInfo is written as an empty string, and the reader passes whatever it
        // reads to UserInfo, so userInfo is not null after a read.
        parcel.writeString(userInfo?.let { it.toJson().toString() } ?: "")
        // Writes the value from preferences when one is stored, which may differ from the
        // in-memory field.
        parcel.writeString(getInternalRefNumber())
    }

    fun getActivationId() = activationId

    var isOffline: Boolean
        get() = offline
        set(offline) {
            // Same pattern as url: the field changes first, then "<name>_offline" is saved, and
            // failures are only logged.
            this.offline = offline
            try {
                val sp = AppContainer.peekInstance()
                    ?.userPreferences
                    ?.getPreferences("services")
                sp?.edit()
                    ?.putBoolean("${getName()}_offline", offline)
                    ?.apply()

            } catch (e: Throwable) {
                Logger.instance.d(e)
            }
        }

    fun markAccessed() {
        // Wall-clock milliseconds.
        lastAccessTime = System.currentTimeMillis()
    }

    override fun toString(): String {
        return getLabel()
    }

    fun enable() {
        enabled = true
    }

    companion object CREATOR : Parcelable.Creator<Service> {
        override fun createFromParcel(parcel: Parcel) =
            Service().apply {
                serviceId = parcel.readLong()
                // The name is read first because the url and optedOut setters below build their
                // preference keys from it; reading a parcel therefore also rewrites those
                // preferences.
                parcel.readString()?.let { nameField = it }

                displayName = parcel.readString()
                title = parcel.readString()
                subtitle = parcel.readString()
                description = parcel.readString()
                // For example, 1 gives DeviceAccount and -1 gives null.
                accountType = parcel.readInt().let { if (it >= 0) AccountType.values()[it] else null }
                userName = parcel.readString()
                password = parcel.readString()
                parcel.readString()?.let { activationId = it }
                email = parcel.readString()
                url = parcel.readString()
                optedOut = parcel.readInt() == 1
                lastAccessTime = parcel.readLong()
                fallbackName = parcel.readString()
                preferredName = parcel.readString()
                token = parcel.readString()
                updatedTime = parcel.readLong()
                userInfo = UserInfo(parcel.readString())
                val refNumber = parcel.readString()
                // Restores the ref number both in memory and in preferences.
                saveInternalRefNumber(this, refNumber)
            }

        override fun newArray(size: Int) = arrayOfNulls<Service>(size)

        /**
         * Sets the in-memory value before writing, so it holds even when the preference write
         * fails; that write catches Exception only.
         */
        fun saveInternalRefNumber(service: Service, refNumber: String?) {
            service.internalRefNumber = refNumber
            try {
                AppContainer.peekInstance()
                    .context
                    .getSharedPreferences("services", Context.MODE_PRIVATE)
                    .edit()
                    .putString("${service.getName()}_internalRefNumber", refNumber)
                    .apply()
            } catch (e: java.lang.Exception) {
                Logger.instance.d(e)
            }
        }
    }

    /** The application context the service's settings are stored in. */
    val appContext: Context
        get() = AppContainer.peekInstance().context
}
