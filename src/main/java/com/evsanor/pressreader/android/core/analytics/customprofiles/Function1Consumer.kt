/*
 * Adapts a Kotlin function to an RxJava Consumer. Every kind calls the function with the item and
 * drops its result.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import io.reactivex.rxjava3.functions.Consumer

class Function1Consumer(private val function: (Any) -> Any?, private val kind: Int) : Consumer<Any> {

    override fun accept(t: 
      Any) {
        when (kind) {
            2 -> 
             function(t)
            else -> {
                function(t)
            }
        }
    }
}
