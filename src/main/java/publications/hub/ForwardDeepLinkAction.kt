/*
 * Forwards a ValueHolder's value to the owner as an OpenDeepLink action for the given key.
 */
package publications.hub

import app.account.ValueHolder
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem

class ForwardDeepLinkAction(
    private val owner: PublicationsHubViewModel2,
    private val key: String
) : (ValueHolder<*>) -> Unit {
    override fun invoke(valueHolder: ValueHolder<*>) {
        // The held value is cast to a nullable DeepLinkItem. A null value passes through, and a
        // value of any other type throws ClassCastException.
        owner.postAction(
            PublicationsHubViewModel2.Action.OpenDeepLink(
                key,
                valueHolder.value as DeepLinkItem?
            )
        )
    }
}
