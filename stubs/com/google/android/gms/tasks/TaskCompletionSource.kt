// Stand-in for Google Play services' TaskCompletionSource (not served by Maven Central): the
// producer side of a Task, completed once with a result.
package com.google.android.gms.tasks

class TaskCompletionSource<T> {
    var task: Task<T>? = null
        private set

    fun setResult(result: T) {
        task = Task(result)
    }
}
