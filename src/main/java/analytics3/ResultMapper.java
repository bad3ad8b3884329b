/*
 * Adapts a Kotlin Function1 to an RxJava Function. The kind field picks a cast of the result: 0
 * casts to URL, 1 casts to BookRenewLicense, and any other value returns the result uncast.
 */
package analytics3;

import com.evsanor.pressreader.android.core.catalog.books.data.model.BookRenewLicense;

import io.reactivex.rxjava3.functions.Function;

import java.net.URL;

import kotlin.jvm.functions.Function1;

public final class ResultMapper implements Function {

	public final int kind;
	public final Function1 function;

	public ResultMapper(Function1 function, int kind) {
		this.kind = kind;
		this.function = function;
	}

	@Override
	public final Object apply(Object p0) {
		// For kind 0 or 1, a result of any other type throws ClassCastException here.
		switch (kind) {
			case 0:
				return (URL) function.invoke(p0);
			case 1:
				return (BookRenewLicense) function.invoke(p0);
			default:
				return function.invoke(p0);
		}
	}
}
