package com.evsanor.pressreader.android.ui

import app.data.NewspaperDao
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The newspapers of a title per (service, cid), read from the catalog: observers of a key get the
 * last list loaded for it and every later one.
 */
class IssueListLoader(private val catalog: NewspaperDao) {
    private val lists = HashMap<Pair<Service?, String?>, BehaviorSubject<List<Publication>>>()
    private val requests = CompositeDisposable()

    /** Drops the loaded lists and the requests still running. */
    @Synchronized
    fun clear() {
        requests.clear()
        lists.clear()
    }

    @Synchronized
    fun observe(key: Pair<Service?, String?>): Observable<List<Publication>> =
        lists.getOrPut(key) { BehaviorSubject.create() }

    /** Queries the catalog with [filter] (null: all newspapers) narrowed to the key's cid and service. */
    fun load(key: Pair<Service?, String?>, filter: NewspaperFilter?) {
        val query = (filter ?: createAllFilter()).apply {
            cid = key.second
            key.first?.let { setService(it) }
        }
        val target = observe(key) as BehaviorSubject<List<Publication>>
        requests.add(catalog.queryAsync(query).subscribe(target::onNext) { e ->
            synchronized(this) { if (lists[key] === target) lists.remove(key) }
            target.onError(e)
        })
    }
}
