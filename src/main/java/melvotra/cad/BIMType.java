package melvotra.cad;

import java.io.Serializable;

/**
 * The type of a building element, by name.
 */
public class BIMType implements Serializable {

    public final String name;

    public BIMType(String name) {
        this.name = name;
    }
}
