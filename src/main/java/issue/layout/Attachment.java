package issue.layout;

/** A file attached to an article. */
public class Attachment {
}
