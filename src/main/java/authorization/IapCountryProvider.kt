package authorization

import config.AppConfiguration

/** The in-app purchase details that apply to the user's country, as the app configuration gives them. */
class IapCountryProvider(private val appConfiguration: AppConfiguration) {

    class IapDetailsInfo(val landingPageScenario: Int)

    val iapDetailsInfo: IapDetailsInfo
        get() = IapDetailsInfo(appConfiguration.iap.landingPageScenario)
}
