package listeners

import android.view.View
import app.account.IssueDetails
import app.di4.AppContainer
import app.navigation.MainActivity
import java.text.SimpleDateFormat
import java.util.Locale

/** The listen button of a library row: opens the issue's radio screen in the main router. */
class ListenClickListener(
    private val activity: MainActivity,
    private val item: IssueDetails,
    private val serviceName: String?
) : View.OnClickListener {
    override fun onClick(view: View) {
        val date = item.issueDate?.let { SimpleDateFormat("yyyyMMdd", Locale.US).format(it) }
        AppContainer.peekInstance().favoritesStore.openIssueDetails(activity.getMainRouter(), item.title, item.cid, date, serviceName)
    }
}
