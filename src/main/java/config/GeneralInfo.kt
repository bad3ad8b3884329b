/*
 * Reads the app, build and device facts once, at construction, from the Context, the package
 * manager, Build and the secure settings, and keeps the installation's identity in private
 * preferences. Identity values are made on the first construction and written back at once, so
 * later instances read the same ones. The mutable fields change only in memory until save writes
 * them. Property initializers run top to bottom, so prefs comes first and deviceId precedes
 * deviceKey and userName.
 */
package config

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.Locale
import java.util.UUID
import kotlin.random.Random

/**
 * Facts about this installation that requests carry: the app and its version, the device, and the
 * device account's identity (generated once, kept in the preferences file general_info).
 */
class GeneralInfo(context: Context) {
    /**
     * Declared first because every stored value below reads it while the object is being built;
     * moved lower, those initializers would find it unset.
     */
    private val prefs = context.getSharedPreferences("general_info", Context.MODE_PRIVATE)

    @JvmField val appName: String = context.applicationInfo.loadLabel(context.packageManager).toString()
    @JvmField val alternateAppName: String = appName
    @JvmField val catalogTitle: String = appName
    @JvmField val appId: String = context.packageName
    @JvmField val appUid: String = context.packageName
    @JvmField val fileProviderAuthority: String = context.packageName + ".fileprovider"

    /**
     * If the package lookup throws, this is null and the fallbacks apply: version "1.0" and build
     * 1, so buildVersion becomes "1.0.1".
     */
    private val packageInfo = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: Exception) {
        null
    }
    @JvmField val versionName: String = packageInfo?.versionName ?: "1.0"
    @JvmField val appVersion: String = versionName
    @JvmField val version: String = versionName
    @JvmField val clientVersion: String = versionName
    @Suppress("DEPRECATION")
    private val buildNumber: Int = packageInfo?.versionCode ?: 1
    /**
     * Version name and code joined by a dot, e.g. "2.3" and 45 give "2.3.45".
     */
    @JvmField val buildVersion: String = "$versionName.$buildNumber"
    @JvmField val codeVersion: String = buildNumber.toString()

    @JvmField val manufacturer: String = Build.MANUFACTURER
    @JvmField val model: String = Build.MODEL
    @JvmField val deviceModel: String = Build.MODEL
    @JvmField val deviceUsername: String = Build.MODEL
    @JvmField val osVersion: String = Build.VERSION.RELEASE ?: ""
    @JvmField val platform: String = "Android " + osVersion
    @JvmField val language: String = Locale.getDefault().language
    /**
     * E.g. app "App", version "2.3", OS "13" and model "X1" give "App/2.3 (Linux; Android 13;
     * X1)".
     */
    @JvmField val userAgent: String = "$appName/$versionName (Linux; Android $osVersion; $model)"
    @JvmField val carrierId: String = ""
    @JvmField val advertisingId: String = ""
    @SuppressLint("HardwareIds")
    @JvmField val vendorId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmField val deviceId: String = stored("device_id") { UUID.randomUUID().toString() }
    @JvmField val installKey: String = stored("install_key") { UUID.randomUUID().toString() }
    /**
     * A name-based UUID of deviceId's bytes, so the same stored deviceId always yields the same
     * key.
     */
    @JvmField val deviceKey: UUID = UUID.nameUUIDFromBytes(deviceId.toByteArray())

    /** The device account's credentials and number, made on the first start. */
    @JvmField var userName: String = stored("user_name") { "android-" + deviceId.take(8) }
    /**
     * A random UUID without its dashes: 32 hex characters.
     */
    @JvmField var password: String = stored("password") { UUID.randomUUID().toString().replace("-", "") }
    /**
     * A stored value of 0 or below counts as absent; a new one is drawn from 1 to Int.MAX_VALUE -
     * 1 and stored.
     */
    private var clientNumber: Int = prefs.getInt("client_number", 0).takeIf { it > 0 }
        ?: Random.nextInt(1, Int.MAX_VALUE).also { prefs.edit().putInt("client_number", it).apply() }
    /**
     * Held only in memory, so each new instance counts from 0 again.
     */
    private var attempt = 0

    /**
     * These three read as empty strings until save has stored them.
     */
    @JvmField var defaultServiceName: String = prefs.getString("default_service_name", "") ?: ""
    @JvmField var currentService: String = prefs.getString("current_service", "") ?: ""
    @JvmField var token: String = prefs.getString("token", "") ?: ""

    fun clientNumber() = clientNumber
    fun getClientNumber() = clientNumber
    fun getBuildNumber() = buildNumber

    /** Counts the device registration attempts: 1 for the first retry, then 2, 3 ... */
    fun nextAttempt() = ++attempt

    /** How many PDF documents are kept open at once. */
    fun getMaxDocuments() = MAX_DOCUMENTS

    /** Stores the values that can change (credentials, service names, token). */
    fun save() {
        // apply writes in the background; deviceId and installKey are not rewritten, since they
        // are stored when made and never change.
        prefs.edit()
            .putString("user_name", userName)
            .putString("password", password)
            .putInt("client_number", clientNumber)
            .putString("default_service_name", defaultServiceName)
            .putString("current_service", currentService)
            .putString("token", token)
            .apply()
    }

    /** One line a fact, for the debug screen. */
    val infoString: String
        get() = listOf(
            "App" to "$appName $buildVersion", "Package" to appId, "Device" to "$manufacturer $model",
            "OS" to platform, "Language" to language, "Device id" to deviceId, "Install key" to installKey,
            "Client number" to clientNumber.toString(), "Service" to defaultServiceName
        ).joinToString("\n") { "${it.first}: ${it.second}" }

    /**
     * Returns the stored value if the key exists; otherwise make runs once and its result is
     * stored and returned.
     */
    private inline fun stored(key: String, make: () -> String): String =
        prefs.getString(key, null) ?: make().also { prefs.edit().putString(key, it).apply() }

    companion object {
        const val MAX_DOCUMENTS = 3
    }
}
