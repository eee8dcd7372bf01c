package melvotra.util;

import java.util.Arrays;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

/**
 * Utility used to generate values from a given set of discrete outcomes with weights.
 */
public class WeightedRng<T> {

	public final double[] bins;
	public final Object[] vals;

	/**
	 * Bins hold cumulative normalized weights in map iteration order. For example, {a:1, b:3}
	 * gives bins [0.25, 1.0].
	 */
	public WeightedRng(Map<T, Double> items) {
		bins = new double[items.size()];
		vals = new Object[items.size()];

		// An empty map is rejected before any weight is summed.
		if (items.size() == 0) {
			throw new RuntimeException("Unable to generate values from empty bins.");
		}

		// calculate bins
		double sumWt = items.values().stream().mapToDouble(Double::doubleValue).sum();
		double lastBin = 0;
		int i = 0;
		for (Entry<T, Double> entry : items.entrySet()) {
			assert i < bins.length;
			double binWt = entry.getValue() / sumWt;
			bins[i] = lastBin + binWt;
			vals[i] = entry.getKey();

			lastBin = bins[i];
			i++;
		}
	}

	/**
	 * Select a value from this RNG set using the given random source.
	 * 
	 * @param rng Random source of the values
	 * @return Weighted selection from the set
	 */
	@SuppressWarnings("unchecked")
	public T nextValue(Random rng) {
		assert bins.length > 0;
		double x = rng.nextDouble();
		int ix = Arrays.binarySearch(bins, x);
		if (ix < 0) {
			// A miss gives the insertion point. For example, x=0.1 selects a and x=0.5 selects b.
			// An exact hit on 0.25 returns index 0.
			ix = (-ix - 1);
		}
		return (T) vals[ix];
	}
}
