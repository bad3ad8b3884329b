package app.bundles

/**
 * The status of a user's bundle product, named by the server's status-name attribute; an unknown
 * name fails valueOf.
 */
enum class StatusType { Active }
