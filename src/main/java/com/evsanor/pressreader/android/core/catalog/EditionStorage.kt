package com.evsanor.pressreader.android.core.catalog

import android.content.Context
import com.google.gson.Gson

/** Where the night-edition entries are kept: the app's preferences, as JSON. */
class EditionStorage(@JvmField val context: Context, @JvmField val gson: Gson)
