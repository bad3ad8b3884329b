/*
 * A Callable that sends a "get-titles" request for the repository's service with the default
 * timeout and returns its response tree. The tree is read as soon as the send returns.
 */
package app.catalog6;

import app.catalog4.ServerRequest;

import java.util.concurrent.Callable;

public final class TitlesFetcher implements Callable {
	public final CategoryTreeParser repository;

	public TitlesFetcher(CategoryTreeParser repository) {
		this.repository = repository;
	}

	@Override
	public Object call() {
		final ServerRequest request = new ServerRequest("get-titles", true);
		request.sendRequestWithDefaultTimeout(repository.service, null);
		return request.responseTree;
	}
}
