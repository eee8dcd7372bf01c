package melvotra.legacy.v16.cad;

/** Legacy form of melvotra.cad.BIMType, held by files before version 17. */
public class BIMType implements java.io.Serializable {

    public final String name;

    public BIMType(String name) {
        this.name = name;
    }

    /** Returns the current BIMType of this name. */
    public melvotra.cad.BIMType convert() {
        return new melvotra.cad.BIMType(name);
    }
}
