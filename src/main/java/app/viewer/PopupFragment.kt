package app.viewer

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.fragment.app.FragmentContainerView
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.zubeteandroid.R
import device.DeviceUtils

/**
 * Hosts a child RouterFragment inside a PopupWindow; width and height survive recreation through
 * the saved state bundle.
 */
class PopupFragment : BaseFragment2() {

    private lateinit var routerContainer: FragmentContainerView
    private lateinit var popupContent: View
    private var contentFragment: BaseFragment2? = null
    private var popupWindow: PopupWindow? = null
    /**
     * DEFAULT_VALUE (0) stands for "not set"; a zero width or height falls back to WRAP_CONTENT on tablets.
     */
    private var popupWidth = DEFAULT_VALUE
    private var popupHeight = DEFAULT_VALUE
    private lateinit var childRouterFragment: RouterFragment

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var root: View? = null
        // Restored before the popup window is built in onViewCreated, so a recreated popup keeps
        // its size.
        savedInstanceState?.let {
            popupWidth = it.getInt("popupWidth")
        }
        savedInstanceState?.let {
            popupHeight = it.getInt("popupHeight")
        }
        // Returned as the fragment view; the popup content stays unattached so the window can host it
        val backgroundView = FrameLayout(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            setBackgroundColor(Color.TRANSPARENT)
        }

        popupContent = inflater.inflate(R.layout.popup_wrapper_layout, container, false)
        root = backgroundView
        routerContainer = popupContent.findViewById<FragmentContainerView>(R.id.popup_fragment_container)
        return root
    }

    override fun onDestroyView() {
        // The dismiss listener is cleared first so that dismissing here does not finish the
        // fragment again while the view is being torn down.
        popupWindow?.setOnDismissListener(null)
        popupWindow?.dismiss()
        popupWindow = null
        showKeyboard(false, null)
        super.onDestroyView()
    }

    override val topBaseFragment: BaseFragment2?
        get() = contentFragment

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        contentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        contentFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("popupWidth", popupWidth)
        outState.putInt("popupHeight", popupHeight)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posted so that the window built below exists and the anchor is attached when it is
        // shown.
        view.post { popupWindow?.showAsDropDown(view) }
        routerContainer.setOnClickListener { }
        childRouterFragment = routerContainer.getFragment<RouterFragment>()
        // After recreation the router already holds the restored child, so that child becomes
        // contentFragment instead of a second root being shown.
        if (childRouterFragment.fragmentCount > 0) {
            contentFragment = childRouterFragment.getFragments()[0] as BaseFragment2
        } else {
            contentFragment?.let {
                childRouterFragment.showRootFragment(it)
            }
        }

        if (popupWindow == null) {
            val content = popupContent
            popupWindow = PopupWindow(content.context)
            val window = PopupWindow(content.context)
            window.contentView = content
            // Phones always get a full-screen popup; tablets use the stored width unless it is
            // not set.
            window.width = if (isTablet) popupWidth.takeIf { it != DEFAULT_VALUE }
                ?: ViewGroup.LayoutParams.WRAP_CONTENT else MATCH_PARENT
            window.height = if (isTablet) popupHeight.takeIf { it != DEFAULT_VALUE }
                ?: ViewGroup.LayoutParams.WRAP_CONTENT else MATCH_PARENT
            // Focusable so the popup takes key input and touches outside it dismiss it.
            window.isFocusable = true
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow = window
        }
        // Set on every onViewCreated, so a reused window gets a listener bound to the current
        // instance.
        popupWindow?.setOnDismissListener { finish() }
    }

    val isTablet: Boolean
        get() = DeviceUtils.isTablet()
}
