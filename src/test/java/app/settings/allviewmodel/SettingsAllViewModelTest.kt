/*
 * Checks the settings view model against its repository: a stored start-tab index is read back as
 * a tab title, and debug mode turns on only at the seventh toggle. View models come from the
 * shared SettingsComponent factory.
 */
package app.settings.allviewmodel

import com.evsanor.zubeteandroid.R
import injection.SettingsComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsAllViewModelTest {
    private fun viewModel() =
        SettingsComponent.Holder.get().viewModelFactoryProvider.get().create(SettingsAllViewModel::class.java)

    @Test
    fun chosenStartTabIsKeptAndNamed() {
        val settings = viewModel()
        settings.settingsRepository.setSelectedIndex(settings.tabTitles.indexOf(R.string.my_publications))
        // A fresh view model reads the title, so the result comes from the stored index and not
        // from the first instance.
        assertEquals(R.string.my_publications, viewModel().getDefaultTabTitle())

        settings.settingsRepository.setSelectedIndex(9)
        assertEquals(R.string.downloaded, viewModel().getDefaultTabTitle())
    }

    @Test
    fun seventhTapOnTheVersionTurnsDebugModeOn() {
        val settings = viewModel()
        var enabled = 0
        repeat(6) { settings.processDebugToggle { enabled++ } }
        assertFalse(settings.settingsRepository.isDebugEnabled())
        settings.processDebugToggle { enabled++ }
        assertTrue(settings.settingsRepository.isDebugEnabled())
        // The counter shows the callback ran just once across all seven calls.
        assertEquals(1, enabled)
    }
}
