/*
 * Holds the three MigLayout constraint strings and a label pattern, and turns them into a
 * MigLayout through createLayout or applyLayout. The no-argument constructor fills every field
 * from the static strings table, and the other constructors build on it. Setters return this so
 * calls can be chained. getLayoutConstraints adds a suffix only when the inherited suffixEnabled
 * flag is set, so layouts built from it differ from the raw field that isValid and describe read.
 */
package unnamed;

import java.awt.Container;
import java.util.List;

import net.miginfocom.swing.MigLayout;

public class MigLayoutSpec extends LayoutSpec {
  /**
   * The default implementation sets a label pattern, the layout constraints, the column constraints and the row
   * constraints to predefined values.
   */
  public MigLayoutSpec() {
    this.columnConstraints = strings[3];
    this.rowConstraints = strings[6];
    this.layoutConstraints = strings[0];
    pattern = strings[2];
  }

  /**
   * Copies through the getters, so a source with suffixEnabled set passes its suffixed layout
   * constraints. The copy gets the default pattern from this() and its own suffixEnabled flag, not
   * the source's.
   */
  public MigLayoutSpec(MigLayoutSpec source) {
    this(source.getLayoutConstraints(),
         source.getColumnConstraints(),
         source.getRowConstraints());
  }

  public MigLayoutSpec(String layoutConstraints,
                       String columnConstraints,
                       String rowConstraints) {
    // Runs the default constructor first so the pattern is set, then replaces all three
    // constraints with the arguments, which may be null or empty.
    this();
    this.layoutConstraints = layoutConstraints;
    this.columnConstraints = columnConstraints;
    this.rowConstraints = rowConstraints;
  }

  @Override
  public String toString() {
    // The format arguments go in this order: layout, column and row constraints, then pattern.
    return String.format(strings[5], this.layoutConstraints, this.columnConstraints, this.rowConstraints,
                         this.pattern);
  }

  private static final String[] strings;

  static {
    String[] decoded = new String[7];
    // Fills the table in two passes; the second starts at the slot count returned by the first, so
    // the two blocks sit end to end in one array.
    int count = decodeBlock("", 5, 111, decoded, 0);
    decodeBlock("", 11, 6, decoded, count);
    strings = decoded;
  }

  // Splits a block of length-prefixed obfuscated chunks and restores each one
  private static int decodeBlock(String block, int firstLength, int key, String[] target, int index) {
    // With an empty block, every slot from index to the end gets an empty string and the full
    // array length is returned.
    if (block.isEmpty()) { java.util.Arrays.fill(target, index, target.length, ""); return target.length; }
    int position = 0;
    int length = firstLength;
    while (true) {
      target[index++] = decode(block.substring(position, position + length), key);
      position += length;
      if (position >= block.length())
        return index;
      // The character after each chunk gives the next chunk's length. For example, with
      // firstLength 3 and an 8-character block whose fourth character has value 4, chunks are
      // [0,3) and [4,8), and two slots are filled.
      length = block.charAt(position);
      position++;
    }
  }

  // Restores an obfuscated string constant
  private static String decode(String encoded, int key) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 66;
          break;
        case 1:
          mask = 37;
          break;
        case 2:
          mask = 100;
          break;
        case 3:
          mask = 44;
          break;
        case 4:
          mask = 42;
          break;
        case 5:
          mask = 66;
          break;
        default:
          mask = 55;
          break;
      }
      // Each character is XORed with the key combined with a mask that repeats every seven
      // positions.
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  public String getColumnConstraints() {
    return columnConstraints;
  }

  public MigLayoutSpec setColumnConstraints(String columnConstraints) {
    this.columnConstraints = columnConstraints;
    return this;
  }

  public String getRowConstraints() {
    return rowConstraints;
  }

  public MigLayoutSpec setRowConstraints(String rowConstraints) {
    this.rowConstraints = rowConstraints;
    return this;
  }

  public String getLayoutConstraints() {
    // The suffix is added only here, so createLayout sees it but isValid and describe do not.
    return this.suffixEnabled
           ? this.layoutConstraints + strings[4]
           : this.layoutConstraints;
  }

  @Override
  public MigLayoutSpec setPattern(String pattern) {
    super.setPattern(pattern);
    return this;
  }

  public MigLayoutSpec setLayoutConstraints(String layoutConstraints) {
    this.layoutConstraints = layoutConstraints;
    return this;
  }

  @Override
  public MigLayout createLayout() {
    return new MigLayout(this.getLayoutConstraints(),
                         this.getColumnConstraints(),
                         this.getRowConstraints());
  }

  public void applyLayout(Container container) {
    // Each call builds a new MigLayout from the current constraints.
    container.setLayout(createLayout());
  }

  @Override
  public boolean isValid() {
    // Valid only when all three raw constraints are non-empty; the suffix plays no part.
    return !(Utils.isEmpty(this.layoutConstraints)
             || Utils.isEmpty(this.columnConstraints)
             || Utils.isEmpty(this.rowConstraints));
  }

  /**
   * Generates a short descriptive string by concatenating any non-empty constraints using a configured delimiter
   *
   * @return the joined constraints
   */
  @Override
  protected String describe() {
    List<String> items = Utils.nonEmpty((Object[]) new String[]{this.layoutConstraints, this.columnConstraints,
                                                                this.rowConstraints});
    return String.join(strings[1], items);
  }

  private String columnConstraints;
  private String rowConstraints;
  private String layoutConstraints;

}
