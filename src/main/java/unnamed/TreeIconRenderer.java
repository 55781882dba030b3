/*
 * Renders each tree row as a panel holding a row of small icon labels and a text label, for nodes
 * whose user object is a NodeTransferable. The constructor builds one label per key up front. Each
 * render call hides them all, reads each key's value from the node, maps that value through the
 * key's icon map in the Config, and shows a label only when an icon is found. Icons are rescaled
 * to the tree's current row height on every call. The same panel instance is returned for every
 * row, which is why all labels are hidden at the start of each call.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.treetable.MutableTreeTableNode;

public class TreeIconRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    private static final Icon closedIcon;
    private static final Icon openIcon;

    /**
     * The negative top inset shifts each icon label up by two pixels so it sits inside the row.
     */
    private Border cellBorder = BorderFactory.createEmptyBorder(-2, 0, 0,
            0);

    JPanel panel;

    Config iconFactory;
    List<String> keys;
    String textKey;
    int width;
    /**
     * This is only a starting value: the constructor overwrites it, and each render call
     * overwrites it again from the tree.
     */
    int rowHeight = 16;

    JLabel textLabel;
    /**
     * labels.get(i) belongs to keys.get(i); both lists must keep the same length and order because
     * rendering walks them in step.
     */
    List<JLabel> labels = new ArrayList<>();
    private static String[] cachedStrings;

    private static final String[] strings;

    static {
        setCachedStrings(null);

        // decode the packed string table
        String[] decoded = new String[4];
        // Each chunk of packed text is XORed character by character with salt combined with a key
        // that cycles every seven positions, then interned into decoded. When packed runs out, the
        // remaining slots are filled so that no entry stays null.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 4;
        int index = -1;
        int salt = 32;
        boolean lastPart = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            index++;
            char[] chars = packed.substring(index, index + partLength)
                    .toCharArray();
            int n = 0;
            do {
                int key;
                switch (n % 7) {
                    case 0:
                        key = 116;
                        break;
                    case 1:
                        key = 91;
                        break;
                    case 2:
                        key = 31;
                        break;
                    case 3:
                        key = 38;
                        break;
                    case 4:
                        key = 91;
                        break;
                    case 5:
                        key = 9;
                        break;
                    default:
                        key = 76;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (salt ^ key));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            index += partLength;
            // After a chunk, the next character of packed gives the length of the following chunk.
            // At the end of the text a second pass with a new salt is set up once, and lastPart
            // ends the loop after that pass.
            if (index < packedLength) {
                partLength = packed.charAt(index);
            } else if (lastPart) {
                break;
            } else {
                packed = "";
                packedLength = packed.length();
                partLength = 26;
                index = -1;
                salt = 114;
                lastPart = true;
            }
        }
        strings = decoded;

        // Entries 1 and 2 are UIManager keys for the folder icons, while entries 0 and 3 serve as
        // BorderLayout constraints in the constructor.
        closedIcon = (Icon) UIManager.get(strings[1]);
        openIcon = (Icon) UIManager.get(strings[2]);

    }

    /**
     * Builds the panel once, with one label per key, in keys order, inside labelPanel. The text
     * label then gets a preferred width of width pixels, so that space is reserved whatever the
     * text length.
     */
    public TreeIconRenderer(Config iconFactory, List<String> keys,
                            String textKey, int width, int rowHeight) {
        this.iconFactory = iconFactory;
        this.keys = keys;
        this.textKey = textKey;
        this.width = width;
        this.rowHeight = rowHeight;
        panel = new JPanel(new BorderLayout());
        panel.setOpaque(true);

        JPanel labelPanel = new JPanel();
        labelPanel.setOpaque(false);
        for (String key : this.keys) {
            JLabel b = new JLabel(new ImageIcon());
            labels.add(b);
            labelPanel.add(b);
        }
        panel.add(labelPanel, strings[0]);
        textLabel = new JLabel(" ");
        textLabel.setPreferredSize(new Dimension(width, 0));

        panel.add(textLabel, strings[3]);
        if (Config3.getCurrent() == null) {
            setCachedStrings(new String[1]);
        }

    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean isSelected, boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
        // The superclass call still updates this renderer's own state, but the component returned
        // is panel, not this.
        super.getTreeCellRendererComponent(tree, value, leaf, expanded, leaf,
                row, hasFocus);

        MutableTreeTableNode treeNode = (MutableTreeTableNode) value;
        NodeTransferable ent = (NodeTransferable) treeNode.getUserObject();
        for (JLabel ch : labels) {
            ch.setVisible(false);
        }

        // handle icons
        rowHeight = tree.getRowHeight();
        int i = 0;
        for (String key : keys) {
            JLabel b = labels.get(i);
            Object o = null;

            try {
                // A key the entity cannot answer is treated like a null value and leaves its label
                // hidden.
                o = ent.getValue(key);
            } catch (Exception e) {
                // no value for this key, the label stays hidden
            }
            if (o != null) {
                // iconFactory.get(key) is cast to a Config that maps this key's values to icons; a
                // value with no icon leaves the label hidden.
                Config iconMap = (Config) iconFactory.get(key);

                ImageIcon ii = (ImageIcon) iconMap.get(o);
                if (ii != null) {
                    Image img = ii.getImage();
                    Image newImg = img.getScaledInstance(rowHeight - 5,
                            rowHeight - 5, java.awt.Image.SCALE_SMOOTH);
                    ImageIcon newIcon = new ImageIcon(newImg);
                    b.setBorder(cellBorder);
                    b.setIcon(newIcon);
                    b.setVisible(true);
                }

            }
            i++;
        }

        // The open and closed icons are the UI defaults read once in the static block.
        setOpenIcon(openIcon);
        setClosedIcon(closedIcon);
        panel.setOpaque(false);
        Object o = null;
        try {
            o = ent.getValue(textKey);
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        // When the text value is null or unavailable, textLabel keeps the text it already had.
        if (o != null) {
            textLabel.setText(o.toString());
        }

        return panel;
    }

    /**
     * Only sets the stored value; the next render replaces it with tree.getRowHeight().
     */
    public void setRowHeight(int i) {
        rowHeight = i;
    }

    public static void setCachedStrings(String[] cachedStrings) {
        TreeIconRenderer.cachedStrings = cachedStrings;
    }

    public static String[] getCachedStrings() {
        return cachedStrings;
    }

}
