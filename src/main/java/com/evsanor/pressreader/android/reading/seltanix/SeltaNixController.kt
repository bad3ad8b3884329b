package com.evsanor.pressreader.android.reading.seltanix

/** The article screen's controller, as its tool and dialog callbacks name it. */
typealias SeltaNixController = ArticleInteractionBase
