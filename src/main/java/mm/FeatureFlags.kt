package mm

import app.account.ValueHolder
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Switches that screens watch as they change: the polyglot and rsp monitors, and the last error
 * (held in a ValueHolder, empty when none).
 */
class FeatureFlags {
    @JvmField val polyglotMonitorFlag: BehaviorSubject<Boolean> = BehaviorSubject.create()
    @JvmField val rspMonitorFlag: BehaviorSubject<Boolean> = BehaviorSubject.create()
    @JvmField val errorState: BehaviorSubject<ValueHolder<Throwable?>> = BehaviorSubject.create()

    companion object {
        @JvmField val instance = FeatureFlags()
    }
}
