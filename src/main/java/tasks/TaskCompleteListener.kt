package tasks

/** Hears that a pending task has ended. */
interface TaskCompleteListener {
    fun onComplete(task: PendingTask)
}
