package catalog

/**
 * Options shared by the catalog search APIs: how many items one page asks for.
 */
class ApiOptions(val limit: Int)
