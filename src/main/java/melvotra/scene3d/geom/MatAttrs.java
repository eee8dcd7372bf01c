package melvotra.scene3d.geom;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** material attributes, held in a map */
public class MatAttrs implements IMatAttrs, Serializable {
	private final Map<String, Object> d_values = new HashMap<>();

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(String key) {
		return (T)d_values.get(key);
	}

	/** a copy with the given values set; keys and values alternate */
	public MatAttrs apply(Object... keysAndValues) {
		MatAttrs copy = new MatAttrs();
		copy.d_values.putAll(d_values);
		for(int i = 0; i < keysAndValues.length; i += 2) {
			copy.d_values.put((String)keysAndValues[i], keysAndValues[i + 1]);
		}
		return copy;
	}
}
