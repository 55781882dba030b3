/*
 * Renders each tree row as a panel with a status toggle, a row of per-key icon labels and a text
 * label, for nodes whose user object is a NodeTransferable. The toggle is always labels.get(0), so
 * the key labels start at index 1 and labels has one more entry than keys. Each render hides every
 * label. The toggle is shown only for a Directory node that has an Archive, and each key's value
 * is mapped through iconFactory to an icon. The text is drawn plain, or bold when the Directory is
 * active, and the same panel instance is returned for every row.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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

/**
 * A Class to render tree node cells. It uses a set of label to display images.
 * icons are toggled depending on node state.
 *
 */

public class TreeRowRenderer2 extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    private static final Icon closedIcon;
    private static final Icon openIcon;

    /**
     * The -2 top inset nudges the text label, and this renderer itself, up within the row.
     */
    private Border cellBorder = BorderFactory.createEmptyBorder(-2, 0, 0,
            0);

    /**
     * The -3 top inset pulls the icon row one pixel higher than the text.
     */
    private Border panelBorder = BorderFactory.createEmptyBorder(-3, 0, 0,
            0);

    JPanel panel; // holds cell contents
    /**
     * Handed to the IconToggle at construction; rendering does not use it directly.
     */
    ImageIcon baseIcon = null;

    Config iconFactory;
    List<String> keys;
    String textKey;
    int width;

    JLabel textLabel; // for text
    /**
     * Index 0 holds the IconToggle, followed by one label per key in keys order.
     */
    List<JLabel> labels = new ArrayList<>();

    private static final String[] strings;

    static {
        // decode the packed string table
        String[] decoded = new String[4];
        // Each chunk of packed text is XORed per character with salt combined with a seven-step
        // cycling key, then interned. Slots left over when packed runs out are filled so that none
        // is null.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 4;
        int index = -1;
        int salt = 75;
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
                        key = 98;
                        break;
                    case 1:
                        key = 119;
                        break;
                    case 2:
                        key = 80;
                        break;
                    case 3:
                        key = 60;
                        break;
                    case 4:
                        key = 118;
                        break;
                    case 5:
                        key = 71;
                        break;
                    default:
                        key = 123;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (salt ^ key));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            index += partLength;
            // The character after a chunk gives the next chunk's length. At the end, one extra
            // pass with a new salt is prepared, and lastPart stops the loop after it.
            if (index < packedLength) {
                partLength = packed.charAt(index);
            } else if (lastPart) {
                break;
            } else {
                packed = "";
                packedLength = packed.length();
                partLength = 26;
                index = -1;
                salt = 123;
                lastPart = true;
            }
        }
        strings = decoded;

        // Here entry 2 feeds closedIcon and entry 1 feeds openIcon, while entries 3 and 0 place
        // the icon row and the text in the panel's BorderLayout.
        closedIcon = (Icon) UIManager.get(strings[2]);
        openIcon = (Icon) UIManager.get(strings[1]);
    }

    public TreeRowRenderer2(Config iconFactory, List<String> keys,
                            String textKey, ImageIcon baseIcon, int width) {
        this.iconFactory = iconFactory;
        this.keys = keys;
        this.textKey = textKey;
        this.width = width;
        this.baseIcon = baseIcon;
        panel = new JPanel(new BorderLayout());
        panel.setOpaque(true);

        JPanel labelPanel = new JPanel();
        labelPanel.setOpaque(false);

        // The toggle is added before the key labels so it keeps index 0. Rendering casts
        // labels.get(0) to IconToggle, and that cast would throw if this order changed.
        IconToggle toggle = new IconToggle(this, baseIcon);
        labels.add(toggle);
        labelPanel.add(toggle);

        if (TreeIconRenderer.getCachedStrings() != null) {
            Config3.setCachedConfigs(new Config3[3]);
        }

        for (String key : this.keys) {
            JLabel b = new JLabel(new ImageIcon());
            labels.add(b);
            labelPanel.add(b);
        }

        panel.add(labelPanel, strings[3]);
        textLabel = new JLabel(" ");
        // The text label gets a fixed preferred width of width pixels. Both borders are empty with
        // negative top insets, so they only shift content upward.
        textLabel.setPreferredSize(new Dimension(width, 0));
        textLabel.setBorder(cellBorder);
        labelPanel.setBorder(panelBorder);

        // This border is set on the renderer itself, not on the panel that is returned.
        setBorder(cellBorder);
        panel.add(textLabel, strings[0]);
    }

    /**
     * Fills the toggle, the icon labels and the text label for the given node.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean isSelected, boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {

        // The superclass call updates this renderer's own state, but panel is what the tree
        // paints.
        super.getTreeCellRendererComponent(tree, value, leaf, expanded, leaf,
                row, hasFocus);

        NodeTransferable ent = (NodeTransferable) ((MutableTreeTableNode) value)
                .getUserObject();

        for (JLabel ch : labels) {
            ch.setVisible(false);
        }

        // handle toggle icon
        IconToggle toggle = (IconToggle) labels.get(0);
        toggle.setVisible(false);
        // Status and the active flag come from the Directory and its Archive. A Directory without
        // an Archive, or any other node type, leaves the toggle hidden.
        if (ent.getNode() instanceof Directory) {
            Directory e = (Directory) ent.getNode();
            Archive arc = e.getArchive();
            if (arc != null) {
                toggle.setStatus(arc.getStatus());
                if (e.isActive()) {
                    toggle.setActive(true);
                } else {
                    toggle.setActive(false);
                }
                toggle.setIconShown(true);
                toggle.setVisible(true);
            }
        }
        // handle icons
        int i = 1;
        // The counter i starts at 1 to skip the toggle, so the third key (keys index 2) uses
        // labels.get(3). Icons are set at their stored size, with no rescaling.
        for (String key : keys ) {
            JLabel b = labels.get(i);
            Object o = null;
            try {
                // A key the entity cannot answer counts as no value, so its label stays hidden.
                o = ent.getValue(key);
            } catch (Exception e) {
                // no value for this key, the label stays hidden
            }
            if (o != null) {
                Config iconMap = (Config) iconFactory.get(key);
                ImageIcon ii = (ImageIcon) iconMap.get(o);
                if (ii != null) {
                    b.setIcon(ii);

                    b.setVisible(true);
                }
            }
            i++;
        }

        // The open and closed icons come from the UI defaults read once in the static block.
        setOpenIcon(openIcon);
        setClosedIcon(closedIcon);
        panel.setOpaque(false);
        Object o = null;
        try {
            // A failure reading the text is logged at debug level, and the label then keeps its
            // previous text.
            o = ent.getValue(textKey);
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        if (o != null) {
            textLabel.setText(o.toString());
            // The font is reset to plain first because the label is reused across rows; without
            // this, one active row would leave later rows bold. Both styles derive from the
            // current font, so family and size carry over.
            Font f = textLabel.getFont();
            textLabel.setFont(f.deriveFont(Font.PLAIN));
            if (ent.getNode() instanceof Directory) {
                Directory e = (Directory) ent.getNode();
                if (e.isActive()) {
                    textLabel.setFont(f.deriveFont(Font.BOLD));
                }
            }

        }

        return panel;
    }

}
