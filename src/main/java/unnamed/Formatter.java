package unnamed;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A group of the issue report: a panel titled by the issue type that shows the group's text, and
 * the line formats the report window and the report file share (count, name, line numbers).
 */
public class Formatter extends JPanel {
    private static final long serialVersionUID = 1L;
    private static final String NL = System.lineSeparator();

    private final JTextArea content = new JTextArea();

    public Formatter(IssueType type) {
        super(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(type.getLabel()));
        content.setEditable(false);
        content.setOpaque(false);
        add(content, BorderLayout.CENTER);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public static String formatCount(int count) {
        return count + NL;
    }

    public static String formatName(String name) {
        return name + NL;
    }

    public static String formatPrefix(String prefix) {
        return formatName(prefix);
    }

    /** The line numbers as a list. */
    public static String formatLines(List<Integer> lines) {
        return lines + NL;
    }
}
