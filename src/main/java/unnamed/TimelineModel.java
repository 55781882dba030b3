package unnamed;

import geometry.Bounds2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.Scrollable;

/**
 * The 4D timeline of a workspace ({@link TimelineDockable}'s content): the tasks of the workspace's
 * schedule document (the 4D window's, {@link AppContext3#getDocument()}), one row each, drawn as
 * their label and their bar over the schedule's time ({@link Task3#paintItem}, {@link Task3#paintBar});
 * only the tasks that the filter of its filter panel passes. A click selects the task of the row under
 * the pointer; the page editor of the timeline ({@link HtmlNodeEditor}) is the selected task's.
 */
public class TimelineModel extends JComponent implements ChangeListener2, Scrollable {
    private final Workspace workspace;
    private final PaintState paintState = new PaintState();
    private final Metrics metrics = new Metrics();
    private FilterPanel2 filterPanel;
    private NodeFilter filter;
    private boolean horizontalScrollEnabled;
    private HtmlNodeEditor editor;
    /** The element selected in the timeline, or null. */
    public Element3 selectedItem;

    public TimelineModel(Workspace workspace) {
        this.workspace = workspace;
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                select(rowAt(e.getY()));
            }
        });
    }

    /** The filter panel whose filter the timeline hears. */
    public void setFilterPanel(FilterPanel2 panel) {
        this.filterPanel = panel;
    }

    /** Whether the timeline keeps its own width in a scroll pane (scrolled sideways) instead of the view's. */
    public void setHorizontalScrollEnabled(boolean enabled) {
        this.horizontalScrollEnabled = enabled;
        revalidate();
    }

    private Document3 document() {
        return workspace instanceof AppContext3 ? ((AppContext3) workspace).getDocument() : null;
    }

    /** The rows: the document's tasks that the filter passes. */
    public List<Task3> getRows() {
        List<Task3> rows = new ArrayList<>();
        Document3 document = document();
        if (document != null) {
            for (Task3 task : document.getTasks()) {
                if (filter == null || filter.accept(task)) {
                    rows.add(task);
                }
            }
        }
        return rows;
    }

    /** The task of the row at the height, or null. */
    public Task3 rowAt(int y) {
        List<Task3> rows = getRows();
        int row = y / metrics.rowHeight;
        return y >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    /** Selects the element (null for none). */
    public void select(Element3 item) {
        if (selectedItem != null) {
            selectedItem.selected = false;
        }
        selectedItem = item;
        if (item != null) {
            item.selected = true;
        }
        repaint();
    }

    /** The page editor of the selected element (made on first use), or null when none is selected. */
    public HtmlNodeEditor getSelectedEditor() {
        if (selectedItem == null) {
            return null;
        }
        if (editor == null) {
            editor = new HtmlNodeEditor(null, workspace);
        }
        return editor;
    }

    /** The filter panel's filter changed: the rows are those it passes (the selection is dropped if filtered out). */
    @Override
    public void changed(ChangeEvent2 event) {
        filter = BaseTree.filterOf(event);
        if (selectedItem != null && !getRows().contains(selectedItem)) {
            select(null);
        }
        revalidate();
        repaint();
    }

    /** The filter was cleared: every task shows. */
    @Override
    public void reset(ChangeEvent2 event) {
        filter = null;
        revalidate();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Document3 document = document();
        Calendar start = document == null ? null : document.getStartTime();
        Calendar end = document == null ? null : document.getEndTime();
        if (start == null) {
            return;
        }
        if (end != null && end.after(start)) {
            paintState.zoom = end.getTimeInMillis() - start.getTimeInMillis();
        }
        Graphics2D canvas = (Graphics2D) g;
        HitState hits = new HitState();
        Bounds2 none = new Bounds2(-1, -1);
        int row = 0;
        for (Task3 task : getRows()) {
            task.setY(row++ * metrics.rowHeight);
            task.paintItem(true, none, canvas, start, paintState, hits, getWidth());
            task.paintBar(true, none, canvas, start, paintState, hits, getWidth());
        }
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(metrics.leftInset + 1000, Math.max(1, getRows().size()) * metrics.rowHeight);
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
        return metrics.rowHeight;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
        return Math.max(metrics.rowHeight, orientation == javax.swing.SwingConstants.VERTICAL ? visible.height : visible.width);
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return !horizontalScrollEnabled;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
