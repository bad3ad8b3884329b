// Stand-in for Google Play services' Task (not served by Maven Central): a task that is already
// complete, with the members the app calls.
package com.google.android.gms.tasks

class Task<T>(private val result: T) {
    fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> {
        listener.onSuccess(result)
        return this
    }

    /** The result; a task here never fails, so the exception type is never thrown. */
    fun <X : Throwable> getResult(exceptionType: Class<X>): T = result
}

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}
