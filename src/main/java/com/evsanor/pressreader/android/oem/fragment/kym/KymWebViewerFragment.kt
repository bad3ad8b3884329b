/*
 * Shows the page named by the WEB_URL argument in a web viewer with close, back and forward
 * controls, laid out by a view mode read from the URL's query flags. onCreateView wires the
 * controls, stores the mode and starts loading. handleAdditionalParams relies on both the viewer
 * and the stored mode, and uses KEEP if no mode is stored yet. Back and forward clicks arrive
 * through ActionClickListener and ViewClickListener in mode 0.
 */
package com.evsanor.pressreader.android.oem.fragment.kym

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.viewer.WebViewerFragment
import com.evsanor.zubeteandroid.R
import device.DeviceUtils
import logging.Logger

class KymWebViewerFragment(args: Bundle?) : WebViewerFragment(args) {

    enum class ViewMode {
        FULLSCREEN, SMALL, KEEP
    }

    private lateinit var kymWebViewer: KyMWebViewerLayout
    private var buttonBack: View? = null
    private var buttonForward: View? = null

    private var viewMode: ViewMode? = null

    // The first query flag set to 1 among fullscreen, smallview and keep decides the mode
    private fun readViewMode(url: String): ViewMode {
        val uri = Uri.parse(url)
        // Opaque URIs such as mailto: have no readable query, so they get KEEP.
        if (uri.isOpaque) {
            return ViewMode.KEEP
        }

        // Names follow their order in the query, so ?keep=1&fullscreen=1 gives KEEP; values such
        // as 0 or text are passed over.
        for (name in uri.queryParameterNames) {
            val value = uri.getQueryParameter(name)
            if ((value?.toIntOrNull() == 1)) {
                when (name) {
                    "fullscreen" -> return ViewMode.FULLSCREEN
                    "smallview" -> return ViewMode.SMALL
                    "keep" -> return ViewMode.KEEP
                }
            }
        }

        return ViewMode.KEEP
    }

    override fun handleAdditionalParams(uri: Uri): Boolean {
        Logger.instance.setTag("DEBUGDEBUG")
        Logger.instance.log("handleAdditionalParams: $uri")
        // A non-null answer from the viewer is returned as is; only null sends the URI to an
        // ACTION_VIEW activity and pops this fragment.
        return kymWebViewer.handleUriParams(viewMode ?: ViewMode.KEEP, uri, true) ?: run {
            Logger.instance.setTag("DEBUGDEBUG")
            Logger.instance.log("opening: $uri")
            // If startActivity throws, the pop is skipped and the error logged, yet true is still
            // returned.
            try {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                val router = routerFragment
                router?.popFragment()
            } catch (e: Exception) {
                Logger.instance.error(e, "KymWebViewerFragment")
            }
            true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        val controlPanel = view.findViewById<View>(R.id.control_panel)
        kymWebViewer = view.findViewById<View>(R.id.webview) as KyMWebViewerLayout

        // A tap on the outer container closes the viewer just like the close button.
        view.findViewById<View>(R.id.kym_web_viewer_container).setOnClickListener {
            handleCloseClick(it)
        }
        view.findViewById<View>(R.id.button_close).setOnClickListener {
            handleCloseClick(it)
        }

        // These buttons may be absent from the layout, leaving the fields null and the later
        // null-safe calls as no-ops.
        buttonBack = view.findViewById<View?>(R.id.button_back)?.apply {
            setOnClickListener(ActionClickListener(this@KymWebViewerFragment, 0))
        }
        buttonForward = view.findViewById<View?>(R.id.button_forward)?.apply {
            setOnClickListener(ViewClickListener(this@KymWebViewerFragment, 0))
        }
        // Hidden here, the panel is made visible again by every branch of the mode switch below.
        controlPanel.visibility = View.GONE
        updateNavigationButtonsState()

        val offerWebUrl = args.getString("WEB_URL") ?: ""
        viewMode = readViewMode(offerWebUrl)

        kymWebViewer.loadExternalResource(offerWebUrl)

        when (viewMode) {
            ViewMode.SMALL -> {
                controlPanel.visibility = View.VISIBLE
                with(DeviceUtils) {
                    // Only tablets get the fixed box; on phones SMALL looks like any other mode.
                    if (isTablet) {
                        // 600 is scaled by the device scale, e.g. 1200 pixels at scale 2.0, and
                        // pinning all four edges centres the box.
                        val width = (600 * scale).toInt()
                        val height = (600 * scale).toInt()
                        val layoutParams = ConstraintLayout.LayoutParams(width, height)
                        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        val container = view.findViewById<View>(R.id.web_view_container)
                        container.layoutParams = layoutParams
                        controlPanel.visibility = View.VISIBLE
                        val buttonClose = view.findViewById<View>(R.id.button_close)
                        buttonClose?.visibility = View.VISIBLE
                        buttonBack?.visibility = View.GONE
                        buttonForward?.visibility = View.GONE
                    }
                }
            }
            else -> {
                controlPanel.visibility = View.VISIBLE
            }
        }
        return view
    }

    override fun updateNavigationButtonsState() {
        // A button is dimmed to half opacity when the viewer cannot move that way.
        buttonForward?.alpha = if (kymWebViewer.canGoForward()) 1.0f else 0.5f
        buttonBack?.alpha = if (kymWebViewer.canGoBack()) 1.0f else 0.5f
    }

    internal fun handleCloseClick(view: View) {
        val router = routerFragment
        router?.handleBack()
    }

    /**
     * Moves only when history allows, so clicks at either end do nothing.
     */
    internal fun handleGoBackClick(view: View) {
        if (kymWebViewer.canGoBack()) {
            kymWebViewer.goBack()
        }
    }

    internal fun handleGoForwardClick(view: View) {
        if (kymWebViewer.canGoForward()) {
            kymWebViewer.goForward()
        }
    }

    override val layoutResId: Int
        get() = R.layout.kym_web_viewer
}
