package app.filter.data

/** The bits of a bloom filter and how many hashes probe it. */
class FilterData(@JvmField val hashCount: Int, @JvmField val bitCount: Long, @JvmField val bits: ByteArray) {
    companion object {
        /** The int's bits read as an unsigned number. */
        @JvmStatic
        fun toUnsigned(value: Int): Long = value.toLong() and 0xFFFFFFFFL
    }
}
