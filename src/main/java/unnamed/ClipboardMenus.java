package unnamed;

import geometry.Locatable;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.function.IntFunction;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class ClipboardMenus
{
    public static boolean stripMarkup = true;
    public static boolean normalizeSpace = false;
    private final static String[] strings;
    
    public static String toText(final Locatable locatable) {
        return NumericCheck.format(locatable);
    }
    
    public static String cleanText(final String s) {
        return cleanTextWith(s, ClipboardMenus.stripMarkup, ClipboardMenus.normalizeSpace);
    }
    
    public static String cleanTextWith(final String s, final boolean b, final boolean b2) {
        String replaceAll = s;
        if (b) {
            replaceAll = replaceAll.replaceAll(LengthUnit.getDefault().getPattern(), "");
        }
        if (b2) {
            replaceAll = replaceAll.replace("", "");
        }
        return replaceAll.trim().replaceAll("", "").replaceAll("", " ").replaceAll(ClipboardMenus.strings[5], " ").replaceAll(ClipboardMenus.strings[1], " ").replaceAll(" ", "\t");
    }
    
    public ClipboardMenus(final JTextField field, final String text, final String s) {
        final JPopupMenu popupMenu = new JPopupMenu();
        attachPopup(field, popupMenu);
        final JMenuItem menuItem = new JMenuItem(text);
        menuItem.addActionListener(actionEvent -> {
            final String text2 = cleanText(field.getText());
            if (s.equals("")) {
                final StringSelection contents = new StringSelection(text2);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
            }
            else {
                final String transferData = s + "\t" + text2;
                final StringSelection contents2 = new StringSelection(transferData);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents2, null);
            }
        });
        popupMenu.add(menuItem);
    }
    
    public ClipboardMenus(final JTextArea area, final String text, final String s) {
        final JPopupMenu popupMenu = new JPopupMenu();
        attachPopup(area, popupMenu);
        final JMenuItem menuItem = new JMenuItem(text);
        menuItem.addActionListener(actionEvent -> {
            final String text2 = area.getText();
            if (s.equals("")) {
                final StringSelection contents = new StringSelection(text2);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
            }
            else {
                final String transferData = s + "\t" + text2;
                final StringSelection contents2 = new StringSelection(transferData);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents2, null);
            }
        });
        popupMenu.add(menuItem);
    }
    
    public ClipboardMenus(final JLabel label, final String text, final String str, final boolean loose) {
        final JPopupMenu popupMenu = new JPopupMenu();
        attachPopup(label, popupMenu);
        final JMenuItem menuItem = new JMenuItem(text);
        menuItem.addActionListener(actionEvent -> {
            String str2;
            if (loose) {
                str2 = label.getToolTipText();
            }
            else {
                str2 = label.getText();
            }
            final String replace = str2.replace(ClipboardMenus.strings[4], "").replace(ClipboardMenus.strings[2], "").replace(ClipboardMenus.strings[0], "\n");
            final String s3;
            if (str != null && str.equals("") && replace.contains(str)) {
                s3 = replace.substring(replace.indexOf(str));
            }
            else {
                s3 = replace;
            }
            final StringSelection contents = new StringSelection(s3);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
        });
        popupMenu.add(menuItem);
    }
    
    public static void buildTableMenu(final JTable table, final IntFunction<Locatable> function, final String s) {
        final JPopupMenu popupMenu = new JPopupMenu();
        attachTablePopup(table, popupMenu);
        final JMenuItem menuItem = new JMenuItem(Messages2.getString(ClipboardMenus.strings[7]));
        menuItem.addActionListener(actionEvent -> ClipboardUtil.setClipboardNode(function.apply(table.getSelectedRow())));
        popupMenu.add(menuItem);
        final JMenuItem menuItem2 = new JMenuItem(Messages2.getString(ClipboardMenus.strings[3]));
        menuItem2.addActionListener(actionEvent -> {
            final DefaultTableModel model = (DefaultTableModel)table.getModel();
            final int rowCount = model.getRowCount();
            final StringBuilder sb = new StringBuilder(s);
            for (int n = 0; n < rowCount; ++n) {
                final Locatable locatable = function.apply(n);
                sb.append(String.format(ClipboardMenus.strings[6]));
                sb.append(toText(locatable));
            }
            ClipboardUtil.setClipboardText(sb.toString());
        });
        popupMenu.add(menuItem2);
    }
    
    protected static void attachTablePopup(final JTable table, final JPopupMenu popupMenu) {
        table.addMouseListener(new TablePopupListener(table, popupMenu));
    }
    
    protected static void attachPopup(final Component component, final JPopupMenu popupMenu) {
        component.addMouseListener(new PopupListener(popupMenu));
    }
    
    // decodes two packed string tables, each XOR-ed with its own seed and a rotating key
    static {
        final String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0004';
        int seed = 96;
        boolean secondTable = false;
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            final char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 2;
                        break;
                    case 2:
                        key = 69;
                        break;
                    case 3:
                        key = 44;
                        break;
                    case 4:
                        key = 71;
                        break;
                    case 5:
                        key = 21;
                        break;
                    default:
                        key = 7;
                        break;
                }
                chars[j] = (char)(chars[j] ^ (seed ^ key));
                ++j;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondTable) {
                break;
            }
            secondTable = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0002';
            seed = 32;
            pos = -1;
        }
        strings = decoded;
    }
}
