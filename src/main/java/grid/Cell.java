package grid;

/** One cell of a page grid: the ids of up to four articles that cover it (null where none). */
public final class Cell {
    public String firstArticleId;
    public String secondArticleId;
    public String thirdArticleId;
    public String fourthArticleId;
}
