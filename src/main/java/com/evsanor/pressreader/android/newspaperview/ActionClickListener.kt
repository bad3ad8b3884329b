/*
 * Routes one click to one of three actions picked by callId, with target cast to the type that
 * action expects. 0 switches page mode on a page toolbar, 1 clears error states and reloads
 * followed channels, and any other value opens a search view for typing.
 */
package com.evsanor.pressreader.android.newspaperview

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.evsanor.pressreader.android.search.SearchView
import app.account.Resource
import app.account.isError
import app.events.ToolbarItem
import app.channels2.OemChannelsFragment

class ActionClickListener(
    val target: Any,
    val callId: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // A target of the wrong type for its callId throws ClassCastException.
        when (callId) {
            0 -> with(target as PageViewToolbar) {
                postAction(ToolbarItem.ToolbarAction.PageMode, null)
            }
            1 -> with(target as OemChannelsFragment) {
                with(viewModel) {
                    with(followingRepository) {
                        // An error in either resource clears both, so the reload starts from
                        // empty.
                        if (catalogResource.isError || newspapersResource.isError) {
                            catalogResource = Resource.EmptyResource()
                            newspapersResource = Resource.EmptyResource()
                        }
                    }
                    followingState.takeIf {
                        it is Resource.ErrorResource
                    }?.let {
                        followingState = Resource.EmptyResource()
                        channelsHelper.clearResults()
                    }
                    // Runs whether or not any state was reset.
                    loadFollowing()
                }
            }
            else -> with(target as SearchView) {
                // Expands the search view before focusing its field and showing the soft keyboard.
                isIconified = false
                searchEdit.requestFocus()
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(searchEdit, 0)
            }
        }
    }
}
