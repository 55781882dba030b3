package unnamed;

/** Where a highlighted part of a shape was picked: in the 3D scene. */
public enum HighlightSpace {
    SCENE
}
