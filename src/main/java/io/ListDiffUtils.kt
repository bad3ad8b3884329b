package io

import adapters.DiffEquals

/**
 *  Compare two lists of models
 *  with this, we can avoid any equals implementations by calling a specific implementation for the method.
 */
fun List<*>.areContentsEqual(other: List<*>):Boolean{
    // Lists of different length are never equal, which also keeps other[index] in bounds below.
    if (this.size != other.size)
        return false
    this.withIndex().forEach {
        // DiffEquals.accepts is used only when both sides implement it; otherwise plain equals is
        // used.
        if (it.value is DiffEquals && other[it.index] is DiffEquals){
            if (!(it.value as DiffEquals).accepts(other[it.index]))
                return false
        } else if (it.value != other[it.index])
            return false
    }
    return true
}
