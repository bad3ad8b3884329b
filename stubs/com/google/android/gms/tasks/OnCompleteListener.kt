// Stand-in for Google Play services' OnCompleteListener (not served by Maven Central): told when a
// Task completes, whether it succeeded or failed.
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
