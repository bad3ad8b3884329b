package app.store.ui

import android.widget.CompoundButton
import kotlin.jvm.internal.Ref
import publications.hub.PublicationDetailsViewModel

/**
 * The subscription switch: a tap by the user is sent to the view model; a change made by the
 * state observer (isSelfChecked set) is not.
 */
class SubscribeCheckedListener(
    private val isSelfChecked: Ref.BooleanRef,
    private val viewModel: PublicationDetailsViewModel
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (!isSelfChecked.element) {
            viewModel.checkDownload(isChecked)
        }
    }
}
