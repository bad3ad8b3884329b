/*
 * Gives any Context its LayoutInflater, through LayoutInflater.from, as a function or property.
 */
package extensions

import android.content.Context
import android.view.LayoutInflater

fun Context.getLayoutInflater(): LayoutInflater = LayoutInflater.from(this)

@get:JvmName("layoutInflaterOf")
val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)
