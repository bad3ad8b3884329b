package launch

import com.evsanor.pressreader.android.oem.MainViewModel

/** After signing in, the launch flow goes on with the signed-in account. */
class LoginCompletedTask(private val viewModel: MainViewModel) : Runnable {
    override fun run() = viewModel.continueFlow()
}
