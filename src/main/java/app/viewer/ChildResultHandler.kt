package app.viewer

import android.content.Intent

/** A fragment that handles the result a child fragment delivers; true when handled. */
interface ChildResultHandler {
    fun onChildResult(fragment: BaseFragment2, requestCode: Int, resultData: Intent?): Boolean
}
