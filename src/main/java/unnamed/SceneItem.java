package unnamed;

/**
 * Something placed in the scene that each view (point of view, top view, 3D view) shows or hides
 * on its own: it has bounds, the options (reference context) its coordinates are given in, and
 * can be highlighted.
 */
public interface SceneItem {

    /** The bounds of the item, in its own coordinates. */
    Entity getEntity();

    /** The options whose coordinates the item is given in. */
    Options getLevel();

    /** Draws attention to the item in the views. */
    void highlight();

    /** Shows or hides the item in the 3D view; notify tells whether listeners hear of it. */
    void setVisibleIn3d(boolean visible, boolean notify);

    /** Shows or hides the item in the point-of-view (panorama) view. */
    void setVisibleInPov(boolean visible, boolean notify);

    /** Shows or hides the item in the top view. */
    void setVisibleInTopView(boolean visible, boolean notify);

    /** Shows or hides the item in every view. */
    default void setVisibleInAll(boolean visible, boolean notify) {
        setVisibleInPov(visible, notify);
        setVisibleInTopView(visible, notify);
        setVisibleIn3d(visible, notify);
    }
}
