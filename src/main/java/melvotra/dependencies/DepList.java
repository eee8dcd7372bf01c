package melvotra.dependencies;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import melvotra.util.Pair;

/**represents a directed acyclic graph of a parts dependencies
 * */
public class DepList {
	/** the list of things this depends on */
	private final List<Pair<DLink, Object>> d_links = new ArrayList<>(5);
	
	public DepList() {
	}
	
	/** add a dependency; null is ignored */
	public void add(DLink link, Object depOn) {
		// Null dependencies are dropped, so a snapshot walk never receives a null child from a
		// DepList.
		if(depOn == null) return;
		d_links.add(new Pair<>(link, depOn));
	}
	
	/** adds multiple dependencies of the same type; adds dependencies for duplicates */
	public void add(DLink link, Collection<? extends Object> children) {
		// Each element is added separately, so duplicate elements give duplicate links.
		for(Object child : children) {
			add(link, child);
		}
	}

	public List<Pair<DLink, Object>> getLinks() {
		// Returns the live list, so changes made by the caller change this DepList.
		return d_links;
	}
	
	/**make it completely empty*/
	public void reset() {
		d_links.clear();
	}
}
