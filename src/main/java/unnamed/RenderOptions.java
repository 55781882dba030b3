package unnamed;

/**
 * How an entry added to the project tree is shown: displayed or hidden, locked against edits,
 * expanded in the tree, and, for imports, whether labels show, it scales itself to the view and
 * it is highlighted.
 */
public class RenderOptions {

    private boolean displayed;
    private boolean locked;
    private boolean expanded;
    private boolean showLabels = true;
    private boolean autoScale;
    private boolean highlight;

    public RenderOptions(boolean displayed, boolean locked, boolean expanded) {
        this.displayed = displayed;
        this.locked = locked;
        this.expanded = expanded;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public boolean isAutoScale() {
        return autoScale;
    }

    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }
}
