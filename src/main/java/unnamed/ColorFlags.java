package unnamed;

/** How the drawing entries of an options panel are offered: colour, drawn, drawn on the map, drawn in 3D, localize, name. */
public class ColorFlags {

    final AccessMode color;
    final AccessMode drawn;
    final AccessMode drawnInMap;
    final AccessMode drawnIn3D;
    final AccessMode localize;
    final AccessMode name;

    public ColorFlags(AccessMode color, AccessMode drawn, AccessMode drawnInMap, AccessMode drawnIn3D, AccessMode localize, AccessMode name) {
        this.color = color;
        this.drawn = drawn;
        this.drawnInMap = drawnInMap;
        this.drawnIn3D = drawnIn3D;
        this.localize = localize;
        this.name = name;
    }
}
