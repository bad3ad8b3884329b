package app.rx

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler

/** The schedulers the repositories deliver on. */
object Schedulers {
    /** The Android main thread. */
    @JvmStatic
    val main: Scheduler
        get() = AndroidSchedulers.mainThread()
}
