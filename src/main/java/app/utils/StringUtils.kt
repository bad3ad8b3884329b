package app.utils

/**
 * Strips the leading "PR.Android." prefix, so "PR.Android.Main" becomes "Main".
 */
val String.appStripped: String get() = if(this.startsWith("PR.Android."))this.substringAfter("PR.Android.") else this

val CharSequence?.isNotNullOrBlank: Boolean get() = !this.isNullOrBlank()
