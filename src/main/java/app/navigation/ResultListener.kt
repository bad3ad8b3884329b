package app.navigation

import android.content.Intent

/** A screen that takes the result of a screen or activity it started, by request code. */
interface ResultListener {
    fun onResult(requestCode: Int, resultCode: Int, data: Intent?)
}
