package com.evsanor.pressreader.android.view.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * The signed-in user's profile as the server's account answers give it (profile, account settings
 * and account objects merged, later ones winning); kept on the Service as JSON text.
 */
class UserInfo() : Parcelable {
    var userKey: String? = null
    var email: String? = null
    var displayName: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var nickname: String? = null
    /** Only set on a profile that is sent to change the password; never stored. */
    var password: String? = null
    /** Whether the reader agreed to commercial messages (CASL consent). */
    var casl: Boolean = false
    private var settings: JsonObject? = null

    constructor(profile: JsonObject?, settings: JsonObject?, account: JsonObject?) : this() {
        val merged = JsonObject()
        listOfNotNull(profile, settings, account).forEach { part -> part.entrySet().forEach { merged.add(it.key, it.value) } }
        read(merged)
        this.settings = settings
    }

    constructor(json: String?) : this() {
        if (!json.isNullOrEmpty()) {
            val root = JsonParser.parseString(json).asJsonObject
            read(root)
            settings = root.get("settings")?.takeIf { it.isJsonObject }?.asJsonObject
        }
    }

    constructor(other: UserInfo?) : this() {
        if (other != null) {
            read(other.toJson())
            settings = other.settings
            password = other.password
        }
    }

    private fun read(json: JsonObject) {
        fun str(name: String) = json.get(name)?.takeIf { it.isJsonPrimitive }?.asString
        userKey = str("userKey")
        email = str("email")
        displayName = str("displayName")
        firstName = str("firstName")
        lastName = str("lastName")
        nickname = str("nickname")
        casl = json.get("casl")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false
    }

    fun accountData(): JsonObject? = settings

    /** Whether the reader gets the news digest e-mail, from the account settings. */
    val newsDigest: Boolean
        get() = settings?.get("newsDigest")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false

    fun toJson(): JsonObject = JsonObject().apply {
        addProperty("userKey", userKey)
        addProperty("email", email)
        addProperty("displayName", displayName)
        addProperty("firstName", firstName)
        addProperty("lastName", lastName)
        addProperty("nickname", nickname)
        addProperty("casl", casl)
        settings?.let { add("settings", it) }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(toJson().toString())
        out.writeString(password)
    }

    companion object CREATOR : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo =
            UserInfo(parcel.readString()).apply { password = parcel.readString() }

        override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
    }
}
