package analytics

/**
 * Search screen events. CompositeAnalyticsTracker hands them only to the trackers that implement
 * this interface.
 */
interface SearchAnalyticsTracker {
    fun onSearchReset() {}
    fun onSearchEnd() {}
    fun onSearchFilter() {}
    fun onSearchCancel() {}
    fun onSearchFilterToggle(visible: Boolean) {}
    fun onSearchSubmit() {}
    fun onSearchSave(saved: Boolean) {}
    fun onSearchPage(page: Int, visible: Boolean) {}
    fun onSearchOpen() {}
    fun onSearchClear() {}
    fun onSearchStart() {}
    fun onSearchClose() {}
    fun onSearchHistory() {}
    fun onSearchResults(empty: Boolean) {}
    fun onSearchModeChanged(enabled: Boolean) {}
}
