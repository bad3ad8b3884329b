/*
 * Forwards each checked change of the news option to the consent view model, passing
 * EmailOption.NEWS with the new checked state.
 */
package authorization

import android.widget.CompoundButton

class NewsToggleListener(
    private val owner: EmailConsentFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        with(EmailConsentFragment) {
            owner.viewModel.onOptionSelected(
                EmailConsentViewModel.EmailOption.NEWS, isChecked
            )
        }
    }
}
