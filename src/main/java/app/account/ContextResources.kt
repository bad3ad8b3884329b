package app.account

import android.content.Context

class ContextResources(private val context:Context) {
    /**
     * Wraps a Context so callers can read resources without holding the Context themselves.
     */
    fun getInt(resId: Int) = context.resources.getInteger(resId)

    fun getString(resId: Int): String = context.getString(resId)

    /** The id of the resource [name] of [type] ("string", "drawable" ...), 0 when there is none. */
    fun getIdentifier(type: String, name: String): Int = context.resources.getIdentifier(name, type, context.packageName)
}
