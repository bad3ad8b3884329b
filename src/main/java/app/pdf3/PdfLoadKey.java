/*
 * Key for one rendered PDF page variant. Two keys match when their pages have the same number,
 * both pages have an issue with equal issue codes, and their fixedSize and fitToWidth flags agree.
 * The renderer takes no part in equality or the hash, so keys holding different renderers for the
 * same page compare equal.
 */
package app.pdf3;

import app.pdf.PdfDocumentController;
import issue.layout.Page;

import java.util.Objects;

/**
 * Glide model key for a rendered PDF page.
 */
public final class PdfLoadKey {
    public final PdfDocumentController renderer;
    public final Page document;
    public final boolean fixedSize;
    public final boolean fitToWidth;

    public PdfLoadKey(PdfDocumentController rendered, Page document, boolean fitToWidth) {
        this.renderer = rendered;
        this.document = document;
        // Every key has fixedSize false, since the only constructor sets it that way.
        this.fixedSize = false;
        this.fitToWidth = fitToWidth;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PdfLoadKey) {
            Page doc = document;
            Page otherDoc = ((PdfLoadKey) o).document;
            // A key whose page has no issue fails this test, so it compares equal to no key.
            if (otherDoc != null && doc.number == otherDoc.number
                    && doc.issue != null && otherDoc.issue != null
                    && doc.issue.getIssueCode().equals(otherDoc.issue.getIssueCode())) {

                PdfLoadKey pdfLoadKey = (PdfLoadKey) o;
                return fixedSize == pdfLoadKey.fixedSize &&
                        fitToWidth == pdfLoadKey.fitToWidth;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Uses the page number and issue code, matching what equals compares.
        result = 31 * result + Objects.hashCode(document.number);
        result = 31 * result + (document.issue != null ? Objects.hashCode(document.issue.getIssueCode()) : 0);
        // A constant term that is the same for every key.
        result = 31 * result + 2;
        result = 31 * result + (fixedSize ? 1 : 0);
        result = 31 * result + (fitToWidth ? 1 : 0);
        return result;
    }
}
