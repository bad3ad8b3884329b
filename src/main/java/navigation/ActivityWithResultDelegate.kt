package navigation

import android.content.Intent

/** An activity that hands a fragment's result on to whoever asked for it. */
interface ActivityWithResultDelegate {
    fun deliverResult(requestCode: Int, resultCode: Int, data: Intent?)
}
