package app.viewer

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.account.DialogClickHandler
import app.di4.AppContainer
import app.navigation.BaseRouter
import app.navigation.MainActivity
import app.newspaper.ui.IdleTimeoutActivity
import device.DeviceUtils
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.zubeteandroid.R
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * The base of the app's screens: result delivery to a target fragment, routers, progress and
 * alert dialogs, and back handling for the router stacks.
 */
open class BaseFragment2(bundle: Bundle? = null) : DialogFragment() {

    init {
        if (bundle != null) arguments = bundle
    }

    companion object {
        private const val KEY_UID = "base.fragment.uid"
        private const val KEY_TARGET_UID = "base.fragment.target.uid"

        /** A target matches by the instanceId stored as targetUid. */
        private fun isTargetFragment(m: BaseFragment2, f: Fragment) =
            f is BaseFragment2 && f.instanceId == m.targetUid

    }

    private var progressDialog: ProgressDialog? = null
    internal var cachedFragment: WeakReference<Fragment>? = null
    internal var targetUid: String? = null
    val subscriptions = io.reactivex.rxjava3.disposables.CompositeDisposable()

    val useDialogRouter: Boolean = DeviceUtils.isTablet()

    val requestCode: Int
        get() {
            // A missing arguments bundle or a missing key both give -1, meaning no result is
            // expected.
            return arguments?.getInt("requestForResult", -1) ?: -1
        }

    /**
     * A fresh random id for each instance; onViewStateRestored replaces it with the saved one so
     * the identity survives recreation.
     */
    internal var uid = UUID.randomUUID().toString()

    /** The id the router stacks name this fragment's back-stack entry by. */
    val instanceId: String
        get() = uid

    /** The fragment that receives this one's result. */
    fun setTargetBaseFragment(target: BaseFragment2?) {
        cachedFragment = target?.let { WeakReference<Fragment>(it) }
        targetUid = target?.instanceId
    }

    /** The fragment set by setTargetBaseFragment, found again after recreation. */
    val targetBaseFragment: Fragment?
        get() = findTargetFragment()

    /** True when the back press was used here; routers pop the fragment otherwise. */
    open fun handleBack(): Boolean = false

    open val topBaseFragment: BaseFragment2?
        get() = null

    open val topFragment: Fragment?
        get() = null

    /** A child fragment aimed at this one finished with resultCode; true when handled. */
    open fun onFragmentResult(fragment: BaseFragment2, resultCode: Int, data: Intent?): Boolean = false

    /** Finishes with resultCode, handing it to the target fragment; true once delivered. */
    fun finishWithTargetController(resultCode: Int): Boolean {
        deliverResult(resultCode, null)
        return true
    }

    internal fun deliverResult(resultCode: Int, data: Intent?) {
        // The host is read before the fragment leaves it: a popped fragment has no activity.
        val activity = activity
        val target = targetBaseFragment
        // On tablets the fragment is shown as a dialog and dismissed at once; otherwise it is
        // popped from the enclosing RouterFragment.
        if (useDialogRouter) {
            dismissNow()
        } else if (!isResumed) {
            // Closed while its own showing runs (from onViewCreated): the pop waits for that transaction.
            getRouterFragment()?.childFragmentManager?.popBackStack()
        } else {
            getRouterFragment()?.popFragment()
        }
        val requestCode = requestCode
        // A result is forwarded only when a request code was supplied and the host is
        // MainActivity.
        if (requestCode != -1 && activity is MainActivity) {
            activity.handleFragmentResult(requestCode, resultCode, data)
        }
        (target as? BaseFragment2)?.onFragmentResult(this, resultCode, data)
    }

    private fun findTargetFragment(): Fragment? {
        // The cached weak reference is consulted first; a collected or unset target falls back to
        // scanning the managers.
        var f = cachedFragment?.get()
        if (f != null) {
            return f
        }
        var activity = activity
        if (activity != null) {
            val fragments = activity.supportFragmentManager.fragments
            f = fragments.firstOrNull { isTargetFragment(this, it) }
            if (f != null) {
                return f
            }
            // Only one level of child fragments is searched; deeper nesting is never found.
            for (fragment in fragments) {
                val childFragments = fragment.childFragmentManager.fragments
                f = childFragments.firstOrNull { isTargetFragment(this, it) }
                if (f != null) {
                    return f
                }
            }
        }
        return null
    }

    /** The arguments bundle; an empty one is set when the fragment was created without. */
    fun getArgs(): Bundle = arguments ?: Bundle().also { arguments = it }

    @get:JvmName("argsValue")
    val args: Bundle
        get() = getArgs()

    /** The app's router, which opens screens. */
    @get:JvmName("pageControllerValue")
    val pageController: BaseRouter
        get() = AppContainer.peekInstance().pageController

    /** The app's screen router (also callable as a function). */
    fun getPageController(): BaseRouter = pageController

    /** The bottom navigation bar of the app. */
    val navController: app.navigation.NavigationBarController
        get() = AppContainer.peekInstance().navigationBarController

    /** The enclosing router, for callers that read it as a property. */
    @get:JvmName("routerFragmentValue")
    val routerFragment: RouterFragment?
        get() = getRouterFragment()

    fun getRouterFragment(): RouterFragment? {
        var fragment: Fragment? = this
        // Walks up the parents and returns the nearest RouterFragment, or null when none encloses
        // this fragment.
        while (fragment?.parentFragment != null) {
            if (fragment.parentFragment is RouterFragment) {
                return fragment.parentFragment as RouterFragment
            }
            fragment = fragment.parentFragment
        }
        return null
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    val isFinishing: Boolean
        get() {
            val activity = activity
            // A detached fragment counts as finishing, so UI calls are skipped when there is no
            // activity.
            return activity == null || activity.isFinishing
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        targetUid?.let { uid ->
            outState.putString(KEY_TARGET_UID, uid)
        }
        outState.putString(KEY_UID, uid)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_UID)) {
                // A key present with a null value still yields a new random id rather than a null
                // uid.
                uid = savedInstanceState.getString(KEY_UID) ?: UUID.randomUUID().toString()
            }
            if (savedInstanceState.containsKey(KEY_TARGET_UID)) {
                targetUid = savedInstanceState.getString(KEY_TARGET_UID)
            }
        }
    }

    fun showAlertDialog(title: String, msg: String, r: Runnable?) {
        val v = view
        if (!isFinishing && v != null) {
            val builder = AlertDialog.Builder(v.context)
            builder.setTitle(title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.btn_ok), DialogClickHandler(r, 1))
                    .show()
        }
    }

    fun showKeyboard(doShow: Boolean, editText: View?) {
        // Without a view there is neither a context nor a window token, so nothing is done.
        if (view != null && view?.context != null) {
            val imm = view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (doShow && editText != null) {
                imm.showSoftInput(editText, 0)
            } else {
                imm.hideSoftInputFromWindow(view?.windowToken, 0)
            }
        }
    }

    fun showProgressDialog(listener: DialogInterface.OnCancelListener? = null, cancelable: Boolean = false): Dialog? {
        activity?.let {
            showProgressDialog(it.getString(R.string.dlg_processing), null, cancelable, listener)?.let {
                return it
            }
        }
        return null
    }

    private fun showProgressDialog(
        message: String,
        title: String?,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ): Dialog? {
        // Any previous dialog is dismissed first, so at most one progress dialog is held at a
        // time.
        hideProgressDialog()

        val progressDialog = AppContainer.peekInstance().dataStore.createProgressDialog(requireContext(), message, false, null)
        // The cancelable flag passed in is not applied here; only touches outside are disabled
        // explicitly.
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setOnCancelListener(ProgressDialogCancelListener(this, cancelListener))
        this.progressDialog = progressDialog
        progressDialog.show()
        return progressDialog
    }

    fun finish() {
        deliverResult(Activity.RESULT_CANCELED, null)
    }

    @get:JvmName("activityAsBaseValue")
    val activityAsBase: IdleTimeoutActivity?
        get() = activity as IdleTimeoutActivity?

    /** The hosting activity as the app's base activity, or null (also callable as a function). */
    fun getActivityAsBase(): IdleTimeoutActivity? = activityAsBase

    /** The hosting activity as the router host, or null when it hosts no routers. */
    val activityAsMain: app.navigation.MainActivity?
        get() = activity as? app.navigation.MainActivity

    /** The dialog router of the hosting activity, when it hosts routers. */
    @get:JvmName("dialogRouterValue")
    val dialogRouter: RouterFragment?
        get() = (activity as? MainActivity)?.getDialogRouter()

    fun getDialogRouter(): RouterFragment? = dialogRouter

    /** The main router of the hosting activity, when it hosts routers. */
    @get:JvmName("mainRouterValue")
    val mainRouter: RouterFragment?
        get() = (activity as? MainActivity)?.getMainRouter()

    fun getMainRouter(): RouterFragment? = mainRouter

    /** Finishes with resultCode and data, handing them to the fragment or activity that asked. */
    fun setResult(resultCode: Int, data: Intent?) = deliverResult(resultCode, data)
}
