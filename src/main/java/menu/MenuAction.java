/*
 * Base for menu commands built with an article, a page set and page numbers, which subclasses act
 * on in execute.
 */
package menu;

import java.util.Set;

import app.article.IssuePages;
import issue.layout.Article;

public abstract class MenuAction
{
    public Article publication;
    public IssuePages pageSet;
    public Set<Integer> pageNumbers;

    public MenuAction(Article publication, IssuePages pageSet, Set<Integer> pageNumbers)
    {
        this.publication = publication;
        this.pageSet = pageSet;
        this.pageNumbers = pageNumbers;
    }

    public abstract void execute();
}
