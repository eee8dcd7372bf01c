/*
 * Wraps each key in an IdKey whose hash and equality use only the reference, and stores the
 * wrappers in a LinkedHashMap. Lookups therefore go by identity, while iteration follows insertion
 * order. The key and entry sets are live views that unwrap keys through the shared iterator
 * helper.
 */
package melvotra.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.function.Function;

/** a Map that compares its keys by identity (==) and iterates in insertion order; null values are allowed */
public class LinkedIdentityHashMap<K, V> extends AbstractMap<K, V> {

	/** a key compared by identity */
	private static final class IdKey<K> {
		final K key;

		IdKey(K key) {
			this.key = key;
		}

		@Override
		public int hashCode() {
			// This uses identityHashCode and not hashCode, so two distinct keys that are equal by
			// equals stay apart; a null key hashes to 0.
			return System.identityHashCode(key);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof IdKey && ((IdKey<?>)o).key == key;
		}
	}

	private final LinkedHashMap<IdKey<Object>, V> d_map = new LinkedHashMap<>();

	@Override
	public int size() {
		return d_map.size();
	}

	@Override
	public boolean containsKey(Object key) {
		// A fresh wrapper for each lookup is enough, because the wrappers compare the references
		// they hold.
		return d_map.containsKey(new IdKey<>(key));
	}

	@Override
	public V get(Object key) {
		return d_map.get(new IdKey<>(key));
	}

	@Override
	public V put(K key, V value) {
		// Putting a key that is already present replaces its value but keeps its place in the
		// iteration order.
		return d_map.put(new IdKey<>(key), value);
	}

	@Override
	public V remove(Object key) {
		return d_map.remove(new IdKey<>(key));
	}

	/** an iterator over the entries, each mapped by func; remove removes the entry */
	private <T> Iterator<T> iterator(Function<Entry<IdKey<Object>, V>, T> func) {
		Iterator<Entry<IdKey<Object>, V>> it = d_map.entrySet().iterator();
		return new Iterator<T>() {
			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public T next() {
				return func.apply(it.next());
			}

			@Override
			public void remove() {
				// This removes the entry from d_map itself, so removing through either view
				// changes this map.
				it.remove();
			}
		};
	}

	@SuppressWarnings("unchecked")
	@Override
	public Set<K> keySet() {
		return new AbstractSet<K>() {
			@Override
			public Iterator<K> iterator() {
				return LinkedIdentityHashMap.this.iterator(e -> (K)e.getKey().key);
			}

			@Override
			public int size() {
				return d_map.size();
			}

			@Override
			public boolean contains(Object o) {
				return containsKey(o);
			}

			@Override
			public boolean remove(Object o) {
				// The check is needed because remove returns the value, and that value may be null
				// even for a key that was present.
				boolean had = containsKey(o);
				LinkedIdentityHashMap.this.remove(o);
				return had;
			}
		};
	}

	@SuppressWarnings("unchecked")
	@Override
	public Set<Entry<K, V>> entrySet() {
		return new AbstractSet<Entry<K, V>>() {
			@Override
			public Iterator<Entry<K, V>> iterator() {
				return LinkedIdentityHashMap.this.iterator(e -> new SimpleEntry<K, V>((K)e.getKey().key, e.getValue()) {
					@Override
					public V setValue(V value) {
						super.setValue(value);
						// Writes the value through to the backing entry as well as to this copy,
						// and returns the old value held by d_map.
						return e.setValue(value);
					}
				});
			}

			@Override
			public int size() {
				return d_map.size();
			}
		};
	}
}
