package app.catalog6;

import io.reactivex.rxjava3.functions.BiFunction;

import java.util.List;

/**
 * Combiner that returns its first argument unchanged.
 */
public final class FirstListSelector implements BiFunction {
	public static final FirstListSelector INSTANCE = new FirstListSelector();

	@Override
	public Object apply(Object p0, Object p1) {
		// keeps the first list and ignores the second one
		List local = (List) p0;

		// The second list is cast but never used; a non-List argument still throws.
		List remote = (List) p1;


		return p0;
	}
}
