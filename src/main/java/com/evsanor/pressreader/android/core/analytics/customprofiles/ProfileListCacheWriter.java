package com.evsanor.pressreader.android.core.analytics.customprofiles;

import java.util.List;

import iq.e_2;

/**
 * Saves a fetched issue profile list under its "publicationId/issueId" key in the persistent list
 * store.
 */
public final class ProfileListCacheWriter implements e_2<List<AnalyticProfile>> {

public final ProfileManager manager;
public final String key;

	public ProfileListCacheWriter(ProfileManager manager, String key) {
		super();
		this.manager = manager;
		this.key = key;
	}

	@Override
	public void accept(List<AnalyticProfile> value) {
		manager.listStore.put(key, value);
	}

}
