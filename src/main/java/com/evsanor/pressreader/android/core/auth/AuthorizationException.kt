package com.evsanor.pressreader.android.core.auth

/** An authorization that failed, with the message shown for it and the error behind it. */
class AuthorizationException @JvmOverloads constructor(message: String?, cause: Throwable? = null) : Exception(message, cause)
