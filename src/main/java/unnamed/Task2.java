package unnamed;

import geometry.Bounds2;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A bar of the 4D schedule chart as the overlap finder ({@link Item5}) and the overlaps' tree
 * ({@link TripTree}, {@link ColumnTree}) see it: a named span of time, the model entries it works on
 * (its {@link Link}s), flagged when it overlaps another bar on a shared entry, and the part of the bar
 * an overlap covers drawn on request. {@link CurveSelection} (and its bar, {@link CurvePoint}) is one.
 * A node of the links' tree ({@link SceneNode2}) shows its bars as their tree nodes.
 */
public abstract class Task2 implements ItemLists, ConfigNode, PageEntry {

    /** The pages linked to the bar. */
    private final List<PageNode> pages = new ArrayList<>();

    public abstract String getName();

    public abstract Calendar getStart();

    public abstract Calendar getEnd();

    /** The links of the bar to the entries it works on. */
    public abstract List<Link> getChildren();

    /** Marks the bar as overlapping another on a shared entry. */
    public abstract void setFlagged(boolean flagged);

    /** Draws, or hit-tests when not painting, the overlap's span from start to end on the bar's row. */
    public abstract boolean drawLink(boolean paint, Bounds2 bounds, Graphics2D canvas, Item5 trip, HitResult2 hits,
            Calendar now, PaintState paintState, int graphBottom, Calendar start, Calendar end);

    public List<PageNode> getPages() {
        return pages;
    }

    public void addPage(PageNode page) {
        if (!pages.contains(page)) {
            pages.add(page);
        }
    }

    public void removePage(PageNode page) {
        pages.remove(page);
    }
}
