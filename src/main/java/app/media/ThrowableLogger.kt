package app.media

object ThrowableLogger : (Throwable)->Unit {
	
	override fun invoke(thr: Throwable) {
		rw.a_2.a.d(thr)
	}
	
}
