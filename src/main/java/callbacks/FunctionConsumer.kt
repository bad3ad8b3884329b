package callbacks

/** A plain function as an Rx consumer; the int tells the call sites apart. */
typealias FunctionConsumer = app.sync2.FunctionConsumer
