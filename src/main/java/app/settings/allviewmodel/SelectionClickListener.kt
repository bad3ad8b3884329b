package app.settings.allviewmodel

import android.content.DialogInterface

class SelectionClickListener(private val fragment: SettingsFragment) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        // `which` is the tapped row index. The shown description is read back from the repository
        // after storing the index.
        fragment.viewModel.settingsRepo.setSelectedIndex(which)
        fragment.binding.optionsGroup.selectionItem.setDescription(fragment.viewModel.settingsRepo.selectedDescription())
        di.dismiss()
    }
}
