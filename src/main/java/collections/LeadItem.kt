package collections

/** The item a group is led by: its first one. */
fun <T> List<T>.leadItem(): T = first()
