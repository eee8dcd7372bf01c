package melvotra.util;

import java.lang.reflect.Field;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** general helper methods */
public class theUtil {

	/** sets the declared field of obj, final or not accessible, to value */
	public static void assignFinalField(Object obj, Class<?> clazz, String fieldName, Object value) throws ReflectiveOperationException {
		Field field = clazz.getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(obj, value);
	}

	public static int[] toIntArray(List<Integer> list) {
		return list.stream().mapToInt(Integer::intValue).toArray();
	}

	/** null-safe equality */
	public static boolean equal(Object a, Object b) {
		return Objects.equals(a, b);
	}

	/** the items that pass the filter */
	public static <T> Collection<T> filter(Collection<T> items, Predicate<? super T> filter) {
		return items.stream().filter(filter).collect(Collectors.toList());
	}

	/** the items that are instances of clazz */
	public static <T> Set<T> filter(Collection<?> items, Class<T> clazz) {
		return filter(items, clazz, t -> true);
	}

	/** the items that are instances of clazz and pass the filter */
	public static <T> Set<T> filter(Collection<?> items, Class<T> clazz, Predicate<? super T> filter) {
		Set<T> result = new LinkedHashSet<>();
		for(Object item : items) {
			if(clazz.isInstance(item) && filter.test(clazz.cast(item))) {
				result.add(clazz.cast(item));
			}
		}
		return result;
	}

	/** a view of set with each item mapped by func; contains maps instances of clazz back by inverse */
	public static <A, B> Set<B> map(Set<A> set, Function<A, B> func, Function<B, A> inverse, Class<B> clazz) {
		return new AbstractSet<B>() {
			@Override
			public Iterator<B> iterator() {
				return set.stream().map(func).iterator();
			}

			@Override
			public int size() {
				return set.size();
			}

			@Override
			public boolean contains(Object o) {
				return clazz.isInstance(o) && set.contains(inverse.apply(clazz.cast(o)));
			}
		};
	}
}
