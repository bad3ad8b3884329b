/*
 * Supplies UrlBuilder inputs for one Article. getUrl looks up the thumbnail URL of the active
 * service. getParameters draws the issue id, page number, issue key and version from the article's
 * layout.
 */
package app.service;

import app.account.UrlBuilder;
import app.articles.Article;
import app.catalog4.CatalogRepository;
import app.di4.AppContainer;

import com.evsanor.pressreader.android.core.Service;

import issue.layout.Issue;
import issue.layout.Page;

import org.jetbrains.annotations.NotNull;

public final class ServiceInfoProvider implements UrlBuilder.ParametersProvider {
    public final Article host;

    public ServiceInfoProvider(Article host) {
        this.host = host;
    }

    @Override
    public final String getUrl() {
        Service service = AppContainer.peekInstance().getServiceManager().getActiveService();
        // With no active service there is nothing to look up, so the URL is null.
        if (service == null) {
            return null;
        }
        // blockingGet waits on the calling thread until the lookup emits, so calling this method
        // blocks.
        return CatalogRepository.getThumbnailUrls(service).blockingGet();
    }

    @Override
    @NotNull
    public final UrlBuilder.Parameters getParameters() {
        Issue issue;
        Page page;
        Issue keyIssue;
        Issue versionIssue;
        // Each issue-derived field is null when layout.issue is null, and the page number is null
        // when there is no page; 550 and 356 are always passed as fixed values.
        return new UrlBuilder.Parameters((issue = host.layout.issue) != null ? issue.getId() : null,
                (page = host.layout.page) != null ? Integer.valueOf(page.number) : null, null,
                (keyIssue = host.layout.issue) != null ? keyIssue.getKey() : null,
                (versionIssue = host.layout.issue) != null ? Integer.valueOf(versionIssue.getVersion()) : null, null, null,
                Integer.valueOf(550), 356);
    }
}
