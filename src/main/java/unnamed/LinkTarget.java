package unnamed;

/**
 * What a picture is linked to: the data set it belongs to, the root element that shows it, and a
 * name to show for the link.
 */
public interface LinkTarget extends Context4 {

    /** The root element of the displayed picture. */
    RootElement getRoot();

    /** The name to show: the data set's title, else its name (when full is unset). */
    String getDisplayName(boolean full);
}
