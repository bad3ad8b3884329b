/*
 * appStripped removes a fixed leading prefix and returns other strings unchanged; the contract
 * lets callers smart-cast the receiver to non-null after a true result.
 */
package app.utils

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

val String.appStripped: String get() = if(this.startsWith("PR.Android."))this.substringAfter("PR.Android.") else this

@OptIn(ExperimentalContracts::class)
fun CharSequence?.isNotNullOrBlank(): Boolean {
    contract { returns(true) implies (this@isNotNullOrBlank != null) }
    return !this.isNullOrBlank()
}
