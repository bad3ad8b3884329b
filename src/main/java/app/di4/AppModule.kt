/*
 * Holds a Context in a field Java reads directly, without a getter.
 */
package app.di4

import android.content.Context

class AppModule(@JvmField val context: Context)
