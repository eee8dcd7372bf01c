package melvotra.dependencies;

/**
 * How a dependent relies on a dependency; a later non-WEAK link from the same parent replaces the
 * earlier one.
 */
public enum DLink {
	/**A dependency that is always needed (or the dependent is meaningless)
	 * rarely used */
	REQUIRED,
	/** a Dependency that heavily influences or creates the dependent 
	 * usually direct parent of the dependent */ 
	STRONG,
	/** a Dependency that may or may not be used by the dependent */
	WEAK
}
