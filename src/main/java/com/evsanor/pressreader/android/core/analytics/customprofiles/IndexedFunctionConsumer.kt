/*
 * Adapts a Kotlin function to an RxJava Consumer. The when has only an else branch, so kind never
 * changes the call.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import io.reactivex.rxjava3.functions.Consumer

class IndexedFunctionConsumer(private val function: (Any) -> Any?, private val kind: Int) : Consumer<Any> {

    override fun accept(t: 
      Any) {
       when (kind) {

            else -> function(t)
        }
    }
}
