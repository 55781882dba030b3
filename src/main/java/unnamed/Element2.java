package unnamed;

/** An element of a scene structure (a point or an item) that has a colour. */
public interface Element2 {

    /** The element's colour as packed RGB. */
    int getRgb();
}
