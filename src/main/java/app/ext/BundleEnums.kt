package app.ext

import android.os.Bundle

/** The enum constant stored under [key] as its ordinal; null when the key is absent. */
inline fun <reified T : Enum<T>> Bundle.getIntEnum(key: String): T? =
    enumValues<T>().getOrNull(getInt(key, -1))
