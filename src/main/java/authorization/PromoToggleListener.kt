/*
 * Reports each checked change of the promotional option to the consent view model as
 * EmailOption.PROMO with its new state.
 */
package authorization

import android.widget.CompoundButton

class PromoToggleListener(
    private val owner: EmailConsentFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        with(EmailConsentFragment) {
            owner.viewModel.onOptionSelected(
                EmailConsentViewModel.EmailOption.PROMO, isChecked)
        }
    }
}
