/*
 * Rx success callback that saves a fetched profile list under one fixed key in the manager's
 * persistent list store.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import java.util.List;

import io.reactivex.rxjava3.functions.Consumer;

public final class ProfileListCacheWriter implements Consumer<List<AnalyticProfile>> {

public final ProfileManager manager;
public final String key;

	public ProfileListCacheWriter(ProfileManager manager, String key) {
		super();
		this.manager = manager;
		this.key = key;
	}

	@Override
	public void accept(List<AnalyticProfile> value) {
		// Goes through PreferenceCache.put, which writes to both the memory LRU and
		// SharedPreferences.
		manager.listStore.put(key, value);
	}

}
