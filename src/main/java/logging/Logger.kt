/*
 * Routes every logging call through one shared Tree, which applies a tag and forwards to Timber;
 * every named field and static method resolves to that same instance. A one-shot tag is kept per
 * thread and used up by the next log call on that thread, or else the lasting tag applies. Output
 * reaches only trees planted through plant or Timber.
 */
package logging

import android.util.Log
import timber.log.Timber

/**
 * The app's logging facade over Timber. Static calls (Logger.log(e), Logger.tag("x").log(..)) and the
 * shared channel (Logger.instance / tree / root / channel / DEFAULT ...) write to every planted tree.
 * setTag() sets the tag every later line carries; tag() tags only the next line of this thread.
 */
object Logger {

    /**
     * Only setTag, tag and the four-argument log are abstract; every other method funnels into log
     * with a fixed Android priority, e.g. info(msg) becomes log(Log.INFO, null, msg).
     */
    interface Channel {
        fun setTag(tag: String?)
        fun setTable(tag: String?) = setTag(tag)
        fun tag(tag: String?): Tree
        fun log(priority: Int, t: Throwable?, message: String?, vararg args: Any?)

        fun log(t: Throwable?) = log(Log.ERROR, t, null)
        fun log(message: String?) = log(Log.DEBUG, null, message)
        /**
         * Tags just this line: tag() stores the one-shot tag that the following log call uses up.
         */
        fun log(tag: String?, message: String?) = tag(tag).log(message)
        fun logMessage(message: String?) = log(message)
        fun d(t: Throwable?) = log(Log.DEBUG, t, null)
        fun debug(message: String?) = log(Log.DEBUG, null, message)
        fun debug(t: Throwable?) = d(t)
        fun verbose(message: String?) = log(Log.VERBOSE, null, message)
        fun info(message: String?) = log(Log.INFO, null, message)
        fun w(message: String?) = log(Log.WARN, null, message)
        fun warn(message: String?, vararg args: Any?) = log(Log.WARN, null, message, *args)
        fun logWarn(message: String?) = warn(message)
        fun error(message: String?) = log(Log.ERROR, null, message)
        fun error(t: Throwable?) = log(Log.ERROR, t, null)
        fun error(t: Throwable?, message: String?, vararg args: Any?) = log(Log.ERROR, t, message, *args)
        fun logError(t: Throwable?) = error(t)
        fun logThrowable(t: Throwable?) = error(t)
        fun report(t: Throwable?) = error(t)
    }

    /**
     * These add no members; Tree implements all of them so it can be passed where any of these
     * types is expected.
     */
    interface TagLogger : Channel
    interface TaggedLogger : Channel
    interface Delegate : Channel
    interface Forest : Channel
    interface Global : Channel

    class Tree : TagLogger, TaggedLogger, Delegate, Forest, Global {
        /**
         * Renames the setter so Java sees putTag, avoiding a JVM signature clash with the
         * setTag(String) override below.
         */
        @set:JvmName("putTag")
        var tag: String? = null
        /**
         * Per thread, so a one-shot tag set on one thread is never used up by a log call on
         * another.
         */
        private val nextTag = ThreadLocal<String?>()

        override fun setTag(tag: String?) {
            this.tag = tag
        }

        override fun tag(tag: String?): Tree {
            nextTag.set(tag)
            return this
        }

        override fun log(priority: Int, t: Throwable?, message: String?, vararg args: Any?) {
            val once = nextTag.get()
            // Clears the one-shot tag before logging, so it applies to exactly this line even if
            // Timber throws; Timber.tag likewise affects only the next Timber call on this thread.
            nextTag.remove()
            (once ?: tag)?.let { Timber.tag(it) }
            Timber.log(priority, t, message, *args)
        }
    }

    /**
     * Every public field below aliases this one instance, so setTag through any of them changes
     * the tag for all.
     */
    private val shared = Tree()

    @JvmField val instance: Tree = shared
    @JvmField val tree: Tree = shared
    @JvmField val root: Tree = shared
    @JvmField val channel: Tree = shared
    @JvmField val global: Tree = shared
    @JvmField val DEFAULT: Tree = shared
    @JvmField val Default: Tree = shared
    @JvmField val TREE: Tree = shared

    /** Kotlin callers' Logger.INSTANCE (Java's INSTANCE is the object, with the same calls). */
    val INSTANCE: Tree get() = shared

    @JvmStatic fun plant(tree: Timber.Tree) = Timber.plant(tree)
    @JvmStatic fun tag(tag: String?): Tree = shared.tag(tag)
    @JvmStatic fun tagged(tag: String?): Tree = shared.tag(tag)
    @JvmStatic fun setTag(tag: String?) = shared.setTag(tag)

    @JvmStatic fun log(t: Throwable?) = shared.log(t)
    @JvmStatic fun log(message: String?) = shared.log(message)
    @JvmStatic fun d(t: Throwable?) = shared.d(t)
    @JvmStatic fun debug(t: Throwable?) = shared.d(t)
    @JvmStatic fun debug(message: String?) = shared.debug(message)
    @JvmStatic fun info(message: String?) = shared.info(message)
    @JvmStatic fun warn(message: String?, vararg args: Any?) = shared.warn(message, *args)
    /**
     * Unlike the Channel's warn, this overload logs a throwable at WARN priority with no message.
     */
    @JvmStatic fun warn(t: Throwable?) = shared.log(Log.WARN, t, null)
    @JvmStatic fun error(t: Throwable?) = shared.error(t)
    @JvmStatic fun error(message: String?) = shared.error(message)
    @JvmStatic fun error(tag: String?, t: Throwable?) = shared.tag(tag).error(t)
    @JvmStatic fun e(t: Throwable?) = shared.error(t)
    /**
     * Both argument orders are accepted; the string is a one-shot tag, not a message.
     */
    @JvmStatic fun e(t: Throwable?, tag: String?) = shared.tag(tag).error(t)
    @JvmStatic fun e(tag: String?, t: Throwable?) = shared.tag(tag).error(t)
    @JvmStatic fun logError(t: Throwable?) = shared.error(t)
    @JvmStatic fun logException(t: Throwable?) = shared.error(t)
    @JvmStatic fun logThrowable(t: Throwable?) = shared.error(t)
    @JvmStatic fun exception(t: Throwable?) = shared.error(t)
    @JvmStatic fun report(t: Throwable?) = shared.error(t)
}
