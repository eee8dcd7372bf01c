package melvotra.util;

/** an operation on three arguments that returns nothing */
@FunctionalInterface
public interface TriConsumer<A, B, C> {
	/**
	 * Runs the operation on a, b and c; any effect is a side effect.
	 */
	void accept(A a, B b, C c);
}
