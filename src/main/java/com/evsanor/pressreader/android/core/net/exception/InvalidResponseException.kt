package com.evsanor.pressreader.android.core.net.exception

/** The server's answer lacks what the request needs. */
class InvalidResponseException : Exception("Invalid response")
