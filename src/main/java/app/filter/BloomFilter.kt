package app.filter

import app.filter.data.FilterData

/** The hotspot access-point filter; it matches nothing until its data is loaded. */
class BloomFilter {
    @JvmField var data: FilterData? = null
}
