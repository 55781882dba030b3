package unnamed;

/** How the segmentation results of several entries combine: the points any of them keeps, or those all keep. */
public enum CombineMode {
    UNION,
    INTERSECTION
}
