package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The summary tab of the 4D window: a line for each sequence of the window's document (or for the given page alone),
 * its tasks under it, each with its start and end.
 */
public class SummaryPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The height of a line, in pixels. */
    static final int LINE_HEIGHT = 18;

    private final MainFrame4 frame;
    private final CameraSequence page;
    private JScrollPane scrollPane;
    /** The time the summary is scrolled to. */
    private final java.util.Calendar calendar = java.util.Calendar.getInstance();
    private final PaintState paintState = new PaintState();

    public SummaryPanel(MainFrame4 frame, CameraSequence page) {
        this.frame = frame;
        this.page = page;
        setBackground(Color.WHITE);
    }

    public void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    private List<? extends CameraSequence> sequences() {
        return page != null ? List.of(page) : frame.getController().getSequences();
    }

    public java.util.Calendar getCalendar() {
        return calendar;
    }

    public PaintState getPaintState() {
        return paintState;
    }

    /** The timeline of the window's workspace, whose selected item the summary's page actions set. */
    public TimelineModel getModel() {
        return frame.getConfig().getTimelineModel();
    }

    /**
     * Moves the time by the count of the unit (a Calendar field) and scrolls the summary to the first task that
     * starts at that time or later.
     */
    public void scrollToTime(java.util.Calendar time, int unit, int count) {
        time.add(unit, count);
        int y = 0;
        int line = 0;
        found:
        for (CameraSequence sequence : sequences()) {
            line++;
            for (Task3 task : sequence.getElements()) {
                if (!task.getStartCalendar().before(time)) {
                    y = line * LINE_HEIGHT;
                    break found;
                }
                line++;
            }
        }
        scrollRectToVisible(new java.awt.Rectangle(0, y, 1, getVisibleRect().height));
        repaint();
    }

    /**
     * The page's summary as text: its name (with the title), its time window (with the thresholds), the chart's
     * filters (with the filters), a line for each task with its start and end, and each task's date problems
     * (with the warnings).
     */
    public String buildMessage(CameraSequence sequence, boolean warnings, boolean filters, boolean thresholds, boolean title) {
        StringBuilder text = new StringBuilder();
        if (title) {
            text.append(sequence.getName()).append('\n');
        }
        if (thresholds) {
            text.append(at(sequence.getProjectEvent().getStartTime())).append(' ')
                    .append(at(sequence.getProjectEvent().getEndTime())).append('\n');
        }
        if (filters) {
            for (String filter : frame.getController().getFilters()) {
                text.append(filter).append('\n');
            }
        }
        for (Task3 task : sequence.getElements()) {
            text.append(task.getName()).append(' ').append(at(task.getStartCalendar())).append(' ')
                    .append(at(task.getEndCalendar())).append('\n');
            if (warnings && task.validateDates()) {
                for (String problem : task.getFormatter().allEntries()) {
                    text.append(problem).append('\n');
                }
            }
        }
        return text.toString().trim();
    }

    /** The height the lines need. */
    public int computeHeight() {
        int lines = 0;
        for (CameraSequence sequence : sequences()) {
            lines += 1 + sequence.getElements().size();
        }
        return (lines + 1) * LINE_HEIGHT;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(super.getPreferredSize().width, Math.max(computeHeight(), super.getPreferredSize().height));
    }

    private static String at(java.util.Calendar time) {
        return time == null ? "" : TimeFormat.formatCalendar(time);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.BLACK);
        int y = LINE_HEIGHT;
        for (CameraSequence sequence : sequences()) {
            g.drawString(sequence.getName() + " " + at(sequence.getStartCalendar()) + " " + at(sequence.getEndCalendar()), 4, y);
            y += LINE_HEIGHT;
            for (Task3 task : sequence.getElements()) {
                g.drawString(task.getName() + " " + at(task.getStartCalendar()) + " " + at(task.getEndCalendar()), 24, y);
                y += LINE_HEIGHT;
            }
        }
    }
}
