package melvotra.dependencies;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.elem.IElemSource;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.gui.IDomainObject;
import melvotra.gui.Mediator;
import melvotra.util.IdentityHashSet;
import melvotra.util.LinkedIdentityHashMap;
import melvotra.util.LinkedIdentityHashSet;
import melvotra.util.Pair;
import melvotra.util.Sets;
import melvotra.util.TypeFilter;
import melvotra.util.theUtil;

/** a helper class that allows for traversing the dependency graph of a object.
 * 
 * For this to work well, each class must implement IDirectDependent and accurately describe all of its dependencies.
 * It is assumed that no two dependents can refer to the same object. aka all relations are 1 to many.
 * */
public class DepSnapshot {
	
	/** an entry in the parent list of an object */
	public interface IParentEntry {
		Object getSource();
	}
	
	/**child->parent list of all relationships
	 * 
	 * may contain transient (uninteresting) objects, be sure to filter them out after getting the set
	 * */
	/** if not null then this object is recorded for dependents*/
	public final Map<Object, Set<IParentEntry>> d_map;
	//contains members that we want to track 
	private final Set<?> d_interestingDepOns;
	
	/**
	 * Holds the filtered declared fields for each class. Superclasses get their own entries,
	 * because getDeclaredFields leaves out inherited fields.
	 */
	private Map<Class, List<Field>> d_fieldCache = new HashMap<>();
	
	public DepSnapshot() {
		this(Collections.EMPTY_LIST);
	}
	/** @param interestingObjects - if not empty, then only track these objects as something that can be depended on (however all objects are candidate parents)*/
	public DepSnapshot(Collection<?> interestingObjects) {
		d_map = new LinkedIdentityHashMap<>();
		// A Set is used as given, so membership follows that set's own contains. An empty
		// collection means every IDomainObject counts as interesting.
		if(interestingObjects instanceof Set) {
			d_interestingDepOns = (Set<?>)interestingObjects;
		} else if(interestingObjects.isEmpty()) {
			d_interestingDepOns = Collections.emptySet();
		} else {
			d_interestingDepOns = new IdentityHashSet<>(interestingObjects);
		}
	}

	/**
	 * The root becomes a WEAK parent of ser. The root itself is never walked, because the walk
	 * starts at ser.
	 */
	public void start(Mediator root, Object ser) {
		add(root, ser, DLink.WEAK);
	}
	
	/** a parent that is not an IDirectDependent */
	private static class IndirectEntry implements IParentEntry {
		public final Object obj;
		public IndirectEntry(Object obj) {
			this.obj = obj;
		}
		@Override
		public int hashCode() {
			// Equality and hash follow the identity of the wrapped object. equals also matches the
			// bare object.
			return System.identityHashCode(obj);
		}
		@Override
		public boolean equals(Object o) {
			return o == this || o == obj || (o instanceof IndirectEntry && ((IndirectEntry)o).obj == obj);
		}
		@Override
		public Object getSource() {
			return obj;
		}
	}
	
	private static class DirectEntry implements IParentEntry {
		public final DLink link;
		public final IDirectDependent source;
		
		public DirectEntry(DLink link, IDirectDependent source) {
			this.source = source;
			this.link = link;
		}
		
		@Override
		public int hashCode() {
			// The link is ignored in equals and hashCode, so a parent set holds at most one
			// DirectEntry per source.
			return -1826424077 + System.identityHashCode(source);
		}
		@Override
		public boolean equals(Object obj) {
			//don't compare the type
			return (obj == this) || (obj instanceof DirectEntry && source == ((DirectEntry)obj).source);
		}
		@Override
		public Object getSource() {
			return source;
		}
	}
	
	private boolean add(Object parent, Object child, DLink link) {
		/* dependnecy filters */
		if(child == null) return false;
		assert parent != null;
		// Walked first so the child has a map entry. When the child is important, that entry is a
		// non-null set.
		boolean childImportant = takeSnapshot(child);
		if(childImportant) {
			Set<IParentEntry> revDeps = d_map.get(child);
			assert revDeps != null;
			if(parent instanceof IDirectDependent) {
				DirectEntry entry = new DirectEntry(link, (IDirectDependent)parent);
				// For a non-WEAK link, remove-then-add replaces an existing entry from this
				// parent. A WEAK add is a no-op if an entry already exists, so the earlier link is
				// kept.
				if(link != DLink.WEAK) {
					revDeps.remove(entry);
				}
				revDeps.add(entry);
			} else {
				revDeps.add(new IndirectEntry(parent));
			}
		}
		return childImportant;
	}
	
	private static final Predicate<Field> s_fieldFilter = field -> {
		return !Modifier.isStatic(field.getModifiers())
				&& !isSkippable(field.getType())
				&& !field.isAnnotationPresent(SkipDep.class);
	};
	
	private static final Function<Class, List<Field>> s_fieldFunc = clazz -> {
		return new ArrayList<>(theUtil.filter(Arrays.asList(clazz.getDeclaredFields()), s_fieldFilter));
	};
	
	/** walks through all children and records interesting ones
	 * side-effect : tags objects that store nothing interesting with null
	 * @param obj
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public boolean takeSnapshot(Object obj) {
		// dependency escape points
		if(obj instanceof Mediator) {
			// Mediators are never put in the map, so they are never recorded as children and the
			// walk stops at them.
			return false; //mediators indicate transition points
		}
		if(d_map.containsKey(obj)) {
			//we already know if this things dependencies are interesting
			Set<IParentEntry> parents = d_map.get(obj);
			return parents != null;
		}
		// The entry is inserted before the children are walked. A cycle back to obj then stops at
		// the containsKey check and reports true while obj is still being walked.
		d_map.put(obj, new LinkedHashSet<>());
		
		// An object counts when it is in the interesting set. With no set, every IDomainObject
		// counts. Either way, an interesting descendant also makes obj count.
		boolean recordDependency = (d_interestingDepOns.isEmpty() && (obj instanceof IDomainObject)) || d_interestingDepOns.contains(obj);
		
		if(obj instanceof IDirectDependent) {
			DepList deps = new DepList();
			((IDirectDependent) obj).takeDepSnapshot(deps);
			for(Pair<DLink, Object> dep : deps.getLinks()) {
				recordDependency |= add(obj, dep.v2, dep.v1);
			}
		}
		
		//Composites must be treated specially or bad things happen
		if(obj.getClass().getName().endsWith("Composite")) {
			try {
				Method m = obj.getClass().getMethod("getMembers");
				for(Object child : (Iterable<?>)m.invoke(obj)) {
					recordDependency |= takeSnapshot(child);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else if(!(obj instanceof IDirectDependent) && obj instanceof Collection) {
			for(Object o : (Collection)obj) {
				recordDependency |= checkTypeAndAdd(obj, o);
			}
		} else if(!(obj instanceof IDirectDependent) && obj instanceof Map) {
			Set<Map.Entry> entries = ((Map)obj).entrySet();
			for(Map.Entry entry : entries) {
				recordDependency |= checkTypeAndAdd(obj, entry.getKey());
				recordDependency |= checkTypeAndAdd(obj, entry.getValue());
			}
		} else if(obj.getClass().isArray()) {
			Class<?> compType = obj.getClass().getComponentType();
			// Arrays whose component type is skippable, such as int[] or String[], are not walked
			// at all.
			if(!isSkippable(compType)) {
				int len = Array.getLength(obj);
				for(int m = 0; m < len; ++m) {
					recordDependency |= checkTypeAndAdd(obj, Array.get(obj, m));
				}
			}
		} else {
			try {
				Class clazz = obj.getClass();
				// The loop follows the superclass chain, so inherited private fields are visited
				// too.
				while(clazz != null) {
					for(Field field : d_fieldCache.computeIfAbsent(clazz, s_fieldFunc)) {
						boolean accessible = field.isAccessible();
						// Fields that cannot be opened are skipped without notice. The original
						// accessibility is restored after the read.
						if(!accessible && !field.trySetAccessible()) continue;
						Object member = field.get(obj);
						if(!accessible) field.setAccessible(false);
						if(member == null) continue;
						recordDependency |= checkTypeAndAdd(obj, member);
					}
					clazz = clazz.getSuperclass();
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				assert(false);
			}
		}
		
		if(!recordDependency) { //neither it nor any of its children are interesting - no point in tracking further
			// Marks obj as uninteresting, so later visits return false without walking it again.
			d_map.put(obj, null);
		}
		return recordDependency;
	}

	
	/**
	 * Links found by containment, such as fields, elements and entries, are always WEAK.
	 */
	private boolean checkTypeAndAdd(Object parent, Object child) {
		if(isSkippable(child)) return false;
		return add(parent, child, DLink.WEAK);
	}
	
	/** return true for null, String, primitives and their wrappers, or geometric-esque objects */
	private static boolean isSkippable(Object o) {
		return o == null || isSkippable(o.getClass());
	}
	
	@SuppressWarnings("rawtypes")
	private static boolean isSkippable(Class clazz) {
		// The geometry interfaces match subtypes, but s_skipClazzes matches exact classes only.
		return s_skipClazzes.contains(clazz) ||
				IGeom.class.isAssignableFrom(clazz) ||
				IGeomNode.class.isAssignableFrom(clazz) ||
				IElemSource.class.isAssignableFrom(clazz);
	}
	
	@SuppressWarnings("rawtypes")
	private static final Set<? extends Class> s_skipClazzes =
			Sets.fromArrayHS(new Class[]{String.class, Boolean.class, boolean.class, Character.class, char.class, Byte.class, byte.class, 
			Short.class, short.class, Integer.class, int.class, Long.class, long.class, Float.class, float.class,
			Double.class, double.class});

	/** this is guaranteed to not contain null */
	public <T> Set<T> findAllDependents(Class<T> dependentType, Object child) {
		Set<T> deps = new LinkedIdentityHashSet<T>();
		TypeFilter<Object> filter = new TypeFilter<>(dependentType);
		findAllDependents(filter, child, deps);
		return deps;
	}
	
	/** this is guaranteed to not contain null */
	public Set<Object> findAllDependents(Predicate<Object> filter, Object child) {
		Set<Object> deps = new LinkedIdentityHashSet<>();
		findAllDependents(filter, child, deps);
		return deps;
	}
	
	/** adds to deps the closest ancestors of obj that pass the filter */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void findAllDependents(Predicate<Object> filter, Object obj, Set deps) {
		//a cache of things we already checked
		Set<Object> closed = new LinkedIdentityHashSet<>();
		//the stuff we need to check
		Deque<Object> open = new ArrayDeque<>();
		open.addLast(obj);
		closed.add(obj);
		while(!open.isEmpty()) {
			// The deque is used as a stack, so the search is depth-first. Each path stops at the
			// first source that passes the filter, and obj itself is never tested.
			Object child = open.removeLast();
			// Objects that were never walked, or were marked uninteresting, add nothing.
			Set<IParentEntry> parents = d_map.get(child);
			if(parents == null) continue;
			for(IParentEntry parentEntry : parents) {
				Object source = parentEntry.getSource();
				if(filter.test(source)) {
					deps.add(source);
				} else {
					// Sources that pass the filter are not added to closed. They may be tested
					// again, but deps removes the duplicates.
					if(closed.add(source)) {
						open.addLast(source);
					}
				}
			}
		}
	}
	
	/**
	 * Objects passed straight to takeSnapshot have empty parent sets, so they are left out unless
	 * something else reaches them.
	 */
	public Set<IDomainObject> getAllDependedOn() {
		Predicate<IDomainObject> filter = new Predicate<IDomainObject>() {
			@Override
			public boolean test(IDomainObject o) {
				Set<?> parents = d_map.get(o);
				return parents != null && !parents.isEmpty();
			}
		};
		return theUtil.filter(d_map.keySet(), IDomainObject.class, filter);
	}
	
	public Set<Dependency> getDependents(Object obj) {
		Set<IParentEntry> deps = d_map.get(obj);
		if(deps == null || deps.isEmpty()) {
			return Collections.emptySet();
		} else {
			Function<DirectEntry, Dependency> transformer = new Function<DirectEntry, Dependency>() {
				@Override
				public Dependency apply(DirectEntry obj) {
					return new Dependency(obj.link, obj.source);
				}
			};
			Function<Dependency, DirectEntry> invTransformer = new Function<Dependency, DirectEntry>() {
				@Override
				public DirectEntry apply(Dependency obj) {
					return new DirectEntry(obj.link, obj.source);
				}
			};
			// Only IDirectDependent parents are reported. Containers recorded as IndirectEntry are
			// left out.
			Set<DirectEntry> directParents = theUtil.filter(deps, DirectEntry.class);
			return theUtil.map(directParents, transformer, invTransformer, Dependency.class);
		}
	}
	
	/**
	 * 
	 * @param clazz - the class of the things expected
	 * @param dependedOn - the exact thing in question
	 * @return - the closest instances of the class that depend on dependedOn
	 */
	public <T> Set<T> getAncestors(Class<T> clazz, Object dependedOn) {
		Set<T> ancestors = new LinkedIdentityHashSet<>();
		//things already queued, so cyclic references don't loop forever
		Set<Object> visited = new LinkedIdentityHashSet<>();
		Deque<Object> depOnQueue = new ArrayDeque<>();
		// push/pop makes this depth-first, like findAllDependents. The search stops at the first
		// instance of clazz on each path.
		depOnQueue.push(dependedOn);
		visited.add(dependedOn);
		while(!depOnQueue.isEmpty()) {
			Object currDepOn = depOnQueue.pop();
			Set<IParentEntry> parents = d_map.get(currDepOn);
			if(parents != null) {
				for(IParentEntry parentEntry : parents) {
					Object source = parentEntry.getSource();
					if(clazz.isInstance(source)) {
						ancestors.add(clazz.cast(source));
					} else if(visited.add(source)) {
						depOnQueue.push(source);
					}
				}
			}
		}
		return ancestors;
	}
	
	public void removeMappings(Collection<?> objs) {
		// Only the keys are removed. Entries in other parent sets that point at these objects
		// remain, and a later takeSnapshot walks these objects again.
		d_map.keySet().removeAll(objs);
	}
	
	
}
