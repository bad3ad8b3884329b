package app.utils

/**
 * The bare resource name of a configured name: a package qualifier ("pkg:") and a type prefix
 * ("@string/", "string/") are dropped, so "@com.app:string/home" gives "home".
 */
fun String.stripAppPrefix(): String = substringAfterLast(':').substringAfterLast('/').removePrefix("@")
