package unnamed;

import javax.swing.JComponent;

/** The view of a model session: shows its current item, laid out again when the item's view settings change. */
public class Canvas extends JComponent {
    private static final long serialVersionUID = 1L;
    private final CampaignItem currentItem;

    public Canvas(CampaignItem currentItem) {
        this.currentItem = currentItem;
    }

    public CampaignItem getCurrentItem() {
        return currentItem;
    }

    /** The view settings of the current entry (null without an item). */
    public ViewSettings getCurrentEntry() {
        return currentItem == null ? null : currentItem.getViewSettings();
    }

    public void refreshLayout() {
        revalidate();
        repaint();
    }
}
