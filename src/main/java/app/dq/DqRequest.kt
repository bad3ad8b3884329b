/*
 * Carries a request type and body with an optional activation; both flags always true.
 */
package app.dq

class DqRequest(
        val activation: DqActivation?,
        val requestType: String,
        val requestBody: String
) {
    val isRetryable: Boolean = true
    val isEnabled: Boolean = true

}
