package com.evsanor.pressreader.android.radio.net

/** A radio issue answer that lists no article to play. */
class NoArticlesForRadioException : Exception("The issue has no articles for the radio")
