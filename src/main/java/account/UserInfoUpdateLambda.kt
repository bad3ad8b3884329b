/*
 * Replaces the owning AccountViewModel's state with a copy of the current read-only state that
 * carries the given UserInfo. The copy also carries the password recovery URL, read again from the
 * app configuration.
 */
package account

import com.evsanor.pressreader.android.view.model.UserInfo
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class UserInfoUpdateLambda(val owner: AccountViewModel) :
    Lambda<Unit>(1),
    Function1<UserInfo, Unit> {
    override fun invoke(p0: UserInfo) {
        owner.setState(
            (owner.readOnlyState.value).copy(
                passwordRecoveryUrl = owner.appConfiguration.accountConfig.passwordRecoveryUrl,
                userInfo = p0
            )
        )
    }
}
