package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

/**
 * Displays some text information in a big scrollable dialog window
 */
public class TextInfoDialog extends JDialog implements KeyHandler {
    private static final String CONSTANT_TEXT;
    private static final long serialVersionUID = 1L;
    private JScrollPane scrollPane;
    private JTextArea textArea;
    private ActionListener closeListener = e -> dispose();
    private static final String[] STRINGS;

    static {
        // decodes the string table, which is stored in two parts with separate keys
        String[] strings = new String[28];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\r';
        int offset = -1;
        int key = 105;
        boolean lastPart = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[index] ^= (char) (key ^ mask);
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u000f';
            offset = -1;
            key = 52;
            lastPart = true;
        }
        STRINGS = strings;
        CONSTANT_TEXT = STRINGS[24];
    }

    /**
     * @param header displayed in bold above the text
     */
    public TextInfoDialog(Window owner, String dialogTitle, String header, String text) {
        super(owner, ModalityType.MODELESS);
        setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
        String bigTitle = dialogTitle;
        if (CollectionUtil.isEmpty(bigTitle)) {
            bigTitle = STRINGS[15];
        }
        setTitle(bigTitle);
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(closeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        setIconImage(Toolkit.getDefaultToolkit().getImage(ConnectionKeyDialog.class.getResource(STRINGS[6])));
        getContentPane().setLayout(new MigLayout(STRINGS[22], STRINGS[25], STRINGS[21]));
        JPanel headlinePanel = new JPanel();
        getContentPane().add(headlinePanel, STRINGS[8]);
        headlinePanel.setLayout(new MigLayout("", STRINGS[27], STRINGS[9]));
        JLabel headerLabel = new JLabel(STRINGS[18]);
        headerLabel.setFont(new Font(STRINGS[10], Font.BOLD, 12));
        headerLabel.setText(STRINGS[7] + header);
        headlinePanel.add(headerLabel, STRINGS[11]);
        scrollPane = new JScrollPane();
        getContentPane().add(scrollPane, STRINGS[0]);

        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setEditable(false);
        textArea.setText(text);
        scrollPane.setViewportView(textArea);
        addButtonPanel(text);
        scrollToTop();
        setMinimumSize(new Dimension(800, 600));
        setPreferredSize(new Dimension(100, 800));

        setLocationRelativeTo(owner);
    }

    private void addButtonPanel(String text) {
        String flag = Util.getFlag();
        JPanel buttonPanel = new JPanel();
        getContentPane().add(buttonPanel, STRINGS[26]);
        buttonPanel.setLayout(new MigLayout(STRINGS[14], STRINGS[5], STRINGS[1]));

        JButton copyToClipboardBtn = new JButton(Messages.format(STRINGS[2], new Object[0]));
        buttonPanel.add(copyToClipboardBtn, STRINGS[20]);
        copyToClipboardBtn.setToolTipText(STRINGS[12]);
        copyToClipboardBtn.addActionListener(e -> {
            try {
                StringSelection stringSelection = new StringSelection(text);
                Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
                clpbrd .setContents(stringSelection, null);
            } catch (Exception ex) {
                Log.logger.error(STRINGS[23]);
            }
        });

        JButton showLogFileButton = new JButton(Messages.format(STRINGS[17], new Object[0]));
        buttonPanel.add(showLogFileButton, STRINGS[13]);

        JButton showLogDirectoryButton = new JButton(Messages.format(STRINGS[16], new Object[0]));
        buttonPanel.add(showLogDirectoryButton, STRINGS[19]);

        File[] logFiles = Log.findLogFiles(Log.logPath, 1);
        if (logFiles.length == 0) {
            showLogFileButton.setEnabled(false);
            showLogDirectoryButton.setEnabled(false);
        }
        // without a flag the listeners are attached even when no log file was found
        if (logFiles.length != 0 || flag == null) {
            showLogFileButton.addActionListener(e -> {
                ColorValue.open(logFiles[0]);
            });
            showLogDirectoryButton.addActionListener(e -> {
                ColorValue.open(logFiles[0].getParentFile());
            });
        }
        JButton closeButton = new JButton(Messages.format(STRINGS[3], new Object[0]));
        buttonPanel.add(closeButton, STRINGS[4]);
        closeButton.addActionListener(e -> {
            setVisible(false);
        });
    }

    public void scrollToTop() {
        textArea.setCaretPosition(0);
    }

    @Override
    public void dispose() {
        AppContext3 ctx = AppContext3.getInstance();
        if (ctx != null) {
            ctx.removeWindow(this);
        }
        super.dispose();
    }

    @Override
    public void setVisible(boolean visible) {
        AppContext3 ctx = AppContext3.getInstance();
        if (ctx != null) {
            ctx.addWindow(this);
        }
        super.setVisible(visible);
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        return isActive();
    }
}
