/*
 * Checks that WeightedRng picks each outcome with a frequency proportional to its weight, and that
 * an empty map is rejected.
 */
package melvotra.util;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

public class WeightedRngTest {

	@Test
	public void frequenciesFollowWeights() {
		Map<String, Double> weights = Map.of("a", 1.0, "b", 2.0, "c", 7.0);
		WeightedRng<String> rng = new WeightedRng<>(weights);
		Random random = new Random(7);
		Map<String, Integer> counts = new HashMap<>();
		int n = 100000;
		for(int i = 0; i < n; i++) {
			counts.merge(rng.nextValue(random), 1, Integer::sum);
		}
		for(String key : weights.keySet()) {
			// The weights sum to 10, so the expected shares are 0.1, 0.2 and 0.7, each within 0.01
			// over 100000 draws.
			assertEquals(weights.get(key) / 10, counts.get(key) / (double)n, 0.01);
		}
	}

	@Test(expected = RuntimeException.class)
	public void emptyOutcomesThrow() {
		// Construction with no outcomes throws a RuntimeException.
		new WeightedRng<>(new HashMap<String, Double>());
	}
}
