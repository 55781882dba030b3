package unnamed;

/** The addresses of a view's picture folders. */
public class UrlSelection {

    private final ViewSettings2 view;

    public UrlSelection(ViewSettings2 view) {
        this.view = view;
    }

    /** The first folder address of the view, or null if it has none. */
    public String firstUrl() {
        for (CacheDirectory directory : view.getDirectories()) {
            if (directory.getUrl() != null) {
                return directory.getUrl();
            }
        }
        return null;
    }
}
