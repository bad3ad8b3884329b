/*
 * Runs one of two RxJava actions picked by the integer code. Code 0 runs the search view model's
 * repository search with the keyword from a freshly built filter. Any other value loads the
 * picker's avatar URL into the host's avatar view.
 */
package app.search

import android.graphics.drawable.Drawable
import app.avatar.AvatarPhotoPicker
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.NoTransition
import io.reactivex.rxjava3.functions.Action

class SearchRunnable(private val what: Any, private val what1:Int) :
    Action {
    override fun run() {
        when(what1){
            0->{
                // The cast throws ClassCastException if code 0 is paired with anything other than
                // a SearchViewModel.
                val search = (what as SearchViewModel)
                val filter = search.buildFilter()
                val keyword = filter.filterKeyword
                // A null or empty keyword skips the search.
                if (!keyword.isNullOrEmpty()) {
                    search.searchRepository.search(keyword)
                }
            }
            else -> {
                val avatar = (what as AvatarPhotoPicker)
                // The request is tied to the avatar view, which is also its target; circleCrop
                // plus NoAnimationFactory show the image cropped round with no fade.
                Glide.with(avatar.host.getAvatarView())
                    .load(avatar.avatarUrl)
                    .apply(RequestOptions().circleCrop())
                    .transition(
                        GenericTransitionOptions<Drawable>()
                            .transition(NoTransition.NoAnimationFactory<Drawable>())
                    )
                    .into(avatar.host.getAvatarView())
            }
        }
    }
}
