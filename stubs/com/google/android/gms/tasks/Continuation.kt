// Stand-in for Google Play services' Continuation (not served by Maven Central): turns a completed
// Task into the result of the next step.
package com.google.android.gms.tasks

fun interface Continuation<T, R> {
    fun then(task: Task<T>): R
}
