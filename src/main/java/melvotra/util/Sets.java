package melvotra.util;

import java.util.Arrays;
import java.util.HashSet;

/** helpers for building sets */
public class Sets {
	/** a HashSet of the array's items */
	public static <T> HashSet<T> fromArrayHS(T[] items) {
		return new HashSet<>(Arrays.asList(items));
	}
}
