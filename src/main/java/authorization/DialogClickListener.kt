/*
 * Dispatches a click by kind to one of four actions on the stored target. Kind 0 moves from an
 * authorization dialog to registration, kind 1 submits a BaseUserInfoView, kind 2 opens search
 * from a PaymentOptionsFragment and finishes it, and any other kind creates or updates a
 * collection from a CollectionEditDialog. The collection path builds one RxJava Single, either a
 * REST call or a loader action chosen by NetworkUtils.useRestApi. It then runs a consumer after
 * success, delivers results on the main thread and adds the subscription to the dialog's
 * disposables. A target that does not match its kind makes the cast throw.
 */
package authorization

import io.reactivex.rxjava3.core.Single
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.account.NetworkUtils
import app.catalog4.LoaderResultFunction
import app.comments2.CollectionMapper
import app.comments2.CollectionSaveTask
import app.comments2.CollectionCreateTask
import app.di4.AppContainer
import app.model.CreateCollectionAction
import app.model.UpdateCollectionAction
import app.notifications.ActionConsumer
import app.subscription.PaymentOptionsFragment
import app.translation.CollectionEditDialog
import app.utils.FragmentCallbacks
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.core.analytics.customprofiles.SwitchCallback
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.zubeteandroid.R

// Click handler shared by several screens; kind selects the action for the target.
class DialogClickListener(@JvmField val `target`: Any, @JvmField val kind: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val fragment = `target` as AuthorizationFragment
                val router = fragment.getDialogRouter()
                // Route callbacks are registered only when the account state is not web-enabled
                // and a dialog router exists.
                if (!fragment.viewModel.appConfig.accountState.isWebEnabled
                    && router != null
                ) {
                    val callbacks = FragmentCallbacks()
                    // The attach action is set before the callbacks object is handed to the
                    // router, and FragmentRouteCallback also receives that same callbacks object.
                    callbacks.setAttachAction(FragmentRouteCallback(router, callbacks, fragment))
                    router.addFragmentCallbacks(callbacks)
                }

                // In dialog mode the bundle starts as a copy of the fragment's arguments,
                // otherwise it starts empty.
                val bundle =
                    if (fragment.showsDialog) Bundle(fragment.getArguments()) else Bundle()
                val keys = listOf(
                    "navigate_to_trial_dialog",
                    "show_skip_button",
                    "show_onboarding_text",
                    "skip_registration_confirmation",
                    "requestForResult"
                )


                val keyIterator = keys.iterator()

                // Each listed key is written as a boolean, so a key missing from the arguments, or
                // null arguments, gives false; for example, arguments without "show_skip_button"
                // put false under that key.
                while (keyIterator.hasNext()) {
                    val key = keyIterator.next()

                    val arguments = fragment.getArguments()
                    bundle.putBoolean(key, arguments != null && arguments.getBoolean(key, false))
                }

                // Without a router nothing is opened and the dialog stays open, because dismiss
                // happens only here.
                if (null != router) {
                    val navigationController = AppContainer.peekInstance().navigationController
                    navigationController.openRegistration(router, bundle, fragment.requestCode)
                    fragment.dismiss()
                }
            }

            1 -> {
                val view = `target` as BaseUserInfoView
                view.submit()
            }

            2 -> run {
                val fragment = `target` as PaymentOptionsFragment
                AppContainer.peekInstance().navigationController
                    .openSearchQuery(fragment.getMainRouter(), null)
                fragment.finish()
            }

            else -> run {
                val dialog = `target` as CollectionEditDialog
                // Trimming every character up to a space turns a whitespace-only name into an
                // empty one; the non-null assertion throws if the layout has no edit text.
                val name = dialog.labelNameInput.editText!!.text.toString().trim { it <= ' ' }
                // An empty name only sets an error on the input, with no progress shown and no
                // request made.
                if (TextUtils.isEmpty(name)) {
                    dialog.labelNameInput.error =
                        dialog.context.getString(R.string.error_collection_name_not_empty)
                } else {
                    dialog.showProgress()
                    val disposables = dialog.disposables
                    val repository = dialog.repository
                    val collection = dialog.collection
                    val isPublic = dialog.publicCheckBox.isChecked
                    val request: Single<*>

                    // A null collection means create, as a POST to collections/; otherwise the
                    // existing collection is updated, as a PUT to collections/<id>/ on the REST
                    // path.
                    if (collection == null) {
                        val loader = repository.loader
                        val service = repository.service
                        if (NetworkUtils.useRestApi()) {
                            val restRequest = RestRequest(service, "collections/")
                            val body = JsonObject()
                            body.addProperty("name", name)
                            body.addProperty("isPublic", isPublic)
                            // The JSON body carries just the two fields, for example
                            // {"name":"Reading","isPublic":false}.
                            restRequest.body = body.toString()
                            request = restRequest.post()
                        } else {
                            // The loader's offline action result is passed through
                            // CollectionMapper and then LoaderResultFunction to become the request
                            // Single.
                            val created = loader.findOfflineActionId(service, CreateCollectionAction(name, isPublic))
                            request = created.map(CollectionMapper(name, isPublic)).map(LoaderResultFunction(loader, 2))
                        }
                    } else {
                        val loader = repository.loader
                        val service = repository.service
                        if (NetworkUtils.useRestApi()) {
                            val restRequest = RestRequest(
                                service,
                                String.format("collections/%s/", collection.id)
                            )
                            val body = JsonObject()
                            body.addProperty("name", name)
                            body.addProperty("isPublic", isPublic)
                            restRequest.body = body.toString()
                            request = restRequest.put()
                        } else {
                            val updateAction = UpdateCollectionAction(collection.id, name, isPublic)
                            // a collection with a local id is saved directly, otherwise sent to the loader
                            val saving: io.reactivex.rxjava3.core.Completable
                            if (collection.offlineId != -1L) {
                                saving = io.reactivex.rxjava3.core.Completable.fromAction(CollectionSaveTask(updateAction, collection))
                            } else {
                                // ignoreElement drops the loader's result so that both branches
                                // produce a Completable.
                                saving = loader.findOfflineActionId(service, updateAction).ignoreElement()
                            }
                            // fromCallable defers CollectionCreateTask until subscription, and
                            // andThen starts it only after saving completes, so a failed save
                            // skips it and surfaces the error.
                            val updated = Single.fromCallable(CollectionCreateTask(loader, collection, name, isPublic))
                            request = saving.andThen(updated)
                        }
                    }

                    // The cast lets the REST and loader Singles share one chain; since
                    // doAfterSuccess sits before observeOn, its consumer runs on the thread where
                    // the request emitted.
                    val wrapper = (request as Single<Any>).doAfterSuccess(ActionConsumer(repository, 3))
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    // Success goes to SwitchCallback and any error to the analytics2
                    // ActionConsumer, both on the main thread.
                    val observer = wrapper.subscribe(
                        SwitchCallback(dialog, 6),
                        app.analytics2.ActionConsumer(dialog, 10)
                    )
                    // Keeping the subscription in the dialog's disposables ties its lifetime to
                    // whatever disposes them.
                    disposables.add(observer)
                }
            }
        }
    }
}
