package app.account2

/** Refreshes a service's token; its callback hears when the refresh is done. */
object TokenRefresher {
    interface Callback {
        fun onDone()
    }
}
