package navigation

import android.content.Intent

/** A screen that takes the result of the sign-in screen it started (request code 2002). */
interface ServiceAction {
    fun onResult(requestCode: Int, resultCode: Int, data: Intent?)
}
