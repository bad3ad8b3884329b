package app.about

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import config.AppConfiguration
import config.GeneralInfo

/** The About screen's view model: the app's version facts and the edition's configuration. */
class AboutInfo(@JvmField val generalInfo: GeneralInfo, @JvmField val appConfiguration: AppConfiguration) : ViewModel() {
    /** What the user did on the screen, for the fragment to carry out. */
    val events = MutableLiveData<AboutEvent>()

    fun onEvent(event: AboutEvent) {
        events.value = event
    }

    fun post(event: AboutEvent) {
        events.postValue(event)
    }
}
