package app.data

/** Something that loads its data when asked (BundleLoader's other kind). */
interface DataLoader {
    fun load(): Any?
}
