// Stand-in for Auth0.Android's AuthenticationException: an error code and its description.
package com.auth0.android.authentication

class AuthenticationException(val code: String, val description: String) : RuntimeException(description)
