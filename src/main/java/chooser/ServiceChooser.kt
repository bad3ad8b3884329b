package chooser

/** Lets the user pick one of several services to sign in to; owner is the presenter whose context shows the list. */
class ServiceChooser(@JvmField val owner: Any)
