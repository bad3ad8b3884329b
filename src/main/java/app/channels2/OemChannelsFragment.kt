/*
 * Presents a dismissable list of channels loaded by a PriteTecViewModel. On creating its view it
 * seeds the model with the followed channel ids from its arguments, wires the close and status
 * buttons, tints the toolbar as the list scrolls, and observes the model's results.
 * ChannelsListLambda renders those results into the list and status view. Picking a channel hands
 * its id back through a fragment result.
 */
package app.channels2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewer.BaseFragment
import com.evsanor.pressreader.android.newspaperview.ActionClickListener
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.zubeteandroid.R
import app.account.ContextResources
import app.di4.AppContainer
import app.pritetec.PriteTecViewModel

class OemChannelsFragment : BaseFragment() {

	internal lateinit var viewModel: PriteTecViewModel

	var channelsList: RecyclerView? = null
	var statusView: LoadingStatusView? = null

	override fun onAttach(context: Context) {
		super.onAttach(context)

        activity?.apply { AppContainer.peekInstance().storage.attachActivity(this) }
	}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewModel = PriteTecViewModel(ContextResources(requireContext()))

        val followIds = arguments?.getStringArrayList("CHANNEL_CIDS")?.toList() ?: emptyList()
        // Followed ids are seeded and loading is started only when the model has none yet; a
        // missing CHANNEL_CIDS argument gives an empty list.
        if (viewModel.followedIds == null) {
            viewModel.followedIds = followIds
            viewModel.loadFollowing()
        }

        return inflater.inflate(R.layout.oem_channels, container, false).apply {
            channelsList = findViewById(R.id.oem_channels_list)
            statusView = findViewById(R.id.oem_channels_loading_status_view)

            channelsList?.let { list ->
                val toolbar = findViewById<Toolbar>(R.id.oem_channels_toolbar)
                list.layoutManager = LinearLayoutManager(list.context)
                list.addOnScrollListener(ToolbarScrollListener(toolbar))
            }

            findViewById<View>(R.id.oem_channels_close)
                .setOnClickListener(ChannelsClickHandler(this@OemChannelsFragment, 0))

            statusView?.button?.setOnClickListener(ActionClickListener(this@OemChannelsFragment, 1))

            // Observing with the view lifecycle owner stops delivery once the view is destroyed.
            viewModel.resultLiveData.observe(viewLifecycleOwner, androidx.lifecycle.Observer(ChannelsListLambda(this@OemChannelsFragment)))
        }
    }

    override fun onDestroyView() {
		super.onDestroyView()
		// Dropping the view references lets the destroyed views be collected while the fragment
		// lives on.
		channelsList = null
		statusView = null
	}

	companion object { }
}
