package app.exceptions

/** A screen or feature this build of the app does not have. */
class UnsupportedFeatureException(message: String) : UnsupportedOperationException(message)
