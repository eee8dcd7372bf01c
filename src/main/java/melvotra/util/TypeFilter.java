package melvotra.util;

import java.util.function.Predicate;

/** passes the instances of a class */
public class TypeFilter<T> implements Predicate<T> {
	private final Class<?> d_clazz;

	public TypeFilter(Class<?> clazz) {
		d_clazz = clazz;
	}

	@Override
	public boolean test(T obj) {
		return d_clazz.isInstance(obj);
	}
}
