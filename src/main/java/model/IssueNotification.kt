package model

import com.evsanor.pressreader.android.core.Service

/** An issue the reader has to buy before the radio can play it, and the service to buy it on. */
class IssueNotification(val issueId: String, val service: Service?)
