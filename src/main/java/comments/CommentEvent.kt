package comments

/**
 * Posted on the event bus when comments changed; open comment threads reload on it.
 */
class CommentEvent
