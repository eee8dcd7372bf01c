/*
 * Immutable pair of a link kind and the dependent declaring it.
 */
package melvotra.dependencies;

public class Dependency {
	public final DLink link;
	public final IDirectDependent source;
	
	public Dependency(DLink link, IDirectDependent source) {
		this.link = link;
		this.source = source;
	}
}
