package app.logging

class HttpLogger : lv.a_2.b_2 {
    override fun a(message: String) {
        rw.a_2.a.o("HTTP")
        rw.a_2.a.j(message)
    }
}
