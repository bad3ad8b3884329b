package app.model;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import java.util.Date;
import java.util.List;

import issue.layout.Issue;
import issue.layout.Page;

/**
 * One page of an issue as a page set or collection shows it: which issue and page, the page's
 * size, how to build its preview image and the collections it belongs to.
 */
public class PageInfo {
    public Service service;
    public Issue issue;
    public Page page;
    public String issueId;
    public String issueTitle;
    public String issueDateLabel;
    public Date issueDate;
    public int pageNumber;
    public int pageWidth;
    public int pageHeight;
    public int previewWidth;
    public int version;
    public float scale = 1f;
    public List<Collection> collections;

    public int getPageHeight() {
        return pageHeight;
    }
}
