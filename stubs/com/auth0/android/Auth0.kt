// Stand-in for the Auth0.Android SDK's account holder (com.auth0.android.Auth0), which Maven Central
// does not serve: the client id and the tenant domain the web logout goes to.
package com.auth0.android

class Auth0(val clientId: String, val domain: String) {
    /** The tenant's base URL, e.g. https://tenant.auth0.com/. */
    fun getDomainUrl(): String = if (domain.startsWith("http")) domain.trimEnd('/') + "/" else "https://$domain/"
}
