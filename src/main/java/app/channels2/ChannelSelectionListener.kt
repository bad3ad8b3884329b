package app.channels2

import com.evsanor.pressreader.android.core.catalog.Publication
import androidx.fragment.app.setFragmentResult
import androidx.core.os.bundleOf
import app.channels.ChannelAdapter

/**
 * When a channel is picked, posts its cid under SELECTED_CID as the "channels" fragment result on
 * the router fragment, if there is one, then dismisses the channels fragment either way.
 */
class ChannelSelectionListener(private val fragment: OemChannelsFragment) : ChannelAdapter.OnItemSelectedListener {
    override fun onItemSelected(newspaper: Publication) {
        fragment.routerFragment?.apply {
            setFragmentResult("channels", bundleOf("SELECTED_CID" to newspaper.cid))
        }
        fragment.dismiss()
    }
}
