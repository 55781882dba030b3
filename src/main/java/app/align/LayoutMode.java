package app.align;

/** How the stitcher reads its input: a folder of shots, a UHD picture's folder of shots, or one image. Its lower-case name is the stitcher's layout argument. */
public enum LayoutMode {
    /**
     * Renaming a constant changes the layout argument the stitcher is given.
     */
    FOLDER,
    STITCHED_UHD_FOLDER,
    SINGLE_IMAGE
}
