/*
 * Discards a list and returns Unit, and LibrarySyncPipeline uses it as its final map.
 */
package app.library.sync

@Suppress("DEPRECATION")
class IgnoreListResult : Function1<List<*>, Unit> {
    constructor() {
    }
    override fun invoke(p1: List<*>) {
    }
}
