package com.evsanor.pressreader.android.core.catalog.data.model

import java.util.Date

/**
 * One recently read issue as the server lists it: the title's cid, the issue date and the size its
 * cover was shown at. Each value but the cid may be missing.
 */
data class RecentlyReadDto(val cid: String, val issueDate: Date?, val width: Int?, val height: Int?)
