package app.align;

/** The kind of image features the alignment detects and matches. */
public enum FeatureType {
    SIFT,
    ORB
}
