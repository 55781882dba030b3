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
    private final PageNode page;
    private JScrollPane scrollPane;

    public SummaryPanel(MainFrame4 frame, PageNode page) {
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
