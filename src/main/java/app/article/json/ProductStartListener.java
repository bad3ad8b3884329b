/*
 * Start listener with two modes chosen by kind. Kind 0 gives the current article a LineRef built
 * from its PageNo attribute, and any other kind builds a BundleProduct from the element's
 * attributes and appends it to a list.
 */
package app.article.json;

import android.sax.StartElementListener;

import app.util.NumberParser;

import com.evsanor.pressreader.android.core.purchase.BundleProduct;

import issue.layout.LineRef;

import java.util.List;

import org.xml.sax.Attributes;

public final class ProductStartListener implements StartElementListener {

    public final int kind;
    public final Object target;

    public ProductStartListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void start(Attributes attrs) {
        switch (kind) {
            case 0: {
                ArticleBuilder builder = (ArticleBuilder) target;
                // Integer.parseInt throws on a missing or non-numeric PageNo, and the exception is
                // not caught here.
                builder.article.link = new LineRef(Integer.parseInt(attrs.getValue("PageNo")));
                break;
            }
            default: {
                List<BundleProduct> products = (List<BundleProduct>) target;
                products.add(new BundleProduct(Integer.parseInt(attrs.getValue("id")),
                        attrs.getValue("product-name"),
                        String.valueOf(1).equals(attrs.getValue("is-subscription")),
                        String.valueOf(1).equals(attrs.getValue("non-consumable")),
                        String.valueOf(1).equals(attrs.getValue("is-renewable")),
                        attrs.getValue("price"),
                        new BundleProduct.Duration(NumberParser.parseInt(attrs.getValue("issue-date-to"), 10, 1),
                                attrs.getValue("issue-date-to-type"))));
            }
        }
    }
}
