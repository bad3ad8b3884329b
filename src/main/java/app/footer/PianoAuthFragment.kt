/*
 * Runs Piano ID sign-in and then authorizes with the returned token. The sign-in activity starts
 * on first view creation, and its result comes back to onActivityResult, which first delivers
 * RESULT_OK with an optional back_command intent. On success a request key is fetched and the
 * token is posted with it. The key then goes to the presenter's findService with the app uid while
 * a progress dialog shows. Failures are only logged. The presenter and dialog are set in
 * onViewCreated and must exist before a result arrives.
 */
package app.footer

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.auth2.AuthorizationPresenter
import config.GeneralInfo
import app.di4.AppContainer
import logging.Logger
import app.login.PianoIdConfig
import app.login.PianoIdLauncher
import app.login.PianoIdSdk
import app.login.result.PianoIdResult
import app.newspaper.ui.ServiceLocator
import device.DeviceUtils
import app.viewer.BaseFragment
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.net.RestRequest

class PianoAuthFragment : BaseFragment() {

    companion object {
        private const val REQUEST_CODE = 1
    }

    val pianoIdLauncher = PianoIdLauncher()

    var config: GeneralInfo
    lateinit var checker: AuthorizationPresenter
    lateinit var progressDialog: AlertDialog

    /**
     * Read once at construction from the shared container; its appUid is used after authorization.
     */
    init {
        config = AppContainer.getInstance().appState
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Sign-in is launched from onCreateView only on first creation, not when the view is
        // restored from saved state.
        if (savedInstanceState == null) startActivityForResult(pianoIdLauncher.createIntent(
            requireActivity(),
            PianoIdConfig.Builder(PianoIdSdk.getInstance())
        ), REQUEST_CODE)
        // The fragment shows nothing of its own; this empty container only fills the View return
        // type.
        return FrameLayout(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checker = AppContainer.getInstance().router.createDialogHelper(requireActivity())
        progressDialog = AlertDialog.Builder(requireActivity()).setView(ProgressBar(requireActivity()).also {
            // 16 density-independent units in pixels, e.g. 32 at a density of 2.0.
            val padding = (16 * DeviceUtils.density).toInt()
            it.setPadding(padding, padding, padding, padding)
        }).create()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            // getInt returns 0 for a missing key, so an absent requestForResult counts as
            // not-for-result; with no arguments bundle at all, the comparison is null == 0, which
            // is false.
            val notForResult = arguments?.getInt("requestForResult") == 0
            val result = if (notForResult) null else {
                val backCommand = arguments?.getInt("back_command", -1)
                // back_command defaults to -1 when absent, which gives no result intent; a stored
                // value such as 3 is put into a new Intent.
                if (backCommand != -1) Intent().also {
                    it.putExtra("back_command", backCommand)
                } else null
            }
            // RESULT_OK is delivered whatever the sign-in outcome or resultCode, and before the
            // result is parsed.
            deliverResult(Activity.RESULT_OK, result)

            val parsed = pianoIdLauncher.parseResult(resultCode, data)
            if (parsed != null) {
                when (parsed) {
                    is PianoIdResult.Success -> {
                        val token = parsed.token
                        progressDialog.show()
                        // Exchanges the Piano token for a request key and authorizes with it
                        ServiceLocator.getService().let { service ->
                            RestRequest(service, "ExternalAuth/GetRequestKey").get()
                                .map { it.asJsonObject.get("Key").asString }
                                .flatMap { requestKey ->
                                    val data = JsonObject().apply {
                                        addProperty("token", token?.accessToken)
                                        addProperty("source", "PIANOID")
                                        // Gson stores a null element as JsonNull, so the body
                                        // sends user as an explicit null.
                                        add("user", null)
                                    }
                                    val requestData = JsonObject().apply {
                                        addProperty("Key", requestKey)
                                        add("Data", data)
                                    }
                                    RestRequest(service, "ExternalAuth/AuthorizeExtAuth").apply {
                                        body = requestData.toString()
                                    }.post().map { requestKey }
                                }
                        }.subscribe({
                            checker.findService(it, config.appUid).subscribe({
                                progressDialog.dismiss()
                            }, {
                                progressDialog.dismiss()
                            })
                        }, {
                            // Reached when either REST call fails or the key lookup throws, e.g.
                            // on a response without a Key field.
                            progressDialog.dismiss()
                        })
                    }
                    is PianoIdResult.Failure -> {
                        Logger.tag("Piano")
                        Logger.d(parsed.exception)
                    }
                }
            }
        }
    }
}
