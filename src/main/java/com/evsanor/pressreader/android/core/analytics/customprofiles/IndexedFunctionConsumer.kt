package com.evsanor.pressreader.android.core.analytics.customprofiles

import iq.e_2

class IndexedFunctionConsumer(private val function: (Any) -> Any?, private val kind: Int) : e_2<Any> {

    override fun accept(t: 
      Any) {
       // With only an else branch, kind is ignored and the function is always invoked.
       when (kind) {

            else -> function(t)
        }
    }
}
