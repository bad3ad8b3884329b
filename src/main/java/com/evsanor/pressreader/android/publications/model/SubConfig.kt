package com.evsanor.pressreader.android.publications.model

import com.google.gson.annotations.SerializedName

/** A section's nested settings ("sub_config"). */
data class SubConfig(
    @SerializedName("sort")
    var sort: Sort? = null
)
