/*
 * Adapts one stored owner object to several callback interfaces. Each method casts owner to the
 * type its own interface needs, so an instance works only through the interface that matches the
 * object passed in, and any other call fails with a ClassCastException.
 */
package app.account2

import android.content.Intent
import callbacks.PairConsumer
import callbacks.PairFunction
import choices.ChoiceList
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.view.CreatePageSetContextView
import dialogs.AccountDialog
import popups.FollowUpDialog
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.OnCompleteListener

class CallbackAdapter(
    val owner: Any?
) : OnCompleteListener<Any?>, PairConsumer, ChoiceList.OnItemChosen, PairFunction {

    override fun onComplete(task: Task<Any?>) {
        // Runs whatever the task's outcome was, because the task is never inspected.
        WakefulIntents.release(owner as Intent)
    }

    override fun accept(o: Any?, o1: Any?) {
        owner as (Any?, Any?) -> Unit
        return owner.invoke(o, o1)
    }

    override fun onItemChosen(i: Int) {
        val dialog = owner as AccountDialog
        dialog.dismiss()
        // The chosen index i is ignored. The follow-up dialog opens on the dismissed dialog's host
        // context.
        FollowUpDialog(dialog.hostContext).show()
    }

    override fun apply(o: Any?, o1: Any?): Any? {
        owner as CreatePageSetContextView
        // A null map is allowed and is returned unchanged after same() has used it along with the
        // JSON element.
        val map = o as HashMap<*, *>?
        CreatePageSetContextView.same(owner, map, o1 as JsonElement?)
        return map
    }
}
