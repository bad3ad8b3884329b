/*
 * SAX start-element handler that builds a HotspotLocation from each element's id, lat, lng and
 * radius attributes and appends it to the shared list passed in.
 */
package app.mirovik;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.mirovik.model.HotspotLocation;

import java.util.List;

import org.xml.sax.Attributes;

import logging.Logger;

public final class HotspotLocationListener implements StartElementListener {

	public final List locations;

	public HotspotLocationListener(List list) {
		this.locations = list;
	}

	@Override
	public final void start(Attributes attributes) {
		List list = this.locations;
		// A missing or malformed number makes parsing throw; the exception is only logged, so that
		// element is skipped and earlier entries stay in the list.
		try {
			list.add(new HotspotLocation(attributes.getValue("id"), Double.parseDouble(attributes.getValue("lat")), Double.parseDouble(attributes.getValue("lng")), Long.parseLong(attributes.getValue("radius"))));
		} catch (Exception e) {
			Logger.log(e);
		}
	}
}
