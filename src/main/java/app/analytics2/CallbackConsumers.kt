package app.analytics2

/** The consumers that hand each value to a wrapped one-argument function, under the search handlers' names. */
typealias CallbackConsumer1 = account.CallbackConsumer2
typealias CallbackConsumer2 = account.CallbackConsumer2
