/*
 * Holds, as one immutable snapshot, everything the account screen renders: sign-in status, which
 * sections and actions are visible, the user's profile, bundles and social providers. Each field
 * has a default, so AccountState() is a valid empty state with nothing shown, and updates are made
 * with copy.
 */
package account

import app.auth.AccountAction
import app.auth.AuthConfig
import issues.IssueItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.model.UserInfo
import app.mvi.SearchEffect
import app.account.SubscriptionState

/**
 * Equality is structural, so two states holding the same values compare equal.
 */
data class AccountState(
    val needShowAvatar: Boolean = false,
    val service: Service? = null,
    val needShowToolbar: Boolean = false,
    val isUserSignedIn: Boolean = false,
    val isDeleteAccountAvailable: Boolean = false,
    val isChangePasswordEnabled: Boolean = false,
    val isSingleTitleMode: Boolean = false,
    val isServiceReachable: Boolean = false,
    val isServiceOptOut: Boolean = false,
    val needShowSubscription: Boolean = false,
    val isEmailBlockVisible: Boolean = false,
    val isNewsDigestVisible: Boolean = false,
    val isOffersAndPromotionsVisible: Boolean = false,
    val subscriptionStatus: SubscriptionState? = null,
    val isCreditValid: Boolean = false,
    val passwordRecoveryUrl: String? = null,
    val userAvatarUrl: String? = null,
    val userInfo: UserInfo? = null,
    val userBundleProducts: List<IssueItem> = emptyList(),
    val socialSignInProviders: List<AccountAction> = emptyList(),
    val linkedSocialProfiles: Map<String, AuthConfig> = emptyMap()
) : SearchEffect
