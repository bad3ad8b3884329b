package app.media

internal class Function4Adapter(
    private val function: Function4<Any, Any, Any, Any, Unit>
) : iq.g_2<Any, Any, Any, Any, Any> {

    override fun a(t1: Any, t2: Any, t3: Any, t4: Any): Any {
        // Function4 returns Unit, so callers of a always receive Unit.
        return function.invoke(t1, t2, t3, t4)
    }
}
