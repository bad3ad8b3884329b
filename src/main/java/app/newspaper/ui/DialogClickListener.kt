/*
 * Handles a dialog button click in one of two ways chosen by mode, casting target, context and
 * callback to the types that branch needs. Mode 0 saves the Wi-Fi-only data access checkbox and
 * marks a library item remote-only. It posts a library change only when the stored setting flips,
 * then runs an optional follow-up action. Any other mode closes the dialog, shows a progress
 * dialog and runs a DelayedActionRunnable for a service on the IO scheduler. The progress dialog
 * is dismissed back on the main thread, and the subscription is held in the fragment's composite
 * disposable.
 */
package app.newspaper.ui

import ui.BaseActivity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.widget.CheckBox
import app.consumers.MyLibraryCatalog
import app.consumers.MyLibraryItem
import app.di4.AppContainer
import app.fragment.listeners.DismissProgressRunnable
import app.fragment.listeners.MoreFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import on.EventBus
import logging.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.prefs.PreferenceUtils
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import account.DelayedActionRunnable

class DialogClickListener(val target: Any, val context: Any, val callback: Any?, val mode: Int) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when (mode) {
            0 -> {
                val checkBox = target as CheckBox
                val item = context as MyLibraryItem
                val action = callback as Runnable?
                val changed = (checkBox.isChecked != AppContainer.peekInstance().userPreferences.isDataAccessWifi())
                val userPreferences = AppContainer.peekInstance().userPreferences
                val checked = checkBox.isChecked
                PreferenceUtils.putBoolean(userPreferences.preferences, "data_access_wifi", checked)
                item.isRemoteOnly = true
                if (changed) {
                    EventBus.instance.post(MyLibraryCatalog.LibraryChangedEvent())
                }
                if (action != null) {
                    // A failing follow-up action is logged and reported instead of being thrown
                    // out of the click handler.
                    try {
                        action.run()
                    } catch (e: Throwable) {
                        Logger.error(e)
                        AppContainer.peekInstance().reporter.report(e)
                    }

                }
                return
            }
            else -> {
                val fragment = target as MoreFragment
                val activity = context as BaseActivity
                val service = callback as Service?
                if (!fragment.isFinishing) {
                    di.dismiss()
                    val dialog = ProgressDialog.show(activity, "", AppContainer.peekInstance().resources.getText(R.string.dlg_processing))
                    val disposables = fragment.compositionDisposable
                    // A null callback makes service!! throw NullPointerException after the
                    // progress dialog is already showing.
                    val delayedAction = DelayedActionRunnable(service!!, 2)
                    // The action runs on the IO scheduler and completion is delivered on the main
                    // thread, where DismissProgressRunnable can safely close the dialog.
                    val completable: Completable = Completable.fromAction(delayedAction).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    val dismissAction = DismissProgressRunnable(fragment, dialog)
                    val observer = completable.subscribe(dismissAction)
                    // Putting the subscription in the fragment's composite lets the fragment drop
                    // the pending dismiss callback when it disposes that composite.
                    disposables.add(observer)
                }
                return
            }
        }
    }
}
