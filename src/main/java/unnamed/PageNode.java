package unnamed;

import geometry.Transform;

/** A page of the 4D window: a camera sequence, shown in the pages' tree ({@link PageTreeModel}). */
public class PageNode extends CameraSequence {

    private PageEntry entry;

    public PageNode(int id, String name, String description, long offset, Transform transform) {
        super(id, name, description, offset, transform);
    }

    /** A page made from another's data (see {@link CameraSequence#CameraSequence(CameraSequence)}). */
    public PageNode(CameraSequence data) {
        super(data);
    }

    /** The schedule entry the page is linked to, or null. */
    public PageEntry getEntry() {
        return entry;
    }

    public void setEntry(PageEntry entry) {
        this.entry = entry;
    }

    /** Whether the page is open (its tasks shown in the chart). */
    public boolean isOpen() {
        return isExpanded();
    }

    /** Opens or closes the page in the chart. */
    public void update(Object source, boolean open) {
        setExpanded(open);
    }

    /** The page's menu in the 4D window ({@link ActionMenuBuilder#buildRowActions}). */
    @Override
    public java.util.Collection<ListItem> getItems(MouseContext context) {
        return ItemLists.ofWorkspace(context, ActionMenuBuilder::buildRowActions);
    }

    /** Unlinks the page from its entry. */
    public void clearEntry() {
        this.entry = null;
    }
}
