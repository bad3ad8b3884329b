/*
 * Applies a chosen service option. The update runs in the view model's scope on the IO dispatcher,
 * while the row description and dialog close are updated at once, without waiting for it.
 */
package app.settings.allviewmodel

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ServiceOptionClickListener(
    private val options: Array<String>,
    private val fragment: SettingsFragment,
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        val selectedText = options[which]
        val viewModel = fragment.viewModel
        fragment.viewModel.viewModelScope.launch(Dispatchers.IO) {
            updateServiceCoroutine(viewModel, selectedText)
        }
        fragment.binding.serviceGroup.serviceItem.setDescription(selectedText)
        di.dismiss()
    }
}
