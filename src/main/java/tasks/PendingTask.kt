package tasks

/** A task that has been started and whose end its listeners wait for. */
interface PendingTask
