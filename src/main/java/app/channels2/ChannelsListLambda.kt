package app.channels2

import app.ui.bindStatus
import app.cells.CellInfo
import com.evsanor.zubeteandroid.R
import app.account.Resource
import app.channels.ChannelAdapter

/**
 * Renders each channel result: fills the list, creating a ChannelAdapter with a selection listener
 * on first data, and updates the status view with an empty-result message.
 */
class ChannelsListLambda(private val owner: OemChannelsFragment) : (Resource<*>) -> Unit {
    override fun invoke(channels: Resource<*>) {
        val list = channels.getData() as List<CellInfo>?
        owner.channelsList?.apply {
            val adapter = adapter as? ChannelAdapter
            if (adapter == null) {
                this.adapter = ChannelAdapter().apply {
                    submitList(list)
                    listener = ChannelSelectionListener(owner)
                }
            } else {
                // Later results reuse the existing adapter and its listener, only replacing the
                // list.
                adapter.submitList(list)
            }
        }
        owner.statusView?.let { statusView ->
            bindStatus(channels, statusView, null, owner.getString(R.string.channels_empty_result))
        }
    }
}
