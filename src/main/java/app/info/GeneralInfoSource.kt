package app.info

/** The app and device facts sent with billing and subscription requests. */
data class GeneralInfoSource(
    val appName: String,
    val plainAppName: String,
    val appVersion: String,
    val deviceModel: String,
    val osVersion: String,
    val deviceId: String,
    val language: String,
    val platform: String,
    val buildNumber: Int
)
