package unnamed;

import cadex.ModelData_Representation;

/** The kind of a node of a CAD model's tree. */
public enum NodeKind {
    ASSEMBLY,
    INSTANCE,
    PART,
    REPRESENTATION;

    /** The kind of a part's representation. */
    public static NodeKind of(ModelData_Representation representation) {
        return REPRESENTATION;
    }
}
