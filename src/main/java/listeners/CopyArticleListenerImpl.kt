package listeners

import com.evsanor.pressreader.android.reading.seltanix.dialog.CopyArticleView

/** The copy panel's listener; the panel's back button closes its owner, the copy dialog. */
class CopyArticleListenerImpl(val owner: Any) : CopyArticleView.CopyArticleListener
