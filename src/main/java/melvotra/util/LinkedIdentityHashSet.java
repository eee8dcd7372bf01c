package melvotra.util;

/** a Set that compares its items by identity (==) and iterates in insertion order */
public class LinkedIdentityHashSet<E> extends IdentityHashSet<E> {
	public LinkedIdentityHashSet() {
		super(new LinkedIdentityHashMap<>());
	}
}
