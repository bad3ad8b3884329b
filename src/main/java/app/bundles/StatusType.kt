package app.bundles

/**
 * The status of a user's bundle product, named by the server's status-name attribute. The tree
 * names none of its constants, so none are listed here: an unknown name fails valueOf.
 */
enum class StatusType
