/*
 * Adapts an untyped action into an RxJava Consumer whose behavior is fixed by the mask given at
 * construction. For masks 0 through 7, each value is passed to the action, which is cast to a
 * one-argument function. For any other mask, the action must be a CollectionEditDialog and each
 * value a CollectionEditEvent, and the event's state decides how the dialog is updated.
 */
package app.analytics2

import android.view.View
import app.translation.CollectionEditDialog
import editing.CollectionEditEvent
import io.reactivex.rxjava3.functions.Consumer

// Cases 0-7 forward the value to a wrapped function; any other mask applies a collection edit event to its dialog.
class ActionConsumer2(private val action: Any?, mask: Int): Consumer<Any> {

   private val mask: Int = mask

   @Suppress("UNCHECKED_CAST")
   override fun accept(`object`: Any) {
      when(mask) {
         0 -> (action as (Any?) -> Any?).invoke(`object`)
         1 -> (action as (Any?) -> Any?).invoke(`object`)
         2 -> (action as (Any?) -> Any?).invoke(`object`)
         3 -> (action as (Any?) -> Any?).invoke(`object`)
         4 -> (action as (Any?) -> Any?).invoke(`object`)
         5 -> (action as (Any?) -> Any?).invoke(`object`)
         6 -> (action as (Any?) -> Any?).invoke(`object`)
         7 -> (action as (Any?) -> Any?).invoke(`object`)
         else -> {
            // Both casts throw ClassCastException if a non-dialog action or a non-event value
            // reaches this branch.
            val dialog = action as CollectionEditDialog
            val event = `object` as CollectionEditEvent
            // States 2 and 4, and any state not listed, match no branch and leave the dialog
            // unchanged.
            when (event.state) {
               0 -> dialog.deleteCollection(event.collection, null, false)
               1 -> dialog.dismissProgress()
               3 -> {
                  val collection = event.collection
                  dialog.dismissProgress()
                  // The public checkbox is shown only for collection type 2, so a type 1
                  // collection hides it.
                  dialog.publicCheckBox.visibility = if (collection.type != 2) View.GONE else View.VISIBLE
                  dialog.labelNameInput.editText!!.setText(collection.name)
                  dialog.labelNameInput.error = null
                  dialog.publicCheckBox.isChecked = collection.isPublic
                  // The dialog's collection is replaced only after its input views have been
                  // filled from the event.
                  dialog.collection = collection
               }
               5 -> dialog.showError(Exception())
            }
         }
      }
   }
}
