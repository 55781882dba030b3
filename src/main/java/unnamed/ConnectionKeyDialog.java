/*
 * Shows a modal dialog where the user picks a ConnectionMode and then either types a key or sees a
 * server-query form, and reports the outcome through getResult and getKeyText. The constructor
 * builds the window, then the panels, then calls refreshMode, which shows only the panel for the
 * current mode. The mode, result and keyText fields are shared by the combo listener, the button
 * handlers and the getters. Every label, layout constraint and resource name is looked up by index
 * in a string table that the static initializer fills when the class loads.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.image.BufferedImage;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ConnectionKeyDialog extends JDialog
{
    private static final long serialVersionUID = 1L;
    private static final String strings[];
    private static final String reservedString;
    JTextField keyField;
    private JPanel modePanel;
    private BannerPanel bannerPanel;
    private JPanel buttonPanel;
    private JPanel mainPanel;
    private JPanel enterKeyPanel;
    private JPanel queryServerPanel;
    private JComboBox<ConnectionMode> modeCombo;
    JButton okButton;
    /**
     * Stays null until the combo fires or refreshMode reads the selection, so refreshMode must
     * handle the null case.
     */
    private ConnectionMode mode = null;
    /**
     * Starts as 2, the same value cancel() sets, so getResult reports 2 unless acceptKey has run
     * and set it to 0.
     */
    private int result = 2;
    /**
     * Only acceptKey writes this, and only in ENTER_KEY mode, so in any other mode the caller
     * still gets the empty initial value.
     */
    private String keyText = "";
    /**
     * Instance initializers run before the constructor body, so this listener already exists when
     * configureWindow binds it to Escape.
     */
    ActionListener cancelListener = event -> cancel();

    private JTextField serverField;
    private JTextField portField;

    public int getResult() { return result; }
    public String getKeyText() { return keyText; }

    /**
     * Order matters here: buildLayout needs the content pane layout from configureWindow, and
     * refreshMode needs the panels and okButton that buildLayout creates.
     */
    public ConnectionKeyDialog(Window parent)
    {
        super(parent, ModalityType.APPLICATION_MODAL);
        configureWindow(parent);
        buildLayout();
        refreshMode();
    }

    private void configureWindow(Window parent)
    {
        setResizable(false);
        KeyStroke ksEscape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Escape anywhere in the focused window goes through the same cancel path as the Cancel
        // button, giving result 2.
        rootPane.registerKeyboardAction(cancelListener, ksEscape, JComponent.WHEN_IN_FOCUSED_WINDOW);

        BufferedImage img = IconLoader.loadImage(strings[5]);
        if(img != null)
            setIconImage(img);

        addWindowListener(new DialogCloseListener2(this));

        setTitle(Messages.get(strings[6], new Object[0]));
        setSize(509, 339);
        getContentPane().setLayout(new MigLayout("", strings[22], strings[56]));

        bannerPanel = new BannerPanel();
        getContentPane().add(bannerPanel, strings[27]);

        setLocationRelativeTo(parent);
        pack();
    }

    private void buildLayout()
    {
        mainPanel = new JPanel();
        mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        getContentPane().add(mainPanel, strings[12]);
        mainPanel.setLayout(new MigLayout("", strings[44], strings[25]));

        buildModePanel();

        buildButtonPanel();
        getContentPane().add(buttonPanel, strings[11]);
        // Must come after buildButtonPanel, because okButton is still null until that method runs;
        // Enter then triggers acceptKey.
        getRootPane().setDefaultButton(okButton);
    }

    private void buildModePanel()
    {
        modePanel =  new JPanel();
        // mainPanel must already exist, which buildLayout ensures by creating it before calling
        // this method.
        mainPanel.add(modePanel, strings[51]);
        modePanel.setLayout(new MigLayout(strings[24], strings[8], strings[55]));

        JLabel modeLabel = new JLabel(Messages.get(strings[36], new Object[0]));
        modePanel.add(modeLabel, strings[3]);

        modeCombo = new JComboBox<ConnectionMode>();
        // The listener saves the chosen item into mode before refreshing, so refreshMode takes the
        // new choice and not the stale one.
        modeCombo.addActionListener(event -> { mode = (ConnectionMode)modeCombo.getSelectedItem(); refreshMode(); });
        // A DefaultComboBoxModel built from a non-empty array selects its first element, so
        // refreshMode has a non-null selection to fall back on.
        modeCombo.setModel(new DefaultComboBoxModel<ConnectionMode>(ConnectionMode.values()));
        modePanel.add(modeCombo, strings[15]);

        buildKeyPanel();
        mainPanel.add(enterKeyPanel, strings[46]);

        buildServerPanel();
        mainPanel.add(queryServerPanel, strings[9]);
    }

    private void buildKeyPanel()
    {
        enterKeyPanel = new JPanel();
        enterKeyPanel.setLayout(new MigLayout("", strings[16], strings[33]));

        JLabel keyLabel = new JLabel(Messages.get(strings[40], new Object[0]));
        enterKeyPanel.add(keyLabel, strings[2]);

        keyField = new JTextField();
        keyField.addFocusListener(new KeyFieldFocusListener(this));
        keyField.getDocument().addDocumentListener(new TextFieldListener(this));
        keyField.setHorizontalAlignment(SwingConstants.CENTER);
        // The field starts out holding a preset table string instead of being empty.
        keyField.setText(strings[30]);
        keyField.setFont(new Font(strings[35], Font.PLAIN, 11));
        enterKeyPanel.add(keyField, strings[0]);
        keyField.setColumns(10);
    }

    private void buildServerPanel()
    {
        queryServerPanel = new JPanel();
        queryServerPanel.setLayout(new MigLayout("", strings[28], strings[43]));

        JLabel serverLabel = new JLabel(Messages.get(strings[57], new Object[0]));
        queryServerPanel.add(serverLabel, strings[50]);

        serverField = new JTextField();
        queryServerPanel.add(serverField, strings[53]);
        serverField.setColumns(10);

        JLabel portLabel = new JLabel(strings[42]);
        queryServerPanel.add(portLabel, strings[7]);

        portField = new JTextField();
        portField.setHorizontalAlignment(SwingConstants.CENTER);
        portField.setText(strings[14]);
        portField.setColumns(10);
        queryServerPanel.add(portField, strings[17]);

        JLabel noticeLabel = new JLabel(Messages.get(strings[21], new Object[0]));
        queryServerPanel.add(noticeLabel, strings[37]);

        JLabel firstChoiceLabel = new JLabel(Messages.get(strings[26], new Object[0]));
        queryServerPanel.add(firstChoiceLabel, strings[31]);

        // Both choice combos stay local and get no items, so nothing outside this method can read
        // what they hold.
        JComboBox<Object> firstChoiceCombo = new JComboBox<Object>();
        queryServerPanel.add(firstChoiceCombo, strings[34]);

        JLabel secondChoiceLabel = new JLabel(Messages.get(strings[41], new Object[0]));
        queryServerPanel.add(secondChoiceLabel, strings[1]);

        JComboBox<Object> secondChoiceCombo = new JComboBox<Object>();
        queryServerPanel.add(secondChoiceCombo, strings[47]);
    }

    private void buildButtonPanel()
    {
        buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        buttonPanel.setLayout(new MigLayout(strings[49], strings[19], strings[52]));

        JPanel buttons = new JPanel();
        buttonPanel.add(buttons, strings[29]);
        buttons.setLayout(new MigLayout(strings[49], strings[23], strings[48]));

        // A single table entry is shared as the first loadIcon argument for both buttons; only the
        // second argument and the size of 16 differ.
        String s = strings[13];
        JButton btnCancel = new JButton(Messages.get(strings[39], new Object[0]));
        btnCancel.setActionCommand(strings[32]);
        btnCancel.setIcon(IconLoader.loadIcon(s, strings[18], 16));
        btnCancel.addActionListener(event -> cancel());
        buttons.add(btnCancel, strings[54]);

        okButton = new JButton(Messages.get(strings[10], new Object[0]));
        okButton.setFont(new Font(strings[4], Font.BOLD, 11));
        okButton.setActionCommand(strings[20]);
        okButton.setIcon(IconLoader.loadIcon(s, strings[45], 16));
        // acceptKey, not cancel, is the only path that sets result to 0.
        okButton.addActionListener(event -> acceptKey());
        buttons.add(okButton, strings[58]);
    }

    /**
     * Hides both option panels first, then shows at most the one matching mode, so switching modes
     * never leaves the old panel visible.
     */
    private void refreshMode()
    {
        enterKeyPanel.setVisible(false);
        queryServerPanel.setVisible(false);

        LicenseManager3.getBasePath();
        modePanel.setVisible(true);

        if(mode == null)
            mode = (ConnectionMode)modeCombo.getSelectedItem();

        // Each refresh turns OK off again, so a mode switch does not keep the enabled state from
        // an earlier mode.
        okButton.setEnabled(false);

        enterKeyPanel.setVisible(mode == ConnectionMode.ENTER_KEY);
        queryServerPanel.setVisible(mode == ConnectionMode.QUERY_SERVER);

        // In QUERY_SERVER mode every child of the server panel is shown but disabled, the fields
        // and combos included.
        if(mode == ConnectionMode.QUERY_SERVER)
            for(Component component: queryServerPanel.getComponents())
                component.setEnabled(false);

        // Repacking resizes the dialog to fit whichever panel is now visible.
        pack();
    }

    private void acceptKey()
    {
        // result is set before hiding, so code waiting on this modal dialog reads 0 after it
        // closes.
        result = 0;
        setVisible(false);
        if(mode == ConnectionMode.ENTER_KEY)
            keyText = keyField.getText();
    }

    final void cancel()
    {
        result = 2;
        setVisible(false);
    }

    // Decodes the string table from two length-prefixed encoded blocks
    static
    {
        String[] t = new String[59];
        int counter = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 19;
        int pos = -1;
        boolean secondBlock = false;

        while(true)
        {
            // With no data to read, every slot from counter to the end is filled with empty
            // strings, so later lookups never return null.
            if (data.isEmpty()) { java.util.Arrays.fill(t, counter, t.length, ""); break; }
            // pos points at the length character, or at -1 at a block start, so one step forward
            // lands on the chunk's first character.
            pos++;
            char[] array = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The key repeats with period 7: index 8 gives 8 % 7 = 1, so mask 33, and the
                // character is XORed with 55 ^ 33 = 22.
                switch(index % 7)
                {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                array[index] = (char)(array[index] ^ (55 ^ mask));
                index++;
            }
            while(index < array.length);

            t[counter++] = new String(array).intern();

            // Skips past the chunk. If the block still has data, the character at the new pos
            // gives the next chunk's length.
            if((pos += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(pos);
                continue;
            }

            if(secondBlock)
                break;

            data = "";
            dataLength = data.length();
            // The second block's first chunk length is the character '-', taken as the number 45.
            chunkLength = '-';
            pos = -1;
            secondBlock = true;
        }

        strings = t;
        // Read only after strings has been assigned, so it takes its value from the fully built
        // table.
        reservedString = strings[38];
    }
}
