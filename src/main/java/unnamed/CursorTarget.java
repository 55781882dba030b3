package unnamed;

/** Something the 3D cursor points at, on a layer of a canvas; highlighted while the colour settings are tried. */
public class CursorTarget {
    private final LayerItem layer;
    private boolean highlighted;

    public CursorTarget(LayerItem layer) {
        this.layer = layer;
    }

    /** The display mode named by the text; DEFAULT for an unknown name. */
    public static DisplayMode parseMode(String text) {
        for (DisplayMode mode : DisplayMode.values()) {
            if (mode.name().equals(text)) {
                return mode;
            }
        }
        return DisplayMode.DEFAULT;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public LayerItem getLayer() {
        return layer;
    }
}
