package unnamed;

/** The values of a dataset that observers follow: the images (pictures) it holds. */
public enum DataKey implements Column {
    IMAGE_PATH
}
