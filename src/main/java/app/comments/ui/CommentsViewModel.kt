package app.comments.ui

import androidx.lifecycle.ViewModel
import com.evsanor.pressreader.android.core.ServiceManager

/** The comments screen's view model, over the services the comments are read from and posted to. */
class CommentsViewModel(@JvmField val serviceManager: ServiceManager) : ViewModel()
