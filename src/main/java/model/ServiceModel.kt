package model

import com.evsanor.pressreader.android.core.Service

/** One row of the accounts list: an account, the add-account action or the premium banner. */
sealed interface ServiceModel

/** An account row; [service] is null for a row that only offers to add an account. */
data class AccountItemPm(
    val service: Service?,
    val title: String?,
    val count: String?,
    val avatarUrl: String?,
    val selected: Boolean,
    val enabled: Boolean
) : ServiceModel {
    val hasAvatar: Boolean get() = !avatarUrl.isNullOrEmpty()
}

/** The row that adds another account. */
data class AccountItemActionPm(val title: String) : ServiceModel

/** The banner offering the premium trial. */
object PremiumBannerItem : ServiceModel

typealias ServiceItem = AccountItemPm
