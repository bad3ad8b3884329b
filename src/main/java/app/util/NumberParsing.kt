package app.util

/** The number this text holds, or [default] when it holds none. */
fun String.parseNumber(default: Double): Double = trim().toDoubleOrNull() ?: default
