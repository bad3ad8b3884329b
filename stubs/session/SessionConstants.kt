// Stand-in for the session-tracking SDK's constants (not served by Maven).
package session

object SessionConstants {
    /** The page technology values the SDK accepts. */
    @JvmField
    val allowedValues: Set<Int> = (1..20).toSet()
}
