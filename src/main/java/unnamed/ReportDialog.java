/*
 * Builds a window that shows one report's issues, one panel per issue type that has unsuppressed
 * issues. The constructor lays out a header with a message and the report's file name, a scrolling
 * centre column filled by addEntries and addGroup, and a close button, then sizes the window from
 * the screen size. A Formatter builds each group's text: a count, then runs of line numbers
 * grouped by prefix. The frame is only hidden on close, so show() can display it again, and get()
 * hands it to Supplier callers.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.util.Strings;

/** Window that lists the issues of a report, grouped by issue type */
public class ReportDialog implements Supplier<JFrame> {
  /**
   * Eighteen entries filled once by the static initializer; the constructor and addEntries read
   * text and layout constraints from it by index.
   */
  private static final String[] strings;

  static {
    // decodes the string table
    String[] decoded = new String[18];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char chunkLength = '2';
    int key = 80;
    boolean lastPart = false;
    int index = -1;
    while (true) {
      // With no input left, every slot not yet filled becomes an empty string, so no entry is
      // null.
      if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
      index++;
      char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 70;
            break;
          case 1:
            mask = 68;
            break;
          case 2:
            mask = 15;
            break;
          case 3:
            mask = 53;
            break;
          case 4:
            mask = 94;
            break;
          case 5:
            mask = 55;
            break;
          default:
            mask = 38;
            break;
        }
        chars[j] ^= key ^ mask;
        j++;
      } while (j < chars.length);
      // Each decoded chunk fills the next slot in order, so the slot index depends on the order of
      // chunks.
      decoded[count++] = new String(chars).intern();
      // The character right after a chunk gives the next chunk's length as a number.
      if ((index += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(index);
        continue;
      }
      if (lastPart) {
        break;
      }
      // A second pass with its own key starts here; lastPart makes the loop stop once that pass
      // ends.
      encoded = "";
      encodedLength = encoded.length();
      chunkLength = '\b';
      index = -1;
      key = 99;
      lastPart = true;
    }
    strings = decoded;
  }

  private JPanel contentPanel;

  private JLabel messageLabel;
  final JFrame frame;
  private JLabel pathLabel;

  public ReportDialog(Component parent, ReportInfo report) {
    // The title is the issue count placed between two table entries.
    frame = new JFrame(strings[17] + report.getIssueCount() + strings[15]);
    contentPanel = new JPanel();
    frame.setContentPane(contentPanel);
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    contentPanel.setLayout(new MigLayout("", strings[6], strings[10]));
    // Holds the screen size, not the dialog's; the window is sized from it once pack() has run.
    Dimension dialogSize = Toolkit.getDefaultToolkit().getScreenSize();
    // top
    JPanel top = new JPanel();
    top.setLayout(new MigLayout("", strings[16], strings[1]));
    contentPanel.add(top, strings[3]);
    // top - information label
    messageLabel = new JLabel(strings[11]);
    top.add(messageLabel, strings[8]);

    Path f = report.getPath().getFileName();
    pathLabel = new JLabel(strings[0] + f + strings[4]);
    pathLabel.setToolTipText(report.getPath().toString());
    top.add(pathLabel, strings[7]);

    // The listener gets this dialog and the report, so it can reach both the path and the frame.
    pathLabel.addMouseListener(new PathMouseListener(this, report));

    // center
    JPanel center = new JPanel();
    JScrollPane scrollPane = new JScrollPane(center);
    scrollPane.setViewportBorder(new LineBorder(new Color(0, 0, 0)));
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();

    // Scrolls ten times further per step than the default.
    verticalScrollBar.setUnitIncrement(verticalScrollBar.getUnitIncrement() * 10);

    center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));

    // info badge

    int total_issues = report.getIssueCount();

    setMessage(strings[2] + total_issues);

    // add data

    addEntries(report.getReport(), center);
    // Glue below the groups keeps them at the top when they are shorter than the viewport.
    center.add(Box.createVerticalGlue());

    contentPanel.add(scrollPane, strings[5]);

    JLabel header = new JLabel(strings[13]);

    header.setHorizontalAlignment(SwingConstants.CENTER);
    scrollPane.setColumnHeaderView(header);

    // bottom
    JPanel bottom = new JPanel();
    String mode = MainFrame.getArgument();
    contentPanel.add(bottom, strings[12]);

    bottom.setLayout(new BoxLayout(bottom, BoxLayout.X_AXIS));
    bottom.add(Box.createHorizontalGlue());

    // bottom - close button
    JButton close = new JButton(Messages.get(strings[14], new Object[0]));
    // The window is hidden, not disposed, so show() can open it again.
    close.addActionListener(event -> frame.setVisible(false));

    bottom.add(close);

    frame.pack();
    frame.setLocationRelativeTo(parent);
    // This call replaces the packed size: on a 1920x1080 screen the window is 640x720.
    frame.setSize(new Dimension(dialogSize.width / 3, dialogSize.height * 2 / 3));
    // With no current cache, the shared argument is reset to an empty string.
    if (Cache.getCurrent() == null) MainFrame.setArgument("");
  }

  public void show() {
    frame.setVisible(true);
    frame.toFront();
    frame.repaint();
    frame.requestFocus();
  }

  private void addEntries(IssueReport report, JPanel center) {
    String mode = MainFrame.getArgument();
    for (IssueType type : IssueType.values()) {
      // A null report logs one error and adds no groups.
      if (report == null) {
        Log.LOGGER.error(strings[9]);
        return;
      }
      List<Issue> issues = report.getIssues(type);

      List<Issue> issues10k = new ArrayList<>();
      int count = 0;
      for (Issue issue : issues) {
        if (!issue.isSuppressed()) {
          count++;
          issues10k.add(issue);
        }
      }
      // Types whose issues are all suppressed get no panel.
      if (count == 0) continue;

      addGroup(center, type, count, issues10k);
    }
  }

  private void addGroup(JPanel center, IssueType type, int count, List<Issue> issues10k) {
    @SuppressWarnings("unused")
    String mode = MainFrame.getArgument();

    Formatter panel = new Formatter(type);

    StringBuilder builder = new StringBuilder();

    List<Integer> line_numbers = new ArrayList<>();

    builder.append(Formatter.formatCount(count));

    String last_prefix = "";
    for (Issue issue : issues10k) {
      // While the last prefix is empty nothing is written, so lines with an empty prefix join the
      // next run's list.
      if (!Strings.isEmpty(last_prefix)) {
        if (!last_prefix.equals(issue.getPrefix())) {
          if (Strings.isNotEmpty(last_prefix)) {
            builder.append(Formatter.formatPrefix(last_prefix));
            builder.append(Formatter.formatLines(line_numbers));
          }
          line_numbers.clear();
        }
      }

      line_numbers.add(issue.getLine());
      last_prefix = issue.getPrefix();
    }

    // Writes the last run; issues10k is never empty here, because addEntries skips types with a
    // count of zero.
    builder.append(Formatter.formatPrefix(last_prefix));
    builder.append(Formatter.formatLines(line_numbers));

    panel.setContent(builder.toString());

    center.add(panel);
  }

  public void setMessage(String string) {
    setMessages(new String[] {string});
  }

  public String getMessageText() {
    return messageLabel.getText();
  }

  /**
   * Each string ends with a newline, so setMessage("x") sets the label to "x\n" and getMessageText
   * returns that text.
   */
  public void setMessages(String[] strings) {
    StringBuilder builder = new StringBuilder("");
    String mode = MainFrame.getArgument();

    for (String string : strings) {
      builder.append(string + "\n");
    }

    messageLabel.setText(builder.toString());
    messageLabel.repaint();
  }

  @Override
  public JFrame get() {
    return frame;
  }
}
