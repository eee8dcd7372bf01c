package melvotra.dependencies;

import java.util.Arrays;
import java.util.Collection;

import melvotra.gui.IDomainObject;
import melvotra.gui.Mediator;

/** helper methods for examining a collection of objects based on their dependency */
public class DepUtil {
	
	/** return the IDomainObjects that the given objects depend on */
	public static Collection<IDomainObject> findDependencies(Collection<?> objs) {
		// With no interesting set, every IDomainObject that was reached and has a recorded parent
		// is returned.
		DepSnapshot ds = new DepSnapshot();
		objs.forEach((obj) -> ds.takeSnapshot(obj));
		return ds.getAllDependedOn();
	}

	/**Find the closest IDomainObjects reachable from searchRoot that depend on someThing.
	 * 
	 * some items in the set may depend on another item in the set.*/
	public static Collection<IDomainObject> findUsing(Mediator domain, Collection<?> searchRoot, Object someThing) {
		// Only someThing is tracked. The domain is the WEAK parent of searchRoot, and the whole of
		// searchRoot is walked to find paths to someThing.
		DepSnapshot ds = new DepSnapshot(Arrays.asList(someThing));
		ds.start(domain, searchRoot);
		Collection<IDomainObject> allUsing = ds.findAllDependents(IDomainObject.class, someThing);
		return allUsing;
	}

	/**
	 * Returns only the immediate IDirectDependent parents of someThing, each with its link kind.
	 */
	public static Collection<Dependency> findUsingDirectDependent(Mediator domain, Collection<?> searchRoot, Object someThing) {
		DepSnapshot ds = new DepSnapshot(Arrays.asList(someThing));
		ds.start(domain, searchRoot);
		return ds.getDependents(someThing);
	}

}
