package unnamed;

/** The root element of a displayed object: where its data lives and its selection state in the view. */
public interface RootElement {

    CacheDirectory getOwnerLocator();

    boolean isSelected();

    boolean isHovered();
}
