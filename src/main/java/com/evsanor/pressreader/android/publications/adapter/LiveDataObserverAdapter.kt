/*
 * Wraps a Kotlin lambda as a Consumer2 observer. It counts as equal to any other Consumer2
 * FunctionAdapter whose delegate is the same function, and hashes by that function, so two
 * wrappers around one lambda match each other.
 */
package com.evsanor.pressreader.android.publications.adapter

import kotlin.jvm.internal.FunctionAdapter
import lifecycle.Consumer2

class LiveDataObserverAdapter(private val function: (Any?) -> Unit) : Consumer2<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other is Consumer2<*> && other is FunctionAdapter)
            return this.function == other.getFunctionDelegate()

        return false
    }

    override fun hashCode(): Int = function.hashCode()
    override fun accept(value: Any?) = function.invoke(value)
}
