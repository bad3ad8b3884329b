/*
 * Holds a service activation: user, activation number, server URL and validity.
 */
package app.dq

data class DqActivation(
        val serviceName: String,
        val userName: String?,
        val activationNumber: String?,
        val serverUrl: String?,
        val isValid: Boolean)
