package app.account

import app.di4.AppContainer

/** Access rules of the current service. */
object AccessRules {
    /** True when the current service restricts content to readers with access. */
    @JvmStatic
    fun isRestricted(): Boolean = AppContainer.get().serviceManager.getCurrentService()?.isRestricted == true
}
