package launch

import android.os.Bundle
import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.MainNavigationEvent

/** Opens what the launch flow asks for in the main activity's routers. */
class NavigationEventHandler(private val main: Main) : Observer<MainNavigationEvent?> {
    override fun onChanged(value: MainNavigationEvent?) {
        when (value) {
            is MainNavigationEvent.OpenAuthorization -> main.navigationController.openAuthorization(
                main.dialogRouterFragment,
                Bundle().apply { putBoolean("can_skip", value.canSkip) },
                main.loginRequestCode
            )
            is MainNavigationEvent.OpenNextScreen -> main.viewModel.continueFlow()
            is MainNavigationEvent.CloseScreen -> main.dialogRouterFragment.popFragment()
            is MainNavigationEvent.OpenDestination -> main.openStartScreen()
            null -> Unit
        }
    }
}
