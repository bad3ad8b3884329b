/*
 * Takes a Context but stores no property and declares no members.
 */
package app.factory

import android.content.Context

class ContextHolder(context: Context)
