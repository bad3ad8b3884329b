/*
 * Binds the premium banner row. Each bind picks a background color for the banner's text container
 * from the current theme and sets a PageActionClickListener built with this delegate. The item
 * itself is never read; only its type, checked in isForPosition, decides that this delegate
 * handles the position.
 */
package account.ui

import account.ui.AccountListAdapter.AccountListener
import app.listeners.PageActionClickListener
import adapters.ItemDelegate
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.zubeteandroid.R
import io.ThemeUtils
import model.PremiumBannerItem
import model.ServiceModel
import views.inflateView

class PremiumBannerDelegate :
    ItemDelegate<List<ServiceModel>> {
    var listener: AccountListener? = null
    override fun isForPosition(items: List<ServiceModel>, position: Int): Boolean {
        return items[position] is PremiumBannerItem
    }

    override fun bindViewHolder(
        items: List<ServiceModel>,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        (holder as PremiumBannerViewHolder).apply {
            val context = itemView.context
            // A dark theme gives colorOverlays, otherwise colorSecondaryVariant. This is a
            // resource id, which getColor below turns into a color int through ContextCompat.
            val textColor =
                if (ThemeUtils.isDarkTheme(context)) R.color.colorOverlays else R.color.colorSecondaryVariant
            // The holder caches no views, so this lookup runs on every bind.
            itemView.findViewById<View>(R.id.llTextContainer)
                .setBackgroundColor(this@PremiumBannerDelegate.getColor(context, textColor))
            itemView.setOnClickListener(PageActionClickListener(this@PremiumBannerDelegate, 1))

        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return PremiumBannerViewHolder(parent.inflateView(R.layout.item_account_banner))
    }

    private fun getColor(context: Context, colorResId: Int): Int {
        return androidx.core.content.ContextCompat.getColor(context, colorResId)
    }

    class PremiumBannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        companion object {
            const val viewType = 0
        }
    }

}
