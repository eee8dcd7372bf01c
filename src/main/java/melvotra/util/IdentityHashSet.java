/*
 * Turns an identity map into a set, so items are kept by reference and not by equals. The subclass
 * passes in a map with a different iteration order, and every operation goes through to the one
 * wrapped set.
 */
package melvotra.util;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** a Set that compares its items by identity (==) */
public class IdentityHashSet<E> extends AbstractSet<E> {
	private final Set<E> d_set;

	public IdentityHashSet(Collection<? extends E> items) {
		this(new IdentityHashMap<>());
		d_set.addAll(items);
	}

	/** a set on the given empty identity map */
	protected IdentityHashSet(Map<E, Boolean> map) {
		// newSetFromMap rejects a map that is not empty. The map's keys become the items, and its
		// values only mark that an item is present.
		d_set = Collections.newSetFromMap(map);
	}

	@Override
	public boolean add(E e) {
		return d_set.add(e);
	}

	@Override
	public boolean contains(Object o) {
		return d_set.contains(o);
	}

	@Override
	public boolean remove(Object o) {
		return d_set.remove(o);
	}

	@Override
	public Iterator<E> iterator() {
		return d_set.iterator();
	}

	@Override
	public int size() {
		return d_set.size();
	}
}
