package publications.hub

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.atomic.AtomicReference

/** Rebuilds the details for [cid] when the selected service changes from the one last seen. */
class ArticlesResultObserver(
    private val lastService: AtomicReference<Service?>,
    private val cid: String,
    private val viewModel: PublicationDetailsViewModel
) : Observer<Service> {
    override fun onChanged(value: Service) {
        if (lastService.getAndSet(value) != value) {
            viewModel.updatePublicationDetails(cid)
            viewModel.loadEditionMode()
            viewModel.updateSubscribeButton()
        }
    }
}
