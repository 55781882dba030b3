package app.spatial;

/**
 * Category a project is published under. NONE (unspecified) comes first and is not offered in the
 * publish dialog.
 */
public enum Category {
    NONE;

    public String getDisplayName() {
        return name();
    }
}
