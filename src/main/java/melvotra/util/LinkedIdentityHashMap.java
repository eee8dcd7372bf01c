package melvotra.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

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
		return d_map.containsKey(new IdKey<>(key));
	}

	@Override
	public V get(Object key) {
		return d_map.get(new IdKey<>(key));
	}

	@Override
	public V put(K key, V value) {
		return d_map.put(new IdKey<>(key), value);
	}

	@Override
	public V remove(Object key) {
		return d_map.remove(new IdKey<>(key));
	}

	@Override
	public Set<K> keySet() {
		return new AbstractSet<K>() {
			@Override
			public Iterator<K> iterator() {
				Iterator<Entry<K, V>> it = entrySet().iterator();
				return new Iterator<K>() {
					@Override
					public boolean hasNext() {
						return it.hasNext();
					}

					@Override
					public K next() {
						return it.next().getKey();
					}

					@Override
					public void remove() {
						it.remove();
					}
				};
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
				boolean had = containsKey(o);
				LinkedIdentityHashMap.this.remove(o);
				return had;
			}
		};
	}

	@Override
	public Set<Entry<K, V>> entrySet() {
		return new AbstractSet<Entry<K, V>>() {
			@Override
			public Iterator<Entry<K, V>> iterator() {
				Iterator<Entry<IdKey<Object>, V>> it = d_map.entrySet().iterator();
				return new Iterator<Entry<K, V>>() {
					@Override
					public boolean hasNext() {
						return it.hasNext();
					}

					@SuppressWarnings("unchecked")
					@Override
					public Entry<K, V> next() {
						Entry<IdKey<Object>, V> e = it.next();
						return new SimpleEntry<K, V>((K)e.getKey().key, e.getValue()) {
							@Override
							public V setValue(V value) {
								super.setValue(value);
								return e.setValue(value);
							}
						};
					}

					@Override
					public void remove() {
						it.remove();
					}
				};
			}

			@Override
			public int size() {
				return d_map.size();
			}
		};
	}
}
