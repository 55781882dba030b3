package unnamed;

/** How the style entries of an options panel are offered: propagated to the children, transparency. */
public class StyleFlags {

    final AccessMode propagate;
    final AccessMode transparency;

    public StyleFlags(AccessMode propagate, AccessMode transparency) {
        this.propagate = propagate;
        this.transparency = transparency;
    }
}
