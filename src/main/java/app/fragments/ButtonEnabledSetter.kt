/*
 * Callback that enables or disables the held MaterialButton to match each Boolean it receives.
 */
package app.fragments

import com.google.android.material.button.MaterialButton

class ButtonEnabledSetter(
    private val button: MaterialButton
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        button.isEnabled = value
    }
}
