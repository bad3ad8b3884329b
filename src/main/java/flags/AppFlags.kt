package flags

/** Process-wide flags. */
object AppFlags {
    /** Whether the user has accepted the terms; false until set. */
    @JvmField
    var termsAccepted = false
}
