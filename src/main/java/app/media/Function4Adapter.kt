package app.media

internal class Function4Adapter(
    private val function: Function4<Any, Any, Any, Any, Unit>
) : io.reactivex.rxjava3.functions.Function4<Any, Any, Any, Any, Any> {

    override fun apply(t1: Any, t2: Any, t3: Any, t4: Any): Any {
        // Function4 returns Unit, so callers of apply always receive Unit.
        return function.invoke(t1, t2, t3, t4)
    }
}
