package app.books3

import io.reactivex.rxjava3.core.Single

import catalog.ApiOptions
import app.catalog.Interest
import catalog.TagSearchApi
import com.evsanor.pressreader.android.core.Service

class InterestsRepository constructor(private val service: Service) {
  private val interestsCache = TagSearchApi(ApiOptions(150))
  private val suggestedInterests = arrayListOf<Interest>()
  private val pendingInterests = arrayListOf<Interest>()
  val pageSize = 150
  private val interests = arrayListOf<Interest>()
  /** The interests loaded so far for the current query. */
  val loadedInterests: MutableList<Interest> get() = interests
  var offset = 0
  var query = ""

  /**
   * Only items missing from interests are appended. The return value is the count added, so
   * duplicates are excluded. For example, [a, b] merged with [b, c] adds c and returns 1.
   */
  fun addNewInterests(
      interests: MutableList<Interest>,
      newInterests: List<Interest>
  ): Int {
    var newCount = 0
    newInterests.forEach {
      if (!interests.contains(it)) {
        interests.add(it)
        newCount++
      }
    }
    return newCount
  }

  @Synchronized
  fun loadInterests(): Single<List<Interest>> {
    // An empty query yields an empty list without making a search.
    if (query.isEmpty()) return Single.just(listOf())
    return interestsCache.searchTags(service, query, offset).map {
      val newInterestCount = addNewInterests(interests, it)
      // The offset advances by the size of the page, whether or not its interests were new.
      offset += it.size
      it
    }
  }
}
