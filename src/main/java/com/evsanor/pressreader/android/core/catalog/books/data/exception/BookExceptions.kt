package com.evsanor.pressreader.android.core.catalog.books.data.exception

/** Why a book could not be opened; each leads the opener to its own dialog. */
class PaidBookException : Exception("Book must be purchased")

class RenewBookFailedException : Exception("Book license could not be renewed")

class BookNotAvailableException : Exception("Book is not available")

class BookCanNotBeOpenedOfflineException : Exception("Book can not be opened offline")

class BookDownloadingLimitException : Exception("Book downloading limit reached")
