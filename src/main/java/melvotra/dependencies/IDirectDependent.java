package melvotra.dependencies;

/** the interface to the dependency graph */
public interface IDirectDependent {
	
	/** fill out the dependencies.  
	 * 
	 * the list should be initially empty.  If this is called a second time for
	 * an object (such as when editing) take special care that the list has no
	 * dependencies that are no longer valid or needed.*/
	public void takeDepSnapshot(DepList lst);
	
	/** replace the dependency old with replacement; false if nothing was replaced */
	public default boolean replaceDependency(Object replacement, Object old) {
		// By default nothing is replaced, so implementers that don't override this always report
		// false.
		return false;
	}
}
