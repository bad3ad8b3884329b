package featured

import android.content.ComponentName
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di4.AppContainer
import app.media.MediaLibrary
import app.media.MediaServiceConnection
import app.network.RequestHelper
import app.provider.NewspaperHolder
import app.radio.RadioIssueRepository
import app.radio.ui.RadioFragment
import app.radio.ui.RadioViewModel
import com.evsanor.pressreader.android.radio.v2.service.RadioService
import io.reactivex.rxjava3.disposables.CompositeDisposable
import me.ReadingMapHelper

/**
 * Gives the radio service and the radio screen what they work with, built from the app container:
 * one radio issue repository and media library for the service, and a view model factory for the
 * screen that connects to the service.
 */
class RadioComponent {
    private val container get() = AppContainer.peekInstance()

    val radioRepository: RadioIssueRepository by lazy {
        RadioIssueRepository(RequestHelper(), NewspaperHolder(container.networkClient))
    }

    fun inject(service: RadioService) {
        service.radioRepository = radioRepository
        service.browseTree = MediaLibrary(
            service, container.networkClient, container.myLibraryCatalog, radioRepository,
            container.serviceManager, CompositeDisposable()
        )
    }

    fun inject(fragment: RadioFragment) {
        fragment.viewModelProvider = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val context = container.context
                return RadioViewModel(
                    MediaServiceConnection(context, ComponentName(context, RadioService::class.java)),
                    container.serviceManager,
                    ReadingMapHelper()
                ) as T
            }
        }
    }

    companion object {
        @JvmStatic
        val component = RadioComponent()
    }
}
