package com.evsanor.pressreader.android.core.net.exception

/** The server answered that the issue has to be bought (or a subscription is needed) first. */
class IssueBuyingRequiredException : Exception("IssueBuyingRequired")
