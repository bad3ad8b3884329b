/*
 * Supplies link-click movement methods through a shared factory. Each create call wraps the given
 * context in a new LinkClickHandler and passes it to ClickableLinkMovementMethod.getInstance.
 */
package app.storage2

import android.content.Context
import android.text.method.MovementMethod
import app.text.ClickableLinkMovementMethod

class LinkMovementHelper : ClickableLinkMovementMethod() {

    companion object {
        @JvmField
        val factory : LinkMovementFactory = LinkMovementFactory()
    }

    class LinkMovementFactory {
        /**
         * The context becomes the handler's owner, so link taps resolve and open URLs against it.
         */
        fun create(context: Context): MovementMethod {
            return ClickableLinkMovementMethod.getInstance(LinkClickHandler(context))
        }
    }

}
