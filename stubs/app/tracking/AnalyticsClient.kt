// Stand-in for the event-table analytics SDK's client (not served by Maven): logged rows wait per
// table until flush, which moves them to the sent list kept in memory.
package app.tracking

class AnalyticsClient private constructor() {
    private val pending = LinkedHashMap<String, MutableList<Map<String, String>>>()
    val sent = ArrayList<Pair<String, Map<String, String>>>()

    @Synchronized
    fun logEvent(table: String, params: Map<String, String>) {
        pending.getOrPut(table) { ArrayList() }.add(params)
    }

    @Synchronized
    fun flush() {
        pending.forEach { (table, rows) -> rows.forEach { sent.add(table to it) } }
        pending.clear()
    }

    companion object {
        private val instance = AnalyticsClient()

        @JvmStatic
        fun getInstance(): AnalyticsClient = instance
    }
}
