// Stand-in for Firebase's component container (firebase-components, not served by Maven here): it
// hands a component the set of registered values of a type.
package com.google.firebase.components

interface ComponentContainer {
    fun <T> setOf(type: Class<T>): Set<T>
}
