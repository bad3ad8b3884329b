/*
 * Two RxJava mappers, chosen by kind through the ISSUE_LIST and PROVIDER_MAP singletons.
 * ISSUE_LIST wraps an XmlNode in a lazy Single over IssueListParser. PROVIDER_MAP turns a JSON
 * array into a map of AuthConfig keyed by provider.
 */
package app.catalog6;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import app.auth.AuthConfig;
import app.xml.XmlNode;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable;

import java.util.HashMap;

public final class CatalogJsonParser implements Function {

	public static final CatalogJsonParser ISSUE_LIST = new CatalogJsonParser(0);
	public static final CatalogJsonParser PROVIDER_MAP = new CatalogJsonParser(1);

	public final int kind;

	public CatalogJsonParser(int kind) {
		this.kind = kind;
	}

	@Override
	public Object apply(Object p0) {
		switch (kind) {
			case 0: {
				XmlNode root = (XmlNode) p0;
				// Parsing waits until the Single is subscribed.
				return new SingleFromCallable<>(new IssueListParser(root));
			}
			default: {
				JsonElement root = (JsonElement) p0;
				final HashMap<String, AuthConfig> map = new HashMap<>();
				// A root that is not a JSON array makes getAsJsonArray throw; an empty array
				// yields an empty map.
				final JsonArray array = root.getAsJsonArray();
				for (JsonElement el : array) {
					AuthConfig config = new Gson().fromJson(el.toString(), AuthConfig.class);
					// If two elements share a provider, the later one replaces the earlier in the
					// map.
					map.put(config.provider, config);
				}
				return map;
			}
		}
	}
}
