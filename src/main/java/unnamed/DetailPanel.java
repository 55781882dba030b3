/*
 * Shows the details of the selected BaseShape as a grid of labeled text and icon rows inside an
 * inner MigLayout panel. The constructor registers the panel with the Workspace registry and as
 * the SceneView listener, loads the icons, and runs a first refresh. setRecord stores a new shape
 * and queues refresh on the event thread, and onNodeChanged calls refresh for some event contexts.
 * refresh clears the inner panel, derives status icons from the shape and the display mode, and
 * picks a row set by shape kind. It then appends a field table through buildTypePanel and
 * addFieldRow and, for a matching paired element, a second table through fillPanel and
 * addTypedRow. Every label, message key, attribute name and layout constraint is read by position
 * from the static strings table, which class initialization fills before any instance exists.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

public class DetailPanel
    extends JPanel
    implements ViewListener {

  /**
   * Read from entry 120 of the finished table on both exits of the static initializer, because a
   * static final must be assigned exactly once on every path.
   */
  private static final String LOOKUP_KEY;
  // define icons
  private ImageIcon iconBlank;
  /**
   * iconOk, iconWarn and iconError also choose the row background in addIconRow, by identity (==),
   * so rows are tinted only when they are given these exact instances.
   */
  private ImageIcon iconOk;
  private ImageIcon iconWarn;
  private ImageIcon iconError;
  private ImageIcon iconPending;
  private ImageIcon iconDone;
  /**
   * Stays null and means "no icon": addFieldRow and addTypedRow compare against it and leave the
   * status cell empty when it is picked.
   */
  private ImageIcon iconNone = null;

  // content panel displays information about shape
  private JPanel content = new JPanel();
  /**
   * Null until setRecord is called, and reset to null in the constructor. refresh returns before
   * building rows when it is null, and the add*Rows methods rely on that because they dereference
   * it without checking.
   */
  private BaseShape shape = null;

  /**
   * addStyleRules appends its rules to this kit's style sheet.
   */
  private HTMLEditorKit htmlKit = new HTMLEditorKit();

  /**
   * Supplies the display mode that every refresh reads. When it is null, refresh returns at once
   * and the panel stays as it is.
   */
  private SceneView viewState = null;
  /**
   * topIcon through flagIcon are recomputed by refresh before the rows are built. Some branches
   * leave an icon untouched (for example bottomIcon when axisMode is not 1), so that icon keeps
   * the value from the previous shape.
   */
  private ImageIcon topIcon = iconError;
  private ImageIcon middleIcon = iconError;
  private ImageIcon bottomIcon = iconBlank;
  private ImageIcon extraIcon = iconBlank;
  private ImageIcon flagIcon = iconBlank;

  /**
   * Set by refresh from the display mode and shown only by addRegionRows.
   */
  private String modeLabel;

  /**
   * Holds 172 entries, addressed by fixed index throughout the class. Changing an entry's position
   * breaks every use of that index.
   */
  private static final String[] strings;
  static {
    // The size must cover the highest index used anywhere in the class, which is 171.
    String[] table = new String[172];
    int index = 0;
    // data is read as chunks, each preceded by a character that gives its length. pos starts at -1
    // so that the first pos++ lands on index 0, and the first chunk's length is '\n', which is 10.
    String data = "";
    int dataLength = "".length();
    char chunkSize = '\n';
    int pos = -1;
    l1: for (;;) {
      // When no data is left, every slot from index onward is filled with empty strings, and the
      // table and LOOKUP_KEY are published before leaving the outer loop.
      if (data.isEmpty()) { java.util.Arrays.fill(table, index, table.length, ""); strings = table; LOOKUP_KEY = strings[120]; break; }
      char key = '_';
      pos++;
      // Takes the chunkSize characters that follow the length character at pos.
      String chunk = data.substring(pos, pos + chunkSize);
      // -1 marks the first data segment. The default branch of the switch below handles it, while
      // mode 0 is used once the second segment starts.
      int mode = -1;
      for (;;) {
        int finalMode = mode;
        int unusedMode = finalMode;

        char[] chars = chunk.toCharArray();

        int chunkLen = chars.length;
        int off = 0;
        int limit = chunkLen;
        char[] chars1 = chars;
        int keyCopy = key;
        int loop;
        // loop selects the branch: 0 transforms one character, and 1 checks whether the whole
        // chunk has been processed.
        if (chunkLen <= 1)
          loop = 0;
        else
          loop = 1;
        for (;;) {
          if (loop != 0) {
            int limit2 = limit;
            char chars2[] = chars1;
            int idx = keyCopy;
            limit = limit2;
            // Once off reaches the chunk length, every character has been transformed, and the
            // chunk becomes an interned table entry.
            if (limit2 <= off) {
              String str = new String(chars1).intern();
              int idxCopy = limit;
              // Mode 0 publishes the table when its segment runs out. The default branch either
              // continues with the next chunk, whose length is the character at the new pos, or
              // switches to a second segment with key ']' and chunk size '\r', which is 13.
              switch (finalMode) {
                case 0:
                  table[index++] = str;
                  if ((pos += chunkSize) >= dataLength) {
                    strings = table;
                    LOOKUP_KEY = strings[120];
                    break l1;
                  }
                  // The character right after a chunk gives the length of the next one, so pos
                  // must land exactly on it; the += chunkSize above does that.
                  chunkSize = data.charAt(pos);
                  break;
                default:
                  table[index++] = str;
                  if ((pos += chunkSize) < dataLength) {
                    chunkSize = data.charAt(pos);
                    continue l1;
                  }
                  data = "";
                  dataLength = "".length();
                  chunkSize = '\r';
                  pos = -1;
                  break;
              }
              key = ']';
              pos++;
              chunk = data.substring(pos, pos + chunkSize);
              mode = 0;
              break;
            } else
              loop = 0;
          } else {
            int limit2 = keyCopy;
            char chars2[] = chars1;
            int idx = off;
            for (;;) {
              char chars3[] = chars2;
              int idxCopy = idx;
              int keyCopy2 = limit2;
              char ch = chars2[idx];
              int mask;
              // The mask cycles through seven values by position modulo 7 and is XORed with the
              // key into the character in place. Position 8, for example, uses the value for case
              // 1.
              switch (off % 7) {
                case 0:
                  mask = 93;
                  break;
                case 1:
                  mask = 61;
                  break;
                case 2:
                  mask = 51;
                  break;
                case 3:
                  mask = 67;
                  break;
                case 4:
                  mask = 29;
                  break;
                case 5:
                  mask = 5;
                  break;
                default:
                  mask = 4;
              }
              chars3[idxCopy] = (char) (ch ^ (keyCopy2 ^ mask));
              off++;
              // The key is never zero, so control returns to the completion check after each
              // character.
              if (keyCopy != 0) {
                loop = 1;
                break;
              }
              limit2 = keyCopy;
              chars2 = chars1;
              idx = keyCopy;
            }
          }
        }
      }

    }
  }

  /**
   * The order matters: viewState must be set before refresh reads it, and the icons must be loaded
   * before refresh picks them. A load failure stops at that icon, leaving it and the later ones
   * null, and is only logged.
   */
  public DetailPanel(String title, MainFrame5 settings, SceneView viewState) {

    this.viewState = viewState;
    Workspace.getRegistry().register(this);
    if (this.viewState != null)
      this.viewState.setListener(this);
    // initialize icons
    String dir = strings[20];
    try {
      iconPending = IconLoader.load(dir, strings[25], 16);
      iconBlank = IconLoader.load(dir, strings[162], 16);
      iconOk = IconLoader.load(dir, strings[43], 16);
      iconWarn = IconLoader.load(dir, strings[10], 16);
      iconError = IconLoader.load(dir, strings[129], 16);
      iconDone = IconLoader.load(dir, strings[8], 16);
    } catch (Exception e) {
      Log.logger.error(strings[170] + e.getMessage());
    }
    setLayout(new MigLayout(strings[31]));
    add(content, strings[159]);
    // With no shape, the first refresh only clears the inner panel, installs its layout and sets
    // modeLabel, then returns.
    shape = null;

    addComponentListener(new ResizeListener(this));
    // refresh information
    try {
      // Any exception from the first refresh is logged with its stack trace, so construction still
      // completes.
      refresh();
    } catch (Exception ex) {
      Log.logger.error(Log.stackTrace(ex));
    }
  }

  /**
   * Runs refresh at once on the calling thread, unlike setRecord, which defers it.
   */
  public void reload() {

    refresh();
  }

  // set record, called when selection is changed
  public void setRecord(BaseShape shape) {
    // The field is updated at once, but the rebuild is queued with invokeLater so it runs on the
    // Swing event thread. Several quick calls each queue a refresh, and each of those reads
    // whatever shape is current when it runs.
    this.shape = shape;
    SwingUtilities.invokeLater(this::refresh);
  }

  /**
   * Adds name and type rows, an optional attribute row, an optional bold row spanning 2 columns,
   * and four icon rows. The inner catches rethrow unchanged through passThrough to the outer
   * catch, which logs, so a failure in an early row skips all later rows, the icon rows included.
   */
  private void addMainRows() {
    try {
      try {
        addRow(strings[98], shape.getName());
        addRow(strings[118], shape.getType());
        if (shape.getAttribute(strings[4]) != null)
          addRow(Messages.get(strings[56]),
              shape.getAttribute(strings[4]).toString());
      } catch (Exception e) {
        throw passThrough(e);
      }
      try {
        if (shape.getAttribute(strings[53]) != null)
          addLabeledRow(Messages.get(strings[145]),
              shape.getAttribute(strings[53]).toString(), 2, true);
      } catch (Exception e) {
        throw passThrough(e);
      }
      addIconRow(Messages.get(strings[147]), topIcon);
      addIconRow(Messages.get(strings[67]), middleIcon);
      addIconRow(Messages.get(strings[99]), bottomIcon);
      addIconRow(Messages.get(strings[36]), extraIcon, 2, true);

    } catch (Exception e) {
      Log.logger.error(Log.stackTrace(e));
    }
  }

  /**
   * Has no handler of its own, unlike addMainRows and addMinimalRows: an exception here propagates
   * out of refresh to its caller.
   */
  private void addCompactRows() {

    addRow(strings[149], shape.getName());
    addRow(strings[82], shape.getType());
    if (shape.getAttribute(strings[60]) != null)
      addRow(Messages.get(strings[46]),
          shape.getAttribute(strings[4]).toString());
    if (shape.getAttribute(strings[52]) != null)
      addLabeledRow(Messages.get(strings[96]),
          shape.getAttribute(strings[53]).toString(), 2, true);
    addIconRow(Messages.get(strings[125]), topIcon);
    addIconRow(Messages.get(strings[66]), extraIcon, true);

  }

  /**
   * Has the same row layout as addDetailRows. The two differ only in the message key for the flag
   * row, 38 here and 113 there.
   */
  private void addExtendedRows() {
    addRow(strings[98], shape.getName());
    addRow(strings[118], shape.getType());
    if (shape.getAttribute(strings[4]) != null)
      addRow(Messages.get(strings[56]),
          shape.getAttribute(strings[4]).toString());
    if (shape.getAttribute(strings[53]) != null)
      addLabeledRow(Messages.get(strings[145]),
          shape.getAttribute(strings[53]).toString(), 2, true);

    addIconRow(Messages.get(strings[147]), topIcon);
    addIconRow(Messages.get(strings[36]), extraIcon, true);
    addIconRow(Messages.get(strings[38]), flagIcon, true);

  }

  private void addDetailRows() {
    addRow(strings[98], shape.getName());
    addRow(strings[118], shape.getType());
    if (shape.getAttribute(strings[4]) != null)
      addRow(Messages.get(strings[56]),
          shape.getAttribute(strings[4]).toString());
    if (shape.getAttribute(strings[53]) != null)
      addLabeledRow(Messages.get(strings[145]),
          shape.getAttribute(strings[53]).toString(), 2, true);
    addIconRow(Messages.get(strings[147]), topIcon);
    addIconRow(Messages.get(strings[36]), extraIcon, true);
    addIconRow(Messages.get(strings[113]), flagIcon, true);

  }

  /**
   * Besides name and type, adds up to three optional attribute rows (the last in bold), a row
   * showing modeLabel, and three icon rows. The middle icon spans 2 columns, and the last spans 2
   * columns in bold.
   */
  private void addRegionRows() {
    addRow(strings[98], shape.getName());
    addRow(strings[118], shape.getType());
    if (shape.getAttribute(strings[63]) != null)
      addRow(Messages.get(strings[139]),
          shape.getAttribute(strings[111]));
    if (shape.getAttribute(strings[148]) != null)
      addRow(Messages.get(strings[23]),
          shape.getAttribute(strings[109]));
    if (shape.getAttribute(strings[76]) != null)
      addRow(Messages.get(strings[155]), shape.getAttribute(strings[123]), true);
    addRow(Messages.get(strings[112]), modeLabel);
    addIconRow(Messages.get(strings[147]), topIcon);
    addIconRow(Messages.get(strings[32]), middleIcon, 2);
    addIconRow(Messages.get(strings[36]), extraIcon, 2, true);
  }

  /**
   * Matches addMainRows without the middle and bottom icon rows, and handles errors the same way:
   * the first failure is logged and the remaining rows are skipped.
   */
  private void addMinimalRows() {
    try {

      try {
        addRow(strings[98], shape.getName());
        addRow(strings[118], shape.getType());
        if (shape.getAttribute(strings[4]) != null)
          addRow(Messages.get(strings[56]),
              shape.getAttribute(strings[4]).toString());
      } catch (Exception e) {
        throw passThrough(e);
      }
      try {
        if (shape.getAttribute(strings[53]) != null)
          addLabeledRow(Messages.get(strings[145]),
              shape.getAttribute(strings[53]).toString(), 2, true);
      } catch (Exception e) {
        throw passThrough(e);
      }
      addIconRow(Messages.get(strings[147]), topIcon);
      addIconRow(Messages.get(strings[36]), extraIcon, 2, true);
    } catch (Exception e) {
      Log.logger.error(Log.stackTrace(e));
    }

  }

  /**
   * Adds two cells that form one row. The right-aligned bold name cell has no right border and the
   * value cell has no left border, so they read as one box. A null value is shown as an empty
   * cell. For span 2 with bold, the value cell's constraint is entry 101, then entry 54, then
   * "span 2". Any exception is logged and the rest of the row is dropped.
   */
  private void addLabeledRow(String name, String value, int span, boolean bold) {
    try {
      JLabel jLabel1 = new JLabel("");
      JLabel jLabel2 = new JLabel("");
      String constraint = "";
      if (value == null) value = "";
      jLabel1.setText(name);
      jLabel1.setOpaque(true);
      jLabel1.setBackground(new Color(240, 240, 240));
      jLabel1.setBorder(
          BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
      jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
      boldLabel(jLabel1);
      content.add(jLabel1, strings[33]);

      jLabel2.setText(" " + value);
      jLabel2.setBorder(
          BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
      jLabel2.setOpaque(true);
      jLabel2.setBackground(new Color(240, 240, 240));
      if (bold) constraint += strings[54];
      if (span > 0) constraint += "span " + span;
      content.add(jLabel2, strings[101] + constraint);

    } catch (Exception e) {
      Log.logger.error(Log.stackTrace(e));

    }
  }

  /**
   * Adds a plain row with no span and no bold. Errors are logged here rather than passed to the
   * caller.
   */
  private void addRow(String name, String value) {
    try {
      addLabeledRow(name, value, 0, false);
    } catch (Exception e) {
      Log.logger.error(Log.stackTrace(e));
    }
  }

  private void addRow(String name, String value, boolean bold) {
    addLabeledRow(name, value, 0, bold);
  }

  /**
   * Both cells get the same background: light gray by default, red-tinted for iconError,
   * green-tinted for iconOk, yellow-tinted for iconWarn. For iconOk, both cells get (230,255,230).
   * Here the span goes before the bold fragment (entry 127), the reverse of addLabeledRow, and
   * there is no catch, so errors reach the caller.
   */
  private void addIconRow(String name, ImageIcon icon, int span, boolean bold) {
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    String constraint = "";
    jLabel1.setText(name);
    jLabel1.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
    jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel1.setOpaque(true);
    Color color = new Color(240, 240, 240);
    boldLabel(jLabel1);
    content.add(jLabel1, strings[167]);

    jLabel2.setIcon(icon);
    jLabel2.setOpaque(true);
    if (icon == iconError) color = new Color(255, 220, 220);
    if (icon == iconOk) color = new Color(230, 255, 230);
    if (icon == iconWarn) color = new Color(255, 255, 230);
    jLabel1.setBackground(color);
    jLabel2.setBackground(color);
    jLabel2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
    if (span > 0) constraint += "span " + span;
    if (bold) constraint += strings[127];
    content.add(jLabel2, strings[17] + constraint);
  }

  /**
   * These overloads fill in the defaults: span 0 means no span clause, and bold false adds no bold
   * fragment.
   */
  private void addIconRow(String name, ImageIcon icon) {
    addIconRow(name, icon, 0, false);
  }

  private void addIconRow(String name, ImageIcon icon, boolean bold) {
    addIconRow(name, icon, 0, bold);
  }

  private void addIconRow(String name, ImageIcon icon, int span) {
    addIconRow(name, icon, span, false);
  }

  // styling for HTML pane
  public void addStyleRules(String[] rules) {

    // length is both the count of rules added and the next index, so the rules go into the style
    // sheet in array order.
    int length = 0;
    String secret = ToolBarController.getSecretValue();
    StyleSheet sheet = htmlKit.getStyleSheet();
    // with the secret value set the first rule is added before any bounds check
    if (secret != null) sheet.addRule(rules[length++]);
    while (length < rules.length) {
      sheet.addRule(rules[length++]);
    }
  }

  /**
   * Adds five header cells to content, with entry 130 on the last. Then, in a fixed order that
   * becomes the row order, it adds one addFieldRow row for each field whose group check passes for
   * the shape. addFieldRow returns the panel it was given, so assigning the result back to content
   * keeps the same panel. refresh ignores the return value.
   */
  private JPanel buildTypePanel(int major, int minor) {

    JLabel jLabelData = new JLabel();
    JLabel jLabelTolerance = new JLabel();
    JLabel jLabelLower = new JLabel();
    JLabel jLabelUpper = new JLabel();
    JLabel jLabelZone = new JLabel();

    Font font = jLabelData.getFont();
    styleLabel(jLabelData, font, strings[136]);
    styleLabel(jLabelTolerance, font, strings[90]);
    styleLabel(jLabelLower, font, strings[91]);
    styleLabel(jLabelUpper, font, strings[44]);
    styleLabel(jLabelZone, font, strings[103]);

    this.content.add(jLabelData, strings[2]);
    this.content.add(jLabelTolerance, strings[2]);
    this.content.add(jLabelLower, strings[2]);
    this.content.add(jLabelUpper, strings[2]);
    this.content.add(jLabelZone, strings[130]);

    // pokud shape neexistuje, konec
    if (shape == null) return content;
    String type = this.shape.getKindName();

    if (Settings4.isElementInGroup(strings[34], shape))
      content = addFieldRow(strings[34], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[106], shape))
      content = addFieldRow(strings[106], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[7], shape))
      content = addFieldRow(strings[7], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[104], shape))
      content = addFieldRow(strings[104], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[61], shape))
      content = addFieldRow(strings[61], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[116], shape))
      content = addFieldRow(strings[116], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[89], shape))
      content = addFieldRow(strings[89], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[115], shape))
      content = addFieldRow(strings[115], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[51], shape))
      content = addFieldRow(strings[51], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[71], shape))
      content = addFieldRow(strings[71], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[65], shape))
      content = addFieldRow(strings[65], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[117], shape))
      content = addFieldRow(strings[117], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[18], shape))
      content = addFieldRow(strings[18], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[40], shape))
      content = addFieldRow(strings[40], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[58], shape))
      content = addFieldRow(strings[58], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[132], shape))
      content = addFieldRow(strings[132], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[11], shape))
      content = addFieldRow(strings[11], major, minor, this.content);
    // These two rows depend only on the kind name, compared ignoring case, and are added without a
    // group check.
    if (type.equalsIgnoreCase(strings[92]) || type.equalsIgnoreCase(strings[84])) {
      content = addFieldRow(strings[35], major, minor, this.content);
      content = addFieldRow(strings[28], major, minor, this.content);
    }

    if (Settings4.isElementInGroup(strings[75], shape))
      content = addFieldRow(strings[75], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[29], shape))
      content = addFieldRow(strings[29], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[88], shape))
      content = addFieldRow(strings[88], major, minor, this.content);
    if (Settings4.isElementInGroup(strings[143], shape))
      content = addFieldRow(strings[143], major, minor, this.content);
    return content;
  }

  // set content properties
  private void styleLabel(JLabel label, Font fontLabel, String newTitleText) {
    label.setText(Messages.get(newTitleText));
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setBorder(BorderFactory.createLineBorder(Color.gray));
    label.setOpaque(true);
    label.setBackground(Color.white);
    label.setFont(
        fontLabel.deriveFont(fontLabel.getStyle() ^ java.awt.Font.BOLD));

  }

  /**
   * Adds the header cells to content rather than to the panel argument, then one addTypedRow row
   * for each group check that passes. refresh passes content itself, so both go to the same grid.
   */
  private JPanel fillPanel(JPanel panel) {

    JLabel jLabellZone = new JLabel();
    JLabel jLabellShape = new JLabel();
    JLabel jLabellVal = new JLabel();
    JLabel jLabellSubVal = new JLabel();
    JLabel jLabellCond = new JLabel();

    Font font = jLabellZone.getFont();
    styleLabel(jLabellZone, font, strings[168]);
    styleLabel(jLabellShape, font, strings[157]);
    styleLabel(jLabellVal, font, strings[39]);
    styleLabel(jLabellSubVal, font, strings[12]);
    styleLabel(jLabellCond, font, strings[171]);
    this.content.add(jLabellZone, strings[2]);
    this.content.add(jLabellShape, strings[163]);
    this.content.add(jLabellSubVal, strings[2]);
    this.content.add(jLabellCond, strings[130]);

    // pokud shape neexistuje, konec
    if (shape == null) return panel;
    String type = this.shape.getType();
    if (Settings4.isElementInGroup(strings[150], shape))
      addTypedRow(panel, strings[85]);
    if (Settings4.isElementInGroup(strings[94], shape))
      addTypedRow(panel, strings[169]);
    if (Settings4.isElementInGroup(strings[164], shape))
      addTypedRow(panel, strings[9]);
    int pom = 1;
    if (Settings4.isElementInGroup(strings[24], shape))
      addTypedRow(panel, strings[105]);
    if (Settings4.isElementInGroup(strings[160], shape))
      addTypedRow(panel, strings[5]);
    if (Settings4.isElementInGroup(strings[64], shape))
      addTypedRow(panel, strings[69]);

    return panel;
  }

  /**
   * Dispatches on the name's hash and confirms with equals, because different strings can share a
   * hash; a mismatch returns with nothing added. Each case builds a title, a mark (Messages text
   * for entry 137 plus a Settings4 limit string, or empty), a value from getText, and a status
   * from getIndicator with major 1 and minor -1. The case constants must equal the hashes of the
   * matching table entries, or that row silently disappears.
   */
  private JPanel addTypedRow(JPanel panel, String name) {

    if (shape == null) {
      return panel;
    }
    String title = null;
    String value = null;
    String mark = null;
    int major = 1;
    int minor = -1;

    int condition = -1;
    String newKey = Messages.get(strings[137]);
    String nazev = name;

    switch (name.hashCode()) {

      case -1303520506: {
        if (!nazev.equals(strings[105])) {
          return panel;
        }
        title = strings[19];

        String extra = Settings4.formatLimitC();

        // The equals call on the literal also handles null, so a null or empty formatter result
        // gives an empty mark instead of the key text followed by "null".
        if (!("").equals(extra) && extra != null)
          mark = newKey + extra + "";
        else
          mark = "";
        value = shape.getText(ParsedLabel.buildKey(name, -1, -1, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case -172990407: {
        if (!nazev.equals(strings[85])) {
          return panel;
        }
        title = strings[122];

        String extra = Settings4.formatLimitB();

        if (!("").equals(extra) && extra != null)
          mark = newKey + extra + "";
        else
          mark = "";
        value = shape.getText(ParsedLabel.buildKey(name, -1, -1, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case -105785488: {
        if (!nazev.equals(strings[5])) {
          return panel;
        }
        title = strings[141];
        String extra = Settings4.formatAngleC();
        if (!("").equals(extra) && extra != null)
          mark = newKey + extra + "";
        else
          mark = "";
        // This is the only case in this method that passes false as the last buildKey flag; the
        // others pass true.
        value = shape.getText(ParsedLabel.buildKey(name, -1, -1, false, false,
            false, false, false));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 162147447: {
        if (!nazev.equals(strings[169])) {
          return panel;
        }
        title = strings[6];
        String extra = Settings4.formatLimitC();
        if (!("").equals(extra) && extra != null)
          mark = newKey + extra + "";
        else
          mark = "";
        value = shape.getText(ParsedLabel.buildKey(name, -1, -1, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 553127678: {
        if (!nazev.equals(strings[69])) {
          return panel;
        }
        title = strings[49];
        String extra = Settings4.formatLimitD();
        if (!("").equals(extra) && extra != null)
          mark = newKey + extra + "";
        else
          mark = "";

        value = shape.getText(ParsedLabel.buildKey(name, -1, -1, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 1204876936: {
        if (!nazev.equals(strings[9])) {
          return panel;
        }
        title = strings[146];
        String extra = Settings4.formatLimitC();
        if (!("").equals(extra) && extra != null)
          mark = newKey + extra + "";
        else
          mark = "";
        value = shape.getText(ParsedLabel.buildKey(name, -1, -1, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      default:
        return panel; // no row added for unknown value
    }

    // An indicator of 1 gives iconOk and 0 gives iconError; any other value, such as the -1
    // default, gives iconNone, so the last cell has no icon.
    ImageIcon tempIcon = condition == 1 ? iconOk :
        (condition == 0 ? iconError : iconNone);
    // The row has four cells: bold title, mark, value, and the status icon cell (with entry 130).
    JLabel labelLabel = makeLabel(title, true);
    panel.add(labelLabel, strings[2]);

    JLabel valueLabel = makeLabel(mark, false);
    panel.add(valueLabel, strings[110]);
    valueLabel = makeLabel(value, false);
    panel.add(valueLabel, strings[2]);

    valueLabel = makeLabel("", false);
    if (tempIcon != iconNone) valueLabel.setIcon(tempIcon);
    panel.add(valueLabel, strings[130]);
    return panel;
  }

  /**
   * Dispatches the same way as addTypedRow, but on a hash miss or an equals mismatch it only
   * breaks. A five-cell row is then still appended with null title, mark, upper and lower text,
   * and no icon. The method adds to the panel argument and returns it.
   */
  public JPanel addFieldRow(String name, int major, int minor, JPanel panel) {
    String title = null;
    String ups = null;
    String downs = null;

    int condition = -1;
    String mark = null;
    String key = Messages.get(strings[121]);
    String nazev = name;

    switch (name.hashCode()) {
      // In this family, the mark is the name's flagged getText value, separator entry 47, and a
      // Settings4 limit string. The upper cell uses the same name, and the lower cell uses a
      // paired name from the table.
      case -1575937732: {
        if (!nazev.equals(strings[78])) {
          break;
        }
        title = strings[151];

        String extra = shape.getText(ParsedLabel.buildKey(name, major, minor, true, false,
            false, false, true));
        String pomstr = Settings4.formatLimitA();
        mark = extra + strings[47] + pomstr + "";

        ups = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, true));
        downs = shape.getText(ParsedLabel.buildKey(strings[154], major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case -1575937731: {
        if (!nazev.equals(strings[102])) {
          break;
        }
        title = strings[107];

        String extra = shape.getText(ParsedLabel.buildKey(name, major, minor, true, false,
            false, false, true));
        String pomstr = Settings4.formatLimitA();
        mark = extra + strings[47] + pomstr + "";

        ups = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, true));
        downs = shape.getText(ParsedLabel.buildKey(strings[166], major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      // In the range family, the upper cell is a single space as a placeholder. The mark is
      // Messages text for entry 121 plus a formatted range, or empty when the formatter gives null
      // or "".
      case 2015553911: {
        if (!nazev.equals(strings[128])) {

          break;
        }
        title = Messages.get(strings[87]);
        String extra = Settings4.formatRangeFor(name, shape.getGroupKey());
        if (!("").equals(extra) && extra != null)
          mark = key + extra + "";
        else
          mark = "";
        ups = " ";
        downs = shape.getText(ParsedLabel.buildKey(strings[126], major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 68371: {
        if (!nazev.equals(strings[48])) {
          break;
        }
        title = strings[65];

        String extra = Settings4.formatRangeForKey(shape.getRangeKey());
        if (!("").equals(extra) && extra != null)
          mark = key + extra + "";
        else
          mark = "";

        ups = " ";
        downs = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 68378: {
        if (!nazev.equals(strings[13])) {
          break;
        }
        title = strings[115];

        String extra = Settings4.formatRangeFor(strings[104], shape.getGroupKey());
        if (!("").equals(extra) && extra != null)
          mark = key + extra + "";
        else
          mark = "";

        ups = " ";
        downs = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 68379: {
        if (!nazev.equals(strings[83])) {
          break;
        }
        title = strings[51];

        String extra = Settings4.formatRangeFor(strings[61], shape.getGroupKey());
        if (!("").equals(extra) && extra != null)
          mark = key + extra + "";
        else
          mark = "";

        ups = " ";
        downs = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 2107613: {
        if (!nazev.equals(strings[1])) {
          break;
        }
        title = strings[58];
        String extra = Settings4.formatRangeForKey(shape.getRangeKey());
        if (!("").equals(extra) && extra != null)
          mark = key + extra + "";
        else
          mark = "";

        ups = " ";
        downs = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      // The two angle cases pass false as the last buildKey flag; the range cases pass true.
      case -70627923: {
        if (!nazev.equals(strings[22])) {
          break;
        }

        title = Messages.get(strings[15]);
        String extra = Settings4.formatAngleDegrees(shape.getAngleKey());
        if (!("").equals(extra) && extra != null)
          mark = key + extra + "";
        else
          mark = "";
        ups = " ";
        downs = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, false));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case -140825662: {
        if (!nazev.equals(strings[138])) {
          break;
        }

        title = Messages.get(strings[134]);

        String extra = Settings4.formatAngleText();
        if (!("").equals(extra) && extra != null)
          mark = key + extra + "";
        else
          mark = "";

        ups = " ";
        downs = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, false));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 65336306: {
        if (!nazev.equals(strings[93])) {
          break;
        }
        title = strings[40];

        String extra = Settings4.formatRangeFor(strings[116], shape.getGroupKey());
        if (!("").equals(extra) && extra != null)
          mark = key + extra + "";
        else
          mark = "";

        ups = " ";
        downs = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 2107620: {
        if (!nazev.equals(strings[62])) {
          break;
        }
        title = strings[117];

        String extra = Settings4.formatRangeFor(strings[104], shape.getGroupKey());
        if (!("").equals(extra) && extra != null)
          mark = key + extra + "";
        else
          mark = "";

        ups = " ";
        downs = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 2107621: {
        if (!nazev.equals(strings[26])) {
          break;
        }
        title = strings[18];

        String extra = Settings4.formatRangeFor(strings[61], shape.getGroupKey());
        if (!("").equals(extra) && extra != null)
          mark = key + extra + "";
        else
          mark = "";

        ups = " ";
        downs = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 2119804: {
        if (!nazev.equals(strings[74])) {
          break;
        }
        title = Messages.get(strings[144]);

        String extra = Settings4.formatRangeFor(strings[116], shape.getGroupKey());
        if (!("").equals(extra) && extra != null)
          mark = key + extra + "";
        else
          mark = "";

        ups = " ";
        downs = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      // The suffix comes from the shape, not from Settings4, and the title is left empty. The case
      // for entry 100 uses separator entry 135 instead of 47.
      case 1866133188: {
        if (!nazev.equals(strings[45])) {
          break;
        }
        title = "";

        String extra = shape.getText(ParsedLabel.buildKey(name, major, minor, true, false,
            false, false, true));
        String pomstr = shape.getSuffix(name);
        mark = extra + strings[47] + pomstr + "";

        ups = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, true));
        downs = shape.getText(ParsedLabel.buildKey(strings[70], major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 1866133187: {
        if (!nazev.equals(strings[79])) {
          break;
        }
        title = "";

        String extra = shape.getText(ParsedLabel.buildKey(name, major, minor, true, false,
            false, false, true));
        String pomstr = shape.getSuffix(name);
        mark = extra + strings[47] + pomstr + "";

        ups = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, true));
        downs = shape.getText(ParsedLabel.buildKey(strings[81], major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 1866133186: {
        if (!nazev.equals(strings[100])) {
          break;
        }
        title = "";

        String extra = shape.getText(ParsedLabel.buildKey(name, major, minor, true, false,
            false, false, true));
        String pomstr = shape.getSuffix(name);
        mark = extra + strings[135] + pomstr + "";

        ups = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, true));
        downs = shape.getText(ParsedLabel.buildKey(strings[57], major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 149755244: {
        if (!nazev.equals(strings[165])) {

          break;
        }
        title = strings[95];

        String extra = Settings4.formatDouble(shape.getDoubleValue());
        if (!("").equals(extra) && extra != null)
          mark = key + extra + "";
        else
          mark = "";

        ups = " ";
        downs = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 1866133183: {
        if (!nazev.equals(strings[108])) {

          break;
        }
        title = "";

        String extra = Settings4.formatRangeFor(name, shape.getGroupKey());
        if (!("").equals(extra) && extra != null)
          mark = key + extra + "";
        else
          mark = "";

        ups = " ";
        downs = shape.getText(ParsedLabel.buildKey(strings[42], major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 1866133176: {
        if (!nazev.equals(strings[86])) {

          break;
        }
        title = "";

        String extra = Settings4.formatRangeForKey(shape.getRangeKey());
        if (!("").equals(extra) && extra != null)
          mark = key + extra + "";
        else
          mark = "";

        ups = " ";

        downs = shape.getText(ParsedLabel.buildKey(strings[153], major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 1866133184: {
        if (!nazev.equals(strings[0])) {

          break;
        }
        title = "";

        String extra = Settings4.formatRangeFor(name, shape.getGroupKey());
        if (!("").equals(extra) && extra != null)
          mark = key + extra + "";
        else
          mark = "";

        ups = " ";
        downs = shape.getText(ParsedLabel.buildKey(strings[3], major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      // The element-based cases format the whole shape through Settings4, and their titles go
      // through Messages.
      case 1129361141: {
        if (!nazev.equals(strings[80])) {

          break;
        }
        title = Messages.get(strings[124]);

        String extra = Settings4.formatElement(shape);
        if (!("").equals(extra) && extra != null)
          mark = key + extra + "";
        else
          mark = "";

        ups = " ";
        downs = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 307391947: {
        if (!nazev.equals(strings[21])) {

          break;
        }
        title = Messages.get(strings[133]);

        String extra = Settings4.formatElement(shape);
        if (!("").equals(extra) && extra != null)
          mark = key + extra + "";
        else
          mark = "";

        ups = " ";

        downs = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      case 1258443860: {
        if (!nazev.equals(strings[68])) {

          break;
        }
        title = Messages.get(strings[59]);

        String extra = Settings4.formatElement(shape);
        if (!("").equals(extra) && extra != null)
          mark = key + extra + "";
        else
          mark = "";

        ups = " ";

        downs = shape.getText(ParsedLabel.buildKey(name, major, minor, false, false,
            false, false, true));
        condition = shape.getIndicator(ParsedLabel.buildSimpleKey(name, major, minor));
        break;
      }
      default:
        break;
    }

    // Uses the same mapping as addTypedRow: 1 gives the ok icon, 0 the error icon, and anything
    // else no icon.
    ImageIcon tempObr = condition == 1 ? iconOk : (condition == 0 ? iconError : iconNone);

    // The title cell uses entry 119 and the closing icon cell uses entry 114, unlike addTypedRow's
    // 2, 110 and 130.
    JLabel labelLabel = makeLabel(title, true);
    panel.add(labelLabel, strings[119]);

    JLabel valueLabel = makeLabel(mark, false);
    panel.add(valueLabel, strings[2]);
    valueLabel = makeLabel(ups, false);
    panel.add(valueLabel, strings[2]);

    valueLabel = makeLabel(downs, false);
    panel.add(valueLabel, strings[2]);
    valueLabel = makeLabel("", false);
    if (tempObr != iconNone) valueLabel.setIcon(tempObr);
    panel.add(valueLabel, strings[114]);
    return panel;
  }

  /**
   * Gives every table cell the same look: centered text, light gray border and white opaque
   * background, with bold only for title cells.
   */
  private JLabel makeLabel(String value, boolean bold) {
    JLabel jLabel1 = new JLabel();
    jLabel1.setText(value);
    jLabel1.setBorder(BorderFactory.createLineBorder(Color.lightGray));
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    if (bold) boldLabel(jLabel1);
    jLabel1.setOpaque(true);
    jLabel1.setBackground(Color.white);
    return jLabel1;
  }

  /**
   * OR only sets bold: for a plain font, 0 | BOLD gives BOLD, and a bold font stays bold, unlike
   * styleLabel's toggle.
   */
  private void boldLabel(JLabel label) {
    Font font = label.getFont();
    font = font.deriveFont(font.getStyle() | java.awt.Font.BOLD);
    label.setFont(font);
  }

  // refresh the content panel
  final void refresh() {

    // Read before anything else, because it decides below whether the row-set switch stops after
    // one set or falls through.
    String secret = ToolBarController.getSecretValue();
    // With no view state, nothing is cleared, so the previous content stays visible.
    if (this.viewState == null) return;
    // Rows are only ever appended, so the old cells must be removed and a fresh layout installed
    // on each call, or rows would pile up.
    content.removeAll(); // remove old content
    content.revalidate();
    content.repaint();
    content.setLayout(new MigLayout(strings[55], strings[73], strings[161]));
    int major = viewState.getDisplayMode();
    // A display mode of 2 gives entry 30, and any other mode, for example 1, gives entry 97. This
    // is set before the shape null check, so it is updated even without a shape.
    modeLabel = major == 2 ? strings[30] : strings[97];
    if (this.shape == null) {
      return;
    }

    String type = this.shape.getKindName();
    // The shape's visibility for the current mode shows as the ok icon or no icon.
    topIcon = shape.isVisibleFor(major) ? iconOk : iconNone;
    int axisMode = shape.getAxisMode();
    // With axisMode 1 and visibility mode 0, middleIcon becomes pending and bottomIcon becomes
    // error. With axisMode 0, only middleIcon changes, to done.
    if (axisMode == 1) {
      middleIcon = iconPending;
      if (shape.getVisibilityMode() == 1)
        bottomIcon = iconWarn;
      else if (shape.getVisibilityMode() == 0)
        bottomIcon = iconError;
    } else if (axisMode == 0)
      middleIcon = iconDone;
    int status = shape.getStateFor(major);
    if (status == 1)
      extraIcon = iconOk;
    else if (status == 0) extraIcon = iconError;
    // Any code other than 1 gives the error icon, so the flag row never shows blank after a
    // refresh with a shape.
    int flagValue = shape.getStateCode(strings[156]);
    if (flagValue == 1)
      flagIcon = iconOk;
    else if (flagValue == 0) flagIcon = iconError;
    else
      flagIcon = iconError;

    // pick the row set for the shape kind; with the secret value set the following sets are added too
    int rowSet;
    // The kind is compared case-sensitively here, unlike buildTypePanel. For example, a kind equal
    // to entry 27 gives row set 1 and the compact rows. A kind that matches nothing gives -1,
    // which goes straight to the default message row.
    if (type.equals(strings[16]))
      rowSet = 0;
    else if (type.equals(strings[27]))
      rowSet = 1;
    else if (type.equals(strings[152]) || type.equals(strings[37]))
      rowSet = 2;
    else if (type.equals(strings[131]))
      rowSet = 3;
    else if (type.equals(strings[77]))
      rowSet = 4;
    else if (type.equals(strings[72]))
      rowSet = 5;
    else
      rowSet = -1;

    // Each case stops only when the value is null; otherwise control falls into the following
    // cases, down to and including the default row.
    switch (rowSet) {
      case 0:
        addMainRows();
        if (secret == null) break;
      case 1:
        addCompactRows();
        if (secret == null) break;
      case 2:
        addRegionRows();
        if (secret == null) break;
      case 3:
        addExtendedRows();
        if (secret == null) break;
      case 4:
        addDetailRows();
        if (secret == null) break;
      case 5:
        addMinimalRows();
        if (secret == null) break;
      default:
        addRow("", Messages.get(strings[50]));
    }
    // Appends the field table to content directly; the returned panel is the same object and is
    // not needed.
    buildTypePanel(major, -1);

    // The combined row and the second table appear only when the paired element is a QuadPanel
    // whose type equals entry 41. The row joins both descriptors with entry 14, in bold.
    BaseShape outer = Settings4.findPairedElement(shape);
    if (outer != null && outer instanceof QuadPanel) {
      String outType = outer.getType();

      if (strings[41].equals(outType)) {
        String nazev = Messages.get(strings[158]);
        String myTxt = shape.getDescriptor();
        String outerTxt = outer.getDescriptor();

        addRow(nazev, myTxt + strings[14] + outerTxt, true);
        fillPanel(content);
      }
    }
  }

  /**
   * Listed edit contexts break out and reach the refresh at the end. For structure and matrix
   * changes, refresh runs only when the holder's flag is false, and a non-null value adds a second
   * refresh through the break. All other contexts return without refreshing. Refresh runs on
   * whatever thread delivers the event.
   */
  @Override
  public void onNodeChanged(NodeHolder holder) {
    String secret = ToolBarController.getSecretValue();

    switch (holder.getContext()) {
      case SRC_LOCATOR_NAME_MODIFIED:
      case NAME_MODIFIED:
      case ITEM_GROUP_MODIFIED:
      case COMMENTS_MODIFIED:
      case HYPERLINK_MODIFIED:
      case CREATE_MODE_TERMINATED:
        break;
      case STRUCTURE_MODIFIED:
      case MATRIX_MODIFIED:
        if (!holder.isFlag()) {
          refresh();
          if (secret != null) break;
        }
        return;
      default:
        return;
    }
    refresh();
  }

  /**
   * Returns its argument with its exact type, so "throw passThrough(e)" rethrows the same
   * exception, stack trace intact, to the enclosing catch.
   */
  private static <T extends Throwable> T passThrough(T t) {
    return t;
  }
}
