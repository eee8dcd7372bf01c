/*
 * Tests dependency lookup over object graphs built from small domain classes whose fields hold
 * lists, maps, arrays or other objects. Each test starts from root objects, and the assertions
 * show that the walk follows ordinary fields into collections, maps and arrays, and reports the
 * nearest domain object that reaches the target. Fields marked @SkipDep and IGeom objects are not
 * followed. Every test looks for users of the one shared target d_thing within the shared
 * Mediator, mostly through the using helper. DepSnapshot is checked separately for ancestors,
 * dependents and removal.
 */
package melvotra.dependencies;

import static org.junit.Assert.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import melvotra.geometry.objs.IGeom;
import melvotra.gui.IDomainObject;
import melvotra.gui.Mediator;
import melvotra.scene3d.geom.IMatAttrs;
import melvotra.scene3d.geom.MatAttrs;

public class DepUtilTest {

	/** a domain object that uses what its field holds */
	static class Part implements IDomainObject {
		Object ref;

		Part(Object ref) {
			this.ref = ref;
		}
	}

	/** a domain object that describes its own links to a target */
	static class Linked implements IDomainObject, IDirectDependent {
		/**
		 * Both fields are skipped, so whatever this object contributes comes from takeDepSnapshot,
		 * not from following target.
		 */
		@SkipDep
		final Object target;
		@SkipDep
		final DLink[] links;

		Linked(Object target, DLink... links) {
			this.target = target;
			this.links = links;
		}

		@Override
		public void takeDepSnapshot(DepList lst) {
			// One entry is added per link, in order, so repeated or mixed links for the same
			// source reach DepList as they are given.
			for(DLink link : links) {
				lst.add(link, target);
			}
		}
	}

	/** hidden from the walk */
	static class Hidden implements IDomainObject {
		@SkipDep
		final Object ref;

		Hidden(Object ref) {
			this.ref = ref;
		}
	}

	/**
	 * Its field is not skipped, yet skippedFieldsAndGeometryAreNotFollowed expects nothing to be
	 * found through it.
	 */
	static class Geom implements IGeom {
		final Object ref;

		Geom(Object ref) {
			this.ref = ref;
		}
	}

	/**
	 * An anonymous subclass is enough; no Mediator method is overridden.
	 */
	private final Mediator d_domain = new Mediator() {};
	/**
	 * The object whose users are searched; it refers to nothing itself.
	 */
	private final Part d_thing = new Part(null);

	private static Set<Object> set(Collection<?> items) {
		return new HashSet<>(items);
	}

	private Collection<IDomainObject> using(Object... roots) {
		return DepUtil.findUsing(d_domain, Arrays.asList(roots), d_thing);
	}

	@Test
	public void findUsingReturnsClosestDomainObjects() {
		Part byField = new Part(d_thing);
		Part byList = new Part(new ArrayList<>(List.of(d_thing)));
		Part byMap = new Part(Map.of("key", d_thing));
		Part top = new Part(List.of(byField, byList, byMap));
		// top reaches d_thing only through its three children, so the children are reported and
		// top is not; the Part(null) root reaches nothing and adds nothing.
		assertEquals(set(List.of(byField, byList, byMap)), set(using(top, new Part(null))));
	}

	@Test
	public void findUsingDirectDependentReturnsLink() {
		Linked linked = new Linked(d_thing, DLink.STRONG);
		Collection<Dependency> deps = DepUtil.findUsingDirectDependent(d_domain, List.of(new Part(linked)), d_thing);
		assertEquals(1, deps.size());
		Dependency dep = deps.iterator().next();
		assertSame(linked, dep.source);
		assertEquals(DLink.STRONG, dep.link);
		// contains succeeds with a WEAK link, so the equality the collection uses does not compare
		// the link.
		assertTrue(deps.contains(new Dependency(DLink.WEAK, linked)));
	}

	@Test
	public void findDependenciesReturnsReachedDomainObjects() {
		Part b = new Part(null), c = new Part(null), d = new Part(null);
		// The four found objects are b, c, d and the inner Part holding the map; a is the root and
		// is excluded.
		Part a = new Part(List.of(b, new Part(Map.of("key", c)), new Object[] { d }));
		Collection<IDomainObject> deps = DepUtil.findDependencies(List.of(a));
		assertEquals(4, deps.size());
		assertTrue(deps.containsAll(List.of(b, c, d)));
		assertFalse(deps.contains(a));
	}

	@Test
	public void domainObjectHoldingAColourIsFound() {
		// A colour stored in material attributes in the same list neither stops the walk nor
		// becomes a match.
		Part user = new Part(List.of(new MatAttrs().apply(IMatAttrs.DIFFUSE_COLOR, new Color(160, 110, 60)), d_thing));
		assertEquals(set(List.of(user)), set(using(user)));
	}

	@Test
	public void skippedFieldsAndGeometryAreNotFollowed() {
		assertTrue(using(new Hidden(d_thing), new Part(new Geom(d_thing))).isEmpty());
	}

	@Test
	public void cyclesEnd() {
		// first and second hold each other, so the walk must detect the loop; top reaches d_thing
		// through second then first.
		List<Object> first = new ArrayList<>(), second = new ArrayList<>();
		first.add(second);
		first.add(d_thing);
		second.add(first);
		Part top = new Part(second);
		assertEquals(set(List.of(top)), set(using(top)));

		DepSnapshot ds = new DepSnapshot(List.of(d_thing));
		ds.start(d_domain, List.of(top));
		// Ancestors are filtered by the given class, here leaving only top.
		assertEquals(set(List.of(top)), ds.getAncestors(Part.class, d_thing));
	}

	@Test
	public void strongLinkReplacesWeakOfSameSource() {
		// WEAK, STRONG, WEAK from one source collapse to a single STRONG entry.
		Linked linked = new Linked(d_thing, DLink.WEAK, DLink.STRONG, DLink.WEAK);
		Collection<Dependency> deps = DepUtil.findUsingDirectDependent(d_domain, List.of(linked), d_thing);
		assertEquals(1, deps.size());
		assertEquals(DLink.STRONG, deps.iterator().next().link);
	}

	@Test
	public void removedObjectsHaveNoDependents() {
		DepSnapshot ds = new DepSnapshot(Collections.singleton(d_thing));
		ds.start(d_domain, List.of(new Linked(d_thing, DLink.STRONG)));
		assertEquals(1, ds.getDependents(d_thing).size());
		// Removing the target's mappings also removes its dependents.
		ds.removeMappings(List.of(d_thing));
		assertTrue(ds.getDependents(d_thing).isEmpty());
	}
}
