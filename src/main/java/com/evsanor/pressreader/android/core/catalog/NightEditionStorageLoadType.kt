package com.evsanor.pressreader.android.core.catalog

import com.google.gson.reflect.TypeToken

/** The stored form of the night-edition entries. */
class NightEditionStorageLoadType : TypeToken<List<CategoryLoader.CategoryEntry>>()
