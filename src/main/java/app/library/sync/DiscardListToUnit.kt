/*
 * Accepts any list, ignores it and returns Unit.
 */
package app.library.sync

@Suppress("DEPRECATION")
class DiscardListToUnit : Function1<List<*>, Unit> {
    constructor() {
    }
    override fun invoke(p1: List<*>): Unit {
    }
}
