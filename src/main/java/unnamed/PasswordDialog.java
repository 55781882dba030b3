package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PasswordDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private final JPanel contentPanel = new JPanel();
    JPasswordField passwordField;
    private Component owner;
    private int maxLength = 8; // limit passwords to 8 characters


    public String getPassword() {
        return String.valueOf(passwordField.getPassword());
    }

    public static void main(String[] args)
    {
        try
        {
            PasswordDialog dlg = new PasswordDialog(null);
            dlg.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            String pw = dlg.promptPassword();
            JOptionPane.showMessageDialog(null, strings[7] + pw, strings[6], JOptionPane.INFORMATION_MESSAGE);
        }
        catch(Exception ex)
        {
            Log.logger.debug(Log.getStackTrace(ex));
        }
    }

    private final char echoChar = 0x2022;

    private static final String strings[];

    public PasswordDialog(Window owner)
    {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        setTitle(strings[4]);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.owner = owner;
        setType(Type.UTILITY);
        setResizable(false);
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        addWindowListener(new WindowCloseListener(this)   );

        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        contentPanel.setLayout(new MigLayout("", strings[20], strings[27]));
        {
            JLabel iconLbl = new JLabel("");
            iconLbl.setIcon(IconLoader.loadIcon(strings[2], strings[26], 24));
            contentPanel.add(iconLbl, strings[28]);
        }
        {
            JLabel label = new JLabel(strings[24]);
            label.setFont(new Font(strings[21], Font.BOLD, 16));
            contentPanel.add(label, strings[15]);
        }

        {
            JButton lockPwBtn = new JButton("");
            lockPwBtn.addMouseListener(new ButtonMouseListener(this)   );
            contentPanel.add(lockPwBtn, strings[1]);
            lockPwBtn.setContentAreaFilled(false);
            lockPwBtn.setBorder(null);
            lockPwBtn.setIcon(IconLoader.loadIcon(strings[30], strings[13], 24));
            lockPwBtn.setPressedIcon(IconLoader.loadIcon(strings[30], strings[12], 24));
        }
        {
            JPanel panel = new JPanel();
            contentPanel.add(panel, strings[14]);
            panel.setLayout(new MigLayout(strings[10], strings[3], strings[17]));
            {
                passwordField = new JPasswordField();
                passwordField.setEchoChar(echoChar);
                passwordField.setText("");
                String tmp = LicenseManager3.getBasePath();
                passwordField.addActionListener(e ->
                {
                    close();
                });
                passwordField.setHorizontalAlignment(SwingConstants.CENTER);
                passwordField.setFont(new Font(strings[0], Font.BOLD, 40));
                passwordField.setText("");
                UiStyles.addTextChangeListener(passwordField, e -> limitLength(e));
                panel.add(passwordField, strings[8]);
                passwordField.setColumns(10);
            }
        }
        {
            JPanel panel = new JPanel();
            getContentPane().add(panel, BorderLayout.SOUTH);
            panel.setLayout(new MigLayout("", strings[16], strings[25]));
            {
                JButton cancelBtn = new JButton(strings[18]);
                cancelBtn.addActionListener(e ->
                {
                    passwordField.setText("");
                    close();
                });
                cancelBtn.setActionCommand(strings[33]);
                cancelBtn.setIcon(IconLoader.loadIcon(strings[30], strings[11], 16));
                panel.add(cancelBtn, strings[9]);
            }
            {
                JButton okayBtn = new JButton(strings[32]);
                okayBtn.addActionListener(e ->
                {
                    close();
                });
                okayBtn.setFont(new Font(strings[23], Font.BOLD, 14));
                okayBtn.setActionCommand(strings[29]);
                okayBtn.setIcon(IconLoader.loadIcon(strings[30], strings[31], 16));
                panel.add(okayBtn, strings[5]);
                getRootPane().setDefaultButton(okayBtn);
            }
        }

        passwordField.setText("");

        pack();
        if (Config3.getInstance() == null) LicenseManager3.setBasePath("");
    }

    ActionListener escapeListener = e ->
    {
        passwordField.setText("");
        close();
    };

    private void limitLength(ChangeEvent e) {
        JTextField tf = (JTextField) e.getSource();
        if(tf != null)	{
            String s = tf.getText();

            if (s.length() > maxLength)	{
                tf.setText(s.substring(0, maxLength));
            }

        }
    }

    public String promptPassword()
    {
        setLocationRelativeTo(owner);
        setVisible(true);
        return getPassword();
    }
    final void close()
    {
        setVisible(false);
        dispose();
    }

    static {
        // decode the obfuscated string table
        String[] decoded = new String[34];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u000e';
        int position = -1;
        int key = 7;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0007';
            position = -1;
            key = 97;
            lastPart = true;
        }
        strings = decoded;
    }
}
