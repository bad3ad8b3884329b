/*
 * Builds child qualified names and supplies an integer setting read from the current
 * configuration.
 */
package app.storage

import config.ConfigProvider

import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.FqNameUnsafe
import kotlin.reflect.jvm.internal.impl.name.Name

object PathUtils : ValueSupplier {
    @JvmStatic
    fun childOf(parentPath: FqName, name: String): FqName = parentPath.child(Name.identifier(name))

    @JvmStatic
    fun FqNameUnsafe.toSafeChild(name: String): FqName = this.child(Name.identifier(name)).toSafe()

    override fun get(): Any {
        // Reading this field makes sure ConfigDefaults is initialised first.
        val defaults: ConfigValues = ConfigDefaults.values
        // The setting goes through toInt() before being returned boxed as Any, so callers receive
        // an Int.
        return ConfigProvider.instance.current().countSetting().toInt()
    }
}
