package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Calendar;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import geometry.Bounds2;

/**
 * The 4D schedule chart of the 4D window (MainFrame4): a row for each task of the document's sequences, its label at
 * the left and its bar over time at the right, from the document's start; a line marks the chart's time.
 */
public class Owner extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The height of the chart's header, above the first row. */
    public static int headerOffset = 20;

    /** The chart's filters, as {@link Document3#refreshView} takes them. */
    public static boolean rootFilter = true;
    public static boolean nodeFilter = true;
    public static boolean labelFilter = true;
    public static boolean timeFilter = true;
    public static boolean valueFilter = true;
    public static boolean detailFilter = true;

    private final MainFrame4 frame;
    private final Calendar calendar = Calendar.getInstance();
    private final PaintState state = new PaintState();
    private final HitState hits = new HitState();
    private JScrollPane scrollPane;
    private Document3 document;

    /** The chart of the window's document. */
    public Owner(MainFrame4 frame) {
        this.frame = frame;
        // Taken from the frame's document at construction, while controller() asks the frame on
        // every call, so the two can differ later.
        this.schedule = frame.getController().getTripTree();
        setBackground(Color.WHITE);
    }

    /** The overlaps of the chart's bars: the schedule document's. */
    public TripTree schedule;

    /** The chart of the schedule document. */
    public Owner(Document3 document) {
        // This constructor leaves the background as the panel's default.
        this.frame = null;
        this.document = document;
        this.schedule = document.getTripTree();
    }

    /** The chart's document: the window's, or the one the chart was made with. */
    private Document3 controller() {
        return frame != null ? frame.getController() : document;
    }

    /** The x, in pixels from the chart's time origin, of the time: the chart's width shows the zoom's span of time from the start. */
    public static double toPixel(Calendar time, Calendar start, double zoom, int width) {
        // Missing times or a zoom of zero or less put the time at the origin.
        if (time == null || start == null || zoom <= 0) {
            return 0;
        }
        // The zoom is the span in milliseconds the width shows: two hours (7,200,000 ms) after the
        // start, with a day (86,400,000 ms) over 1,200 pixels, gives 100.
        return (time.getTimeInMillis() - start.getTimeInMillis()) * width / zoom;
    }

    /** The chart's time (the playback's, or the selected date). */
    public Calendar getCalendar() {
        return calendar;
    }

    public void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /** Lays the rows out (a task a row, under the header) and answers the height they need. */
    public int computeHeight() {
        // Sets each task's y as a side effect; both sizing and painting call this.
        int y = headerOffset;
        for (Task3 task : controller().getTasks()) {
            task.setY(y);
            // A task without metrics takes the default row height.
            y += task.getMetrics() != null ? task.getMetrics().rowHeight : new Metrics().rowHeight;
        }
        return y;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(super.getPreferredSize().width, Math.max(computeHeight(), super.getPreferredSize().height));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        Document3 document = controller();
        Calendar start = document.getStartTime();
        // Without a start time only the background is painted.
        if (start == null) {
            return;
        }
        computeHeight();
        Bounds2 pointer = new Bounds2(-1, -1);
        for (Task3 task : document.getTasks()) {
            // Each task paints its label, then its bar.
            task.paintItem(true, pointer, g2, start, state, hits, getWidth());
            task.paintBar(true, pointer, g2, start, state, hits, getWidth());
        }
        // The time line starts after the left inset and scales over the width left beside it.
        int x = new Metrics().leftInset + (int) toPixel(calendar, start, state.zoom, getWidth() - new Metrics().leftInset);
        g2.setColor(Color.RED);
        g2.drawLine(x, 0, x, getHeight());
    }
}
