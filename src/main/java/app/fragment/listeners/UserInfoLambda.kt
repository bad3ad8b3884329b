/*
 * Ignores the UserInfo and refreshes the profile name only while the owner fragment has a view.
 */
package app.fragment.listeners

import com.evsanor.pressreader.android.view.model.UserInfo

class UserInfoLambda(
    private val owner: MoreFragment
) : Function1<UserInfo, Unit> {
    override fun invoke(p1: UserInfo) {
        owner.view?.let { owner.updateProfileName(it) }
    }
}
