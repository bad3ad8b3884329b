/*
 * Ignores its Boolean and has the owner restyle the sign_in_button TextView found in the stored
 * view, not in the owner's own view.
 */
package app.fragment.listeners

import android.view.View
import android.widget.TextView
import com.evsanor.zubeteandroid.R

class SignInButtonLambda(
    private val owner: MoreFragment,
    private val view: View
) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        with(owner) {
            styleSignInButton(this@SignInButtonLambda.view.findViewById<TextView>(R.id.sign_in_button))
        }
    }
}
