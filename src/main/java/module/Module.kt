package module

/** A script module the reader's web view loads: the key it is loaded by and where its source is. */
class Module(val key: String, val url: String) {
    companion object {
        @JvmStatic
        fun sourceUrl(module: Module): String = module.url
    }
}
