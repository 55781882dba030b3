/*
 * Shows a window listing each Feature as a row, with a name column, a display-name column and one
 * column per LicenseLevel marked X or left blank, and writes that grid to a comma-separated file.
 * The constructor lays out the frame; buildTable must run afterwards, because it fills the
 * check-box panel, the table model and the column widths it builds. Check boxes only decide which
 * license columns get a visible width. The export button copies the table to a chosen file, while
 * main's -csv mode writes a file through saveColumnSelection without opening any window. Most
 * labels, layout constraints and messages are read from the STRINGS table built by the static
 * initializer.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

public class ColumnExportFrame extends JFrame {
  private static final long serialVersionUID = -1385175209613859822L;
  public Style headerStyle;
  public Style titleStyle;
  public Style cellStyle;
  @SuppressWarnings("unused")
  private BannerPanel banner;
  @SuppressWarnings("unused")
  private JPanel bottomPanel;
  private JPanel checkBoxPanel;
  private JButton exportButton;
  /**
   * Set back to CANCEL_OPTION by close(), so a caller that reads it after the window hides sees a
   * cancel whenever the window was closed that way.
   */
  public int dialogResult = JOptionPane.CANCEL_OPTION;
  public String selectedPath = "";

  /**
   * Registered on the root pane in the constructor, so pressing Escape anywhere in the focused
   * window hides it just as the cancel button does.
   */
  ActionListener escapeListener = (ActionEvent e) -> {
    close();
  };
  private JXTable table;
  private JScrollPane scrollPane;
  /**
   * Holds the frame itself, so that lambdas and helper methods can call validate and toFront on
   * it.
   */
  private ColumnExportFrame frame;
  /**
   * Indexed like the table columns: slots 0 and 1 (name and display name) stay null, and each
   * LicenseLevel's box sits at its column index, from 2 to values().length + 1.
   */
  private JCheckBox[] columnCheckBoxes;
  private final int cancelValue = JOptionPane.CANCEL_OPTION;

  public ColumnExportFrame() {
    super();
    setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
    frame = this;
    KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // WHEN_IN_FOCUSED_WINDOW makes Escape work even while the table or a check box has focus.
    this.rootPane.registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    setIconImage(Toolkit.getDefaultToolkit().getImage(ColumnExportFrame.class.getResource(STRINGS[49])));

    addWindowListener(new WindowCloseHandler(this));

    setTitle(STRINGS[1]);
    setSize(888, 795);
    getContentPane().setLayout(new MigLayout("", STRINGS[36], STRINGS[37]));

    banner = new BannerPanel();
    getContentPane().add(banner, STRINGS[28]);

    {
      checkBoxPanel = new JPanel();
      checkBoxPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      getContentPane().add(checkBoxPanel, STRINGS[35]);
      checkBoxPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    }

    {
      scrollPane = new JScrollPane();
      getContentPane().add(scrollPane, "newline, span, grow, push");
      {
        table = new JXTable();
        this.scrollPane.setViewportView(table);
      }
    }
    {
      bottomPanel = new JPanel();
      bottomPanel.setBorder(null);
      this.getContentPane().add(bottomPanel, STRINGS[0]);
      bottomPanel.setLayout(new MigLayout(STRINGS[31], STRINGS[10], STRINGS[50]));

      {
        JPanel panel = new JPanel();
        bottomPanel.add(panel, STRINGS[17]);
        panel.setLayout(new MigLayout(STRINGS[27], STRINGS[58], STRINGS[54]));
        JButton cancelButton = new JButton(STRINGS[20]);
        cancelButton.setActionCommand(STRINGS[2]);
        cancelButton.setIcon(IconLoader.loadIcon(STRINGS[44], STRINGS[52], 16));
        cancelButton.addActionListener((final ActionEvent evt) -> {
          close();
        });
        panel.add(cancelButton, STRINGS[30]);

        this.exportButton = new JButton(STRINGS[32]);
        exportButton.setFont(new Font(STRINGS[3], Font.BOLD, 11));
        exportButton.setActionCommand(STRINGS[51]);
        exportButton.setIcon(IconLoader.loadIcon(STRINGS[55], STRINGS[4], 16));
        exportButton.addActionListener((final ActionEvent evt) -> {
          writeCsvOrExport();
        });

        // Making export the default button lets Enter start an export from anywhere in the frame.
        getRootPane().setDefaultButton(exportButton);
        panel.add(exportButton, STRINGS[15]);
      }
    }
  }

  /**
   * Each call adds a new set of check boxes to checkBoxPanel without removing earlier ones, and
   * replaces the table model. For example, with four levels the model gets six columns: name,
   * display name, then one per level in values() order.
   */
  final void buildTable() {
    @SuppressWarnings("serial")
    final DefaultTableModel columnTableModel = new DefaultTableModel(0, 0);

    // Two extra slots cover the name and display-name columns, so a box's index equals its table
    // column index.
    columnCheckBoxes = new JCheckBox[LicenseLevel.values().length + 1 + 1];
    int checkBoxInx = 0;

    columnTableModel.addColumn(STRINGS[47]);
    checkBoxInx++;
    columnTableModel.addColumn(STRINGS[7]);
    // Only these four levels start checked; every other level starts unchecked and so shows at
    // zero width.
    final LicenseLevel[] levels = { LicenseLevel.DISCOVERPLUS, LicenseLevel.STANDARD, LicenseLevel.EXPERT, LicenseLevel.EDFAVANCEE };
    for (final LicenseLevel l : LicenseLevel.values()) {
      checkBoxInx++;
      boolean license = false;
      for (final LicenseLevel level : levels) {
        if (l.equals(level))
          license = true;
      }
      columnCheckBoxes[checkBoxInx] = new JCheckBox(l.getLabel());
      columnCheckBoxes[checkBoxInx].setSelected(license);
      // The listener is given this box's column index, which ties the box to the table column it
      // governs.
      columnCheckBoxes[checkBoxInx].addActionListener(new ColumnCheckBoxActionListener(this, checkBoxInx));
      checkBoxPanel.add(columnCheckBoxes[checkBoxInx]);
      columnTableModel.addColumn(l.getLabel());
    }
    // One array serves every row; DefaultTableModel.addRow copies its elements into a new row, so
    // overwriting the array for the next feature leaves earlier rows unchanged.
    final String[] rowData = new String[LicenseLevel.values().length + 1 + 1];
    for (final Feature f : Feature.values()) {
      int columnInx = 0;
      rowData[columnInx] = f.getName();
      columnInx++;
      rowData[columnInx] = f.getDisplayName();

      for (final LicenseLevel l : LicenseLevel.values()) {
        // Called once per level for every feature, so the number of calls is features times
        // levels.
        LicenseEvents.record(l);
        columnInx++;
        if (l.equals(LicenseLevel.EXPERT) && f == Feature.ExportFormat_STEP)
          System.out.println(true);
        // The mark comes from f.isAvailable() alone: X when it returns true, an empty cell
        // otherwise.
        rowData[columnInx] = f.isAvailable() ? "X" : "";
      }
      columnTableModel.addRow(rowData);
    }

    table.setModel(columnTableModel);

    {
      final TableColumn col = table.getColumnModel().getColumn(0);
      col.setMinWidth(100);
      col.setMaxWidth(200);
      col.setPreferredWidth(150);

      final TableColumn col2 = table.getColumnModel().getColumn(1);
      col2.setMinWidth(150);
      col2.setMaxWidth(250);
      col2.setPreferredWidth(200);
      int i = 2;
      // Covers indexes 2 through values().length + 1, one for each license column, giving each 70
      // to 100 pixels, or zero when its box is unchecked.
      while (i < LicenseLevel.values().length + 1 + 1)
        setColumnWidths(i++, 70, 100);
    }

    // The window is then validated so the new columns are laid out, and brought to the front.
    exportButton.setEnabled(true);
    this.frame.validate();
    this.frame.toFront();
    return;
  }

  /**
   * Sets width limits on column i from its check box: j becomes the minimum and preferred width
   * and k the maximum. A checked box with (3, 70, 100) gives min 70, preferred 70, max 100; an
   * unchecked one gives 0, 0, 0. Indexes with no check box, or beyond the column count, print an
   * error and change nothing.
   */
  private void setColumnWidths(int i, int j, int k) {
    if (columnCheckBoxes[i] == null) {
      System.err.println(STRINGS[33] + i);
      return;
    }
    if (i > table.getColumnModel().getColumnCount()) {
      System.err.println(STRINGS[9] + i);
      return;
    }
    final TableColumn col = table.getColumnModel().getColumn(i);
    // An unchecked column is collapsed to zero width.
    if (!columnCheckBoxes[i].isSelected()) {
      j = 0;
      k = 0;
    }
    col.setMinWidth(j);
    col.setMaxWidth(k);
    col.setPreferredWidth(j);

    this.frame.validate();
  }

  private void refreshColumn(final int columnInx2, final boolean selected) {
    table.getColumnModel().getColumn(columnInx2);
    columnCheckBoxes[columnInx2].isSelected();
    frame.validate();
  }

  private void writeCsvOrExport() {
    writeCsv();
  }

  /**
   * Only hides the frame; the window is disposed by the DISPOSE_ON_CLOSE setting only when closed
   * through the window system.
   */
  final void close() {
    this.dialogResult = JOptionPane.CANCEL_OPTION;
    setVisible(false);
  }

  /**
   * Save a spreadsheet (CSV) detailing which features are available for the selected license columns.
   * 
   * @param csvPath path of the file to write
   * @param selectedColumns license labels to include; an empty list includes all of them
   * @throws FileNotFoundException if the file cannot be opened for writing
   * @throws IllegalArgumentException if a label does not name a license level
   */
  public static void saveColumnSelection(final String csvPath, final ArrayList<String> selectedColumns)
      throws FileNotFoundException, IllegalArgumentException {
    // PrintWriter creates or truncates the file before the labels are checked, so an unknown label
    // still leaves an empty or partly written file behind.
    final File file = new File(csvPath);
    try (PrintWriter pw = new PrintWriter(file)) {
      final String separator = ",";
      // Resolve the requested labels to license levels; none requested means all of them.
      LicenseLevel[] visible = new LicenseLevel[LicenseLevel.values().length];
      if (selectedColumns.isEmpty())
        visible = LicenseLevel.values();
      else {
        int count = 0;
        int processed = 0;
        for (final String label : selectedColumns) {
          for (final LicenseLevel lic : LicenseLevel.values()) {
            if (label.equals(lic.getLabel())) {
              visible[count++] = lic;
              break;
            }
          }

          // count lags processed only when a label matched no level. For example, with ["A", "Q"]
          // where only A is a level label, the second pass gives processed 2 and count 1, so the
          // exception names Q.
          if (++processed != count)
            throw new IllegalArgumentException(label + STRINGS[59]);
        }
      }
      // Header line: a leading cell, then ",label" for each chosen level, plus a trailing comma.
      final StringBuilder builder = new StringBuilder(STRINGS[34]);
      for (final LicenseLevel lic : visible) {
        if (lic == null)
          break;
        builder.append(separator + lic.getLabel());
      }
      builder.append(separator);
      pw.println(builder.toString());

      for (final Feature feature : Feature.values()) {
        final StringBuilder builder2 = new StringBuilder("");
        // Each data row is name,displayName followed by ",X" or "," for each chosen level and a
        // final comma, matching the header's column count.
        builder2.append(feature.getName() + separator + feature.getDisplayName());
        for (final LicenseLevel lic : visible) {
          if (lic == null)
            break;
          LicenseEvents.record(lic);
          String availabilityCode = "X";
          if (!feature.isAvailable())
            availabilityCode = "";
          builder2.append(separator + availabilityCode);
        }
        builder2.append(separator);
        pw.println(builder2.toString());
      }
    }

  }

  public static void main(String[] args) {

    // The -csv mode needs a path in args[1]; any further arguments are level labels, uppercased
    // and with duplicates dropped. For example, "-csv out.csv std STD expert" yields columns [STD,
    // EXPERT]. Both failure kinds print to standard error and return, so no window is opened.
    if (args.length > 0 && args[0].equals("-csv")) {
      if (args.length < 2)
        throw new IllegalArgumentException(STRINGS[25]);
      final String csvPath = args[1];
      final ArrayList<String> columns = new ArrayList<>();
      for (int i = 0; i + 2 < args.length; i++) {
        if (!columns.contains(args[i + 2].toUpperCase()))
          columns.add(args[i + 2].toUpperCase());
      }
      try {
        saveColumnSelection(csvPath, columns);
        System.out.println(STRINGS[56] + csvPath);
        return;
      } catch (final FileNotFoundException e) {
        System.err.println(STRINGS[12] + csvPath);
        return;
      } catch (final IllegalArgumentException e) {
        System.err.println(e.getMessage());
        return;
      }
    }

    // Theme settings must be in place before setLookAndFeel installs the look and feel; any
    // failure there is logged at debug level and startup continues with the current look and feel.
    final Properties p = new Properties();
    p.put(STRINGS[46], "");
    p.put(STRINGS[14], STRINGS[45]);
    p.put(STRINGS[40], STRINGS[24]);
    p.put(STRINGS[13], STRINGS[24]);
    p.put(STRINGS[38], STRINGS[26]);
    p.put(STRINGS[18], STRINGS[48]);
    p.put(STRINGS[21], STRINGS[16]);

    try {
      AluminiumLookAndFeel.setTheme(p);
      UIManager.setLookAndFeel(STRINGS[11]);
    } catch (final Exception e) {
      Log.logger.debug(Log.format(e));
    }

    // The window itself is created on the event dispatch thread by StartupTask.
    EventQueue.invokeLater(new StartupTask());
  }

  /**
   * Opens a save-type chooser in the given directory with directory/fileName+extension preselected
   * and returns the chosen file, or null when the user does not approve. When the chooser's
   * reported extension differs from the given extension, ignoring case, that extension is appended
   * to the whole path.
   */
  private File chooseFile(final Path directory, final String fileName, final String extension) {
    final File suggested = directory.resolve(fileName + extension).toFile();
    final ExportFileChooser chooser = new ExportFileChooser(directory.toFile());
    chooser.setDialogTitle(Messages.getString(STRINGS[22]));
    chooser.setMultiSelectionEnabled(false);
    chooser.setAcceptAllFileFilterUsed(false);
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    chooser.setDialogType(JFileChooser.SAVE_DIALOG);
    chooser.setSelectedFile(suggested);
    File selected = null;
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      selected = chooser.getSelectedFile();
      // Append the extension when the chosen name lacks it.
      if (!FilenameUtils.getExtension(selected.getName()).equalsIgnoreCase(extension))
        selected = new File(selected + extension);
    }
    return selected;
  }

  /**
   * Returns false when no file is chosen, overwrite is cancelled, the old file cannot be deleted
   * or an IOException occurs; only the last case is logged. An existing file is deleted first, so
   * a later write failure leaves no file at all.
   */
  private boolean writeCsv() {
    final Path directory = Paths.get(System.getProperty("user.home"));
    final String name = STRINGS[19];
    final File file = chooseFile(directory, name, STRINGS[29]);
    if (file == null)
      return false;
    boolean deleted = true;
    if (file.exists()) {
      final int answer = JOptionPane.showConfirmDialog(this, STRINGS[5], STRINGS[57], JOptionPane.OK_CANCEL_OPTION);
      if (answer == JOptionPane.CANCEL_OPTION)
        return false;
      try {
        deleted = file.delete();
      } catch (final Exception e) {
        deleted = false;
      }
    }
    if (!deleted) {
      JOptionPane.showMessageDialog(this, STRINGS[6] + name + STRINGS[42], STRINGS[43], JOptionPane.ERROR_MESSAGE);
      return false;
    }
    try {
      final FileWriter writer = new FileWriter(file, false);
      final PrintWriter pw = new PrintWriter(writer);
      final String separator = ",";
      table.getRowCount();
      // Reads every column in the table's column model, so unchecked license columns, which are
      // only narrowed to zero width, are still exported.
      final int columnCount = table.getColumnCount();
      final Object[] headerValues = new Object[table.getColumnCount()];
      final Object[] rowValues = new Object[table.getRowCount()];
      final StringBuilder header = new StringBuilder();
      for (int column = 0; column < columnCount; column++)
        header.append(table.getColumnName(column) + separator);
      pw.println(header);
      for (int row = 0; row < table.getRowCount(); row++) {
        final StringBuilder line = new StringBuilder();
        for (int column = 0; column < columnCount; column++)
          line.append((String) table.getValueAt(row, column) + separator);
        pw.println(line);
      }
      pw.close();
      writer.close();
      return true;
    } catch (final IOException e) {
      Log.logger.debug(Log.format(e));
      return false;
    }
  }

  private static final String[] STRINGS;

  // Decodes the packed string table: two blocks of length-prefixed entries, each masked
  // with the block key and a repeating seven-value pattern.
  static {
    final String[] strings = new String[60];
    final int[] pattern = { 4, 56, 109, 93, 127, 65, 24 };
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char entryLength = '\u001c';
    int key = 94;
    boolean lastBlock = false;
    int pos = -1;
    while (true) {
      // Once the packed text is used up, remaining slots are filled with empty strings so no entry
      // stays null.
      if (packed.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
      pos++;
      // pos first skips the length character; the entry then runs for entryLength characters, and
      // each character is XORed with key ^ pattern[j % 7].
      final char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
      for (int j = 0; j < chars.length; j++)
        chars[j] = (char) (chars[j] ^ (key ^ pattern[j % 7]));
      strings[count++] = new String(chars).intern();
      // The character right after an entry gives the next entry's length; at the end of the text
      // the second block starts with its own key and first length, and after that block the loop
      // ends.
      if ((pos += entryLength) < packedLength) {
        entryLength = packed.charAt(pos);
        continue;
      }
      if (lastBlock)
        break;
      lastBlock = true;
      packed = "";
      packedLength = packed.length();
      entryLength = '\u0015';
      key = 90;
      pos = -1;
    }
    STRINGS = strings;
  }
}
