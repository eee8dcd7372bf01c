/*
 * Maps class names found in old serialized streams to the legacy classes that now read them, and
 * converts some objects read from older stream versions into current forms. The constructor
 * records the stream version and registers each old class name, tagged with the version that
 * introduced the mapping, in a LegacyDictionary built for that version. resolveClass and
 * resolveObject take the same arguments as the ObjectInputStream hooks of those names:
 * resolveClass works on each class descriptor, and resolveObject works on each object that has
 * been read. resolveObject also relabels UnitDouble values using the unit replacement map passed
 * to the constructor.
 */
package melvotra;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point3d;

import javax.measure.unit.Unit;

import melvotra.geometry.objs.GeneralPoly;
import melvotra.geometry.objs.IPolygon;
import melvotra.geometry.objs.NGon;
import melvotra.geometry.objs.PolyUtil;
import melvotra.geometry.objs.Quad;
import melvotra.io.LegacyDictionary;
import melvotra.legacy.v1.util.LinkedIdentityHashMap;
import melvotra.legacy.v1.util.LinkedIdentityHashSet;
import melvotra.legacy.v1.util.ListSet;
import melvotra.legacy.v1.util.theHashMap;
import melvotra.legacy.v1.util.theHashSet;
import melvotra.legacy.v1.util.theLinkedHashMap;
import melvotra.legacy.v1.util.theLinkedHashSet;
import melvotra.legacy.v10.scene3d.geom.DefMaterial;
import melvotra.legacy.v11.scene3d.nativebuffered.CameraRecord;
import melvotra.legacy.v12.util.AcceptAllFilter;
import melvotra.legacy.v12.util.AcceptNoneFilter;
import melvotra.legacy.v12.util.Filters;
import melvotra.legacy.v13.geometry.objs.AProxyGeom;
import melvotra.legacy.v13.geometry.objs.GeomGroup;
import melvotra.legacy.v13.geometry.objs.ShapeGeom;
import melvotra.legacy.v13.geometry.objs.SolidGeom;
import melvotra.legacy.v13.geometry.objs.TransformedGeom;
import melvotra.legacy.v13.scene3d.geom.IUVPrim;
import melvotra.legacy.v13.scene3d.geom.UVEmpty;
import melvotra.legacy.v13.scene3d.geom.UVFlattened;
import melvotra.legacy.v13.scene3d.geom.UVGroup;
import melvotra.legacy.v13.scene3d.geom.UVMesh;
import melvotra.legacy.v13.scene3d.geom.UVPoly;
import melvotra.legacy.v13.scene3d.geom.UVUniform;
import melvotra.legacy.v16.cad.BIMType;
import melvotra.legacy.v4.geometry.objs.Mesh;
import melvotra.legacy.v5.geometry.objs.WallGeom;
import melvotra.legacy.v7.scene3d.geom.IPrimProps;
import melvotra.legacy.v8.io.StreamSources;
import melvotra.legacy.v9.image.Image;
import melvotra.scene3d.geom.IMatAttrs;
import melvotra.scene3d.geom.MatAttrs;
import melvotra.units.UnitDouble;
import melvotra.util.Pair;
import melvotra.util.TriConsumer;
import melvotra.util.theUtil;

/**
 * Class needed for reading legacy formats after various changes have been made to class structure.
 * Maps old class names to their legacy replacements and converts old objects while reading.
 */

public class TeciIO {

    /**
     * Each conversion in resolveObject runs only when the stream version is strictly below the
     * constant that introduced it.
     */
    public static final int VERSION_001 =  1;
    public static final int VERSION_002 =  2; // maps 'melvotra.util' classes
    public static final int VERSION_003 =  3; // maps 'melvotra.scene3d.nativebuffered.Image'
    public static final int VERSION_004 =  4; // converts NGon with multiple rings to GeneralPoly
    public static final int VERSION_005 =  5; // maps Mesh
    public static final int VERSION_006 =  6; // maps WallGeom
    public static final int VERSION_007 =  7; // converts Quad to polygon
    public static final int VERSION_008 =  8; // maps IPrimProps
    public static final int VERSION_009 =  9; // maps StreamSources
    public static final int VERSION_010 = 10; // maps 'melvotra.image.Image'
    public static final int VERSION_011 = 11; // maps DefMaterial
    public static final int VERSION_012 = 12; // maps CameraRecord
    public static final int VERSION_013 = 13; // maps Filters classes
    public static final int VERSION_014 = 14; // maps IUVPrim, MatAttrs and geometry classes
    public static final int VERSION_015 = 15; // maps WallGeom
    public static final int VERSION_016 = 16; // fixed DIFFUSE_COLOR alpha on MatAttrs
    public static final int VERSION_017 = 17; // converts BIMType
    /**
     * A stream written at this version gets no version-based conversion in resolveObject; only the
     * unit replacement still applies.
     */
    public static final int CURR_VERSION = VERSION_017;

    /**
     * Stream version being read. Because the checks are strict less-than, a version 16 stream
     * still has its BIMType converted but keeps its MatAttrs as they are.
     */
    private final int d_version;
    private final LegacyDictionary d_legDictionary;

    private final List<MatAttrs> d_pre16MatAttrs = new ArrayList<>();
    /**
     * Maps an old unit to the unit that replaces it. The map constructor stores the given map
     * directly.
     */
    private final Map<Unit,Unit> d_unitReplacements;

    /**
     * The empty collection gives an empty unit map, so no UnitDouble is ever relabelled.
     */
    public TeciIO(int version){
        this(version, Collections.emptyList());
    }

    public TeciIO(int version, Collection<List<Pair<Unit,Unit>>> unitReplacements){
        this(version, toUnitMap(unitReplacements));
    }

    /**
     * Flattens every list into one new HashMap. When a source unit appears more than once, the
     * later pair wins: (a→b) followed by (a→c) leaves a→c.
     */
    private static Map<Unit,Unit> toUnitMap(Collection<List<Pair<Unit,Unit>>> unitReplacements){
        Map<Unit,Unit> unitMap = new HashMap<>();
        for(List<Pair<Unit,Unit>> replacements : unitReplacements){
            for(Pair<Unit,Unit> repl : replacements){
                unitMap.put(repl.v1, repl.v2);
            }
        }
        return unitMap;
    }

    public TeciIO(int version, Map<Unit,Unit> unitReplacements){
        d_version = version;
        d_unitReplacements = unitReplacements;
        // The dictionary has to exist before the map calls below, because each of them writes into
        // it.
        d_legDictionary = new LegacyDictionary(version);

        // map old class names to their legacy classes
        map(VERSION_002, "melvotra.util.LinkedIdentityHashMap",                      LinkedIdentityHashMap.class);
        map(VERSION_002, "melvotra.util.LinkedIdentityHashSet",                      LinkedIdentityHashSet.class);
        map(VERSION_002, "melvotra.util.ListSet",                                    ListSet.class);
        map(VERSION_002, "melvotra.util.theHashMap",                                 theHashMap.class);
        map(VERSION_002, "melvotra.util.theHashSet",                                 theHashSet.class);
        map(VERSION_002, "melvotra.util.theLinkedHashMap",                           theLinkedHashMap.class);
        map(VERSION_002, "melvotra.util.theLinkedHashSet",                           theLinkedHashSet.class);
        // The same legacy Image class is registered again at VERSION_010 under a different old
        // name.
        map(VERSION_003, "melvotra.scene3d.nativebuffered.Image",                    Image.class);
        map(VERSION_005, "melvotra.geometry.objs.Mesh",                              Mesh.class);
        // This old name is registered again at VERSION_015 with a different legacy class;
        // LegacyDictionary, built with the stream version, picks between the two.
        map(VERSION_006, "melvotra.geometry.objs.WallGeom",                          WallGeom.class);
        map(VERSION_008, "melvotra.scene3d.geom.IPrimProps$AProps",                  IPrimProps.AProps.class);
        map(VERSION_008, "melvotra.scene3d.geom.IPrimProps$GenericProps",            IPrimProps.GenericProps.class);
        map(VERSION_008, "melvotra.scene3d.geom.IPrimProps$Face",                    IPrimProps.Face.class);
        map(VERSION_008, "melvotra.scene3d.geom.IPrimProps$Edge",                    IPrimProps.Edge.class);
        map(VERSION_008, "melvotra.scene3d.geom.IPrimProps$Vertex",                  IPrimProps.Vertex.class);
        map(VERSION_009, "melvotra.io.StreamSources$FileSrc",                        StreamSources.FileSrc.class);
        map(VERSION_009, "melvotra.io.StreamSources$ByteArraySrc",                   StreamSources.ByteArraySrc.class);
        map(VERSION_009, "melvotra.io.StreamSources$ByteBufferSrc",                  StreamSources.ByteBufferSrc.class);
        map(VERSION_009, "melvotra.io.StreamSources$DecryptSrc",                     StreamSources.DecryptSrc.class);
        map(VERSION_010, "melvotra.image.Image",                                     Image.class);
        map(VERSION_011, "melvotra.scene3d.geom.DefMaterial",                        DefMaterial.class);
        map(VERSION_012, "melvotra.scene3d.nativebuffered.CameraRecord",             CameraRecord.class);
        map(VERSION_013, "melvotra.util.Filters$Logic",                              Filters.Logic.class);
        map(VERSION_013, "melvotra.util.Filters$InvertFilter",                       Filters.InvertFilter.class);
        map(VERSION_013, "melvotra.util.Filters$CompoundFilter",                     Filters.CompoundFilter.class);
        map(VERSION_013, "melvotra.util.Filters$MultiCompoundFilter",                Filters.MultiCompoundFilter.class);
        map(VERSION_013, "melvotra.util.Filters$CachedFilter",                       Filters.CachedFilter.class);
        map(VERSION_013, "melvotra.util.AcceptAllFilter",                            AcceptAllFilter.class);
        map(VERSION_013, "melvotra.util.AcceptNoneFilter",                           AcceptNoneFilter.class);
        map(VERSION_014, "melvotra.scene3d.geom.IUVPrim",                            IUVPrim.class);
        // Fully qualified because the imported MatAttrs is the current class, which resolveObject
        // checks against.
        map(VERSION_014, "melvotra.scene3d.geom.MatAttrs",                           melvotra.legacy.v13.scene3d.geom.MatAttrs.class);
        map(VERSION_014, "melvotra.scene3d.geom.UVEmpty",                            UVEmpty.class);
        // An anonymous class has no class literal, so its runtime class is taken from the UV_OBJ
        // instance.
        map(VERSION_014, "melvotra.scene3d.geom.UVEmpty$1",                          UVEmpty.UV_OBJ.getClass());
        map(VERSION_014, "melvotra.scene3d.geom.UVFlattened",                        UVFlattened.class);
        map(VERSION_014, "melvotra.scene3d.geom.UVGroup",                            UVGroup.class);
        map(VERSION_014, "melvotra.scene3d.geom.UVGroup$Entry",                      UVGroup.Entry.class);
        map(VERSION_014, "melvotra.scene3d.geom.UVMesh",                             UVMesh.class);
        map(VERSION_014, "melvotra.scene3d.geom.UVMesh$Prim",                        UVMesh.Prim.class);
        map(VERSION_014, "melvotra.scene3d.geom.UVPoly",                             UVPoly.class);
        map(VERSION_014, "melvotra.scene3d.geom.UVUniform",                          UVUniform.class);
        map(VERSION_014, "melvotra.geometry.objs.AProxyGeom",                        AProxyGeom.class);
        map(VERSION_014, "melvotra.geometry.objs.GeomGroup",                         GeomGroup.class);
        map(VERSION_014, "melvotra.geometry.objs.SolidGeom",                         SolidGeom.class);
        map(VERSION_014, "melvotra.geometry.objs.TransformedGeom",                   TransformedGeom.class);
        // Fully qualified because the imported WallGeom is the v5 legacy class used at
        // VERSION_006.
        map(VERSION_015, "melvotra.geometry.objs.WallGeom",                          melvotra.legacy.v14.geometry.objs.WallGeom.class);
        map(VERSION_017, "melvotra.cad.BIMType",                                     BIMType.class);
    }

    /**
     * Passes the version tag through unchanged, so the dictionary can tell which mappings apply to
     * the stream being read.
     */
    private void map(int version, String name, Class clazz){
        d_legDictionary.addLegClass(version, name, clazz);
    }

    /**
     * A few descriptors are matched by both name and serialVersionUID before lookup. Every other
     * name goes to the dictionary.
     */
    public Class resolveClass(ObjectStreamClass osc) throws IOException, ClassNotFoundException {
        String name = osc.getName();
        // Only this exact UID is redirected to the v13 legacy nested class. A descriptor with the
        // same name and another UID falls through to the dictionary.
        if(name.equals("melvotra.geometry.objs.ShapeGeom$ShapePrimitive") && osc.getSerialVersionUID() == 1106115886445448015L){
            return ShapeGeom.ShapePrimitive.class;
        }
        if(name.equals("melvotra.geometry.objs.ShapeGeom$ShapeCurve") && osc.getSerialVersionUID() == 5421416398197187057L){
            return ShapeGeom.ShapeCurve.class;
        }
        // overwrite an old suid with the current one so the old stream is treated as compatible
        TriConsumer<String,Long,Long> fixSUID = (cname, oldId, newId) -> {
            if (name.equals(cname) && osc.getSerialVersionUID() == oldId) {
                try {
                    // The suid field of the descriptor is overwritten reflectively. If that
                    // throws, the trace is printed and resolution carries on with the descriptor's
                    // original UID.
                    theUtil.assignFinalField(osc, ObjectStreamClass.class, "suid", newId);
                }
                catch(Throwable t){
                    t.printStackTrace();
                }
            }
        };
        // Only ClosedLinearCurve with this old UID is patched. The returned class still comes from
        // the dictionary lookup below.
        fixSUID.accept("melvotra.geometry.objs.ClosedLinearCurve", 8783959934722819851L, 4032153402700153011L);
        return d_legDictionary.resolveClass(name);
    }

    /**
     * The checks run in order and the first one that matches returns its converted object. An
     * object that matches none of them is returned as it is.
     */
    public Object resolveObject(Object obj) throws IOException {
        // For example, a version 3 stream gets both this NGon split and the Quad conversion below.
        if(d_version < VERSION_004 && obj instanceof NGon){
            return resolvePre4NGon((NGon) obj);
        }
        if(d_version < VERSION_007 && obj instanceof Quad){
            Quad q = (Quad) obj;
            // The corners are passed in p1, p2, p3, p4 order to build a general polygon.
            return PolyUtil.newPoly(new Point3d[]{ q.p1, q.p2, q.p3, q.p4 });
        }
        if(d_version < VERSION_016 && obj instanceof MatAttrs){
            return resolvePre16MatAttrs((MatAttrs) obj);
        }
        if(d_version < VERSION_017 && obj instanceof BIMType){
            return ((BIMType)obj).convert();
        }

        if(obj instanceof UnitDouble){
            final UnitDouble ud = ((UnitDouble) obj);
            // Units with no entry give null, so the object is kept. Only the unit is swapped and
            // the raw value is not converted: raw 2.5 in the old unit becomes raw 2.5 in the
            // replacement unit.
            Unit replUnit = d_unitReplacements.get(ud.getUnit());
            if(replUnit != null){
                return new UnitDouble(ud.getRawValue(), replUnit);
            }
        }
        return obj;
    }

    /**
     * Splits the points of an old ngon into rings, each closed by repeating its first point.
     * If there is more than one ring returns a general poly with multiple rings, else returns input
     * @param poly
     * @return
     */
    private static IPolygon resolvePre4NGon(NGon poly){
        // Trace for [A,B,C,A,D,E,F,D]: ring starts become [0,4], and a GeneralPoly is built over
        // the whole array, closing duplicates included. For [A,B,C,A] the result is [0], so the
        // NGon is returned. An empty array gives no starts and also returns the NGon.
        Point3d[] points = poly.points;
        List<Integer> loops = new ArrayList<>();
        // ix is advanced inside the body. Each outer pass consumes one ring, up to and including
        // its closing point.
        for(int ix=0; ix<points.length; ){
            Point3d first = points[ix];
            loops.add(ix++);
            while(ix<points.length){
                Point3d next = points[ix++];
                // A ring ends at the first point equal to its start. If no point matches, the ring
                // runs to the end of the array.
                if(first.equals(next)){ break; }
            }
        }
        if(loops.size() <= 1){ return poly; }
        int[] ringStarts = theUtil.toIntArray(loops);
        return new GeneralPoly(points, ringStarts);
    }

    /**
     * Moves the alpha of a translucent diffuse color into the opacity color and makes the diffuse color opaque.
     *
     * @param attrs
     * @return
     */
    public static MatAttrs resolvePre16MatAttrs(MatAttrs attrs){
        Color diffColor = attrs.get(IMatAttrs.DIFFUSE_COLOR);
        // Colors that are already opaque skip the change, and the input attrs are returned.
        if(diffColor.getAlpha() < 255){
            int alpha = diffColor.getAlpha();
            Color newDiffuse = new Color(diffColor.getRed(), diffColor.getGreen(), diffColor.getBlue(), 255);
            // The alpha becomes a grey level in an opaque color. Diffuse (200,100,50,128) becomes
            // diffuse (200,100,50,255) with opacity (128,128,128).
            Color newOpac = new Color(alpha, alpha, alpha);
            // Both keys are set in one apply call, and whatever apply returns is the result of
            // this method.
            attrs = attrs.apply(IMatAttrs.DIFFUSE_COLOR, newDiffuse, IMatAttrs.OPACITY_COLOR, newOpac);
        }
        return attrs;
    }
}
