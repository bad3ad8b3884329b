package app.navigation

import android.content.Context
import android.os.Bundle
import com.evsanor.pressreader.android.core.RouterFragment

/** The device management screen as a destination: the native screen, or the web account page when configured. */
class DeviceManagementRoute private constructor(val context: Context) {

    fun open(router: BaseRouter, fragment: RouterFragment?, args: Bundle?, hideRegistration: Boolean) {
        router.openAuthorizationOrWeb(fragment, args, hideRegistration)
    }

    companion object {
        @JvmStatic
        fun create(context: Context) = DeviceManagementRoute(context)
    }
}
