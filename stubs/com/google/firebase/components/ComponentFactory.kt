// Stand-in for Firebase's component factory (firebase-components, not served by Maven here).
package com.google.firebase.components

fun interface ComponentFactory<T> {
    fun create(container: ComponentContainer): T
}
