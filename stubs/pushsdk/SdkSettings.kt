// Stand-in for the push SDK's global settings (its Maven artifact is not served).
package pushsdk

object SdkSettings {
    @JvmStatic
    var appName: String? = null
}
