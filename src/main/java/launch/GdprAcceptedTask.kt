package launch

import com.evsanor.pressreader.android.oem.MainViewModel

/** After the consent is given, the launch flow goes on from where it stands. */
class GdprAcceptedTask(private val viewModel: MainViewModel) : Runnable {
    override fun run() = viewModel.continueFlow()
}
