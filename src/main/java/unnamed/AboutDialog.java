/*
 * Builds and shows a fixed-size modal About dialog and can open a formatted web link in the system
 * browser. A static initializer fills the shared strings table once; the constructor and
 * addDetails read labels, font names and URLs from it by index. The constructor registers the
 * dialog with the AppContext3 it is given, and the overridden dispose unregisters it, so the two
 * calls stay paired. Labels are placed with absolute bounds on two null-layout panels, and product
 * details are added only when AppContext4 reports a current context.
 */
package unnamed;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class AboutDialog extends JDialog implements KeyHandler
{
  /**
   * Receives register in the constructor and unregister in dispose, so one dialog instance is
   * registered only while it is open.
   */
  private AppContext3 appContext = null;
  private static final long serialVersionUID = -1544412928926339905L;
  private AppConfig config;
  /**
   * Kept only so the finished dialog can be centred on it at the end of the constructor.
   */
  Window owner = null;
  
  /**
   * Runs on Escape through the root pane binding below, closing the dialog exactly as the window
   * close button does.
   */
  ActionListener escapeListener = new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
          dispose();
      }
  };

  /**
   * Filled once by the static initializer with 22 slots; every later use reads a fixed index.
   */
  private static final String[] strings;

  // Decodes the string table: two blocks of length-prefixed chunks, each char XORed with the block key and a position mask
  static {
    String[] decoded = new String[22];
    int count = 0;
    String block = "";
    int blockLength = "".length();
    // The first chunk has no length prefix, so its length comes from this starting value rather
    // than from the block.
    char chunkLength = '\u001a';
    int pos = -1;
    int key = 7;
    boolean lastBlock = false;
    while (true) {
      if (block.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
      // Skips the one-char length prefix before each later chunk; starting at -1 makes the first
      // increment land on index 0.
      pos++;
      char[] chars = block.substring(pos, pos + chunkLength).toCharArray();
      int i = 0;
      do {
        int mask;
        // The mask cycles with the index inside the chunk, not inside the block; index 8, for
        // example, uses the mask for 8 % 7 = 1.
        switch (i % 7) {
          case 0:
            mask = 118;
            break;
          case 1:
            mask = 85;
            break;
          case 2:
            mask = 81;
            break;
          case 3:
            mask = 51;
            break;
          case 4:
            mask = 117;
            break;
          case 5:
            mask = 127;
            break;
          default:
            mask = 88;
            break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      // Another chunk follows only while characters remain, and its length is read from the char
      // at the new position.
      if (pos < blockLength) {
        chunkLength = block.charAt(pos);
        continue;
      }
      // Exactly two blocks are read; after the second ends, the loop stops and any unfilled slots
      // keep their null default.
      if (lastBlock) {
        break;
      }
      // Switches to the second block, which uses its own starting chunk length and key.
      lastBlock = true;
      block = "";
      blockLength = "".length();
      chunkLength = '\u001b';
      pos = -1;
      key = 51;
    }
    strings = decoded;
  }

  public AboutDialog(AppContext3 aCtx, Window owner, AppConfig config)
  {
    // APPLICATION_MODAL blocks input to every other window of the application until the dialog is
    // closed.
    super(owner, Dialog.ModalityType.APPLICATION_MODAL);
    this.appContext = aCtx;
    // DISPOSE_ON_CLOSE sends the window close through the overridden dispose, so unregistering
    // also happens here.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.appContext.register(this);

    KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // WHEN_IN_FOCUSED_WINDOW fires the binding whichever child component has focus.
    getRootPane().registerKeyboardAction(escapeListener, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    addComponentListener(new DialogComponentListener(this));
    
    this.owner = owner;
    setResizable(false);
    setTitle(Messages2.translate(strings[11]));
    this.config = config;
    Container contentPane = getContentPane();
    // A null layout means every child is positioned by its own setBounds, and setSize at the end
    // must cover them all.
    contentPane.setLayout(null);

    JPanel panel = new JPanel();
    panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    panel.setBackground(UIManager.getColor(strings[4]));
    panel.setBounds(10, 102, 528, 256);
    panel.setLayout(null);
    contentPane.add(panel);

    AppContext5 appCtx = AppContext4.getInstance().getCurrent();
    // With no current context, the product, host, OS and user-path rows are left out and only a
    // warning is logged.
    if (appCtx != null) {
      addDetails(panel, appCtx);
    } else {
      Log.logger.warn(strings[8]);
    }
    AppContext5 ctx = AppContext4.getInstance().getCurrent();
    Path appPath = this.config.resolvePath(ctx, false);
    JLabel labelPath = new JLabel(appPath.toString());
    labelPath.setToolTipText(appPath.toString());
    UiStyles.attachPathListener(this, labelPath, appPath);
    labelPath.setFont(new Font(strings[6], 0, 10));
    labelPath.setBounds(62, 205, 342, 14);
    panel.add(labelPath);

    JLabel lblLicense = new JLabel(Messages2.translate(strings[13]));
    lblLicense.setBounds(10, 116, 56, 14);
    panel.add(lblLicense);
    lblLicense.setFont(new Font(strings[6], 0, 10));

    JLabel versionText = new JLabel((String)null);
    versionText.setBounds(62, 116, 342, 14);
    panel.add(versionText);
    versionText.setFont(new Font(strings[6], 0, 10));

    JLabel lblVersion = new JLabel(Messages2.translate(strings[20]));
    lblVersion.setFont(new Font(strings[6], 0, 10));
    lblVersion.setBounds(10, 133, 56, 14);
    panel.add(lblVersion);

    JLabel lblHomepage = new JLabel(Messages2.translate(strings[9]));
    lblHomepage.setFont(new Font(strings[6], 0, 10));
    lblHomepage.setBounds(10, 150, 95, 14);
    panel.add(lblHomepage);

    final String homepageUrl = strings[18];
    JLabel lblHomepageLink = new JLabel(homepageUrl);
    lblHomepageLink.addMouseListener(new HomepageLinkListener(this, homepageUrl));
    lblHomepageLink.setForeground(UiStyles.getAccentColor());
    // Font style 2 is Font.ITALIC. Together with the accent colour and the mouse listener, it
    // marks the label as a clickable link.
    lblHomepageLink.setFont(new Font(strings[6], 2, 10));
    lblHomepageLink.setBounds(98, 150, 112, 14);
    panel.add(lblHomepageLink);

    JLabel lblHomepage2 = new JLabel(Messages2.translate(strings[3]));
    lblHomepage2.setFont(new Font(strings[6], 0, 10));
    lblHomepage2.setBounds(10, 223, 95, 14);
    panel.add(lblHomepage2);

    final String helpUrl = strings[17];
    JLabel lblHelpTxt = new JLabel(helpUrl);
    lblHelpTxt.addMouseListener(new HelpLinkListener(this, helpUrl));
    lblHelpTxt.setForeground( UiStyles.getAccentColor());
    lblHelpTxt.setFont(new Font(strings[6], 2, 10));
    lblHelpTxt.setBounds(98, 223, 112, 14);
    panel.add(lblHelpTxt);

    JLabel labelVersion = new JLabel(this.config.getVersionInfo());
    labelVersion.setFont(new Font(strings[6], 0, 10));
    labelVersion.setBounds(62, 133, 342, 14);
    panel.add(labelVersion);

    JPanel panel_1 = new JPanel();
    panel_1.setBorder(null);
    panel_1.setBounds(10, 11, 528, 92);
    getContentPane().add(panel_1);
    panel_1.setLayout(null);


    JLabel lblBuildInfo = new JLabel();
    String version = BuildInfo.getVersionText();
    String builddate = BuildInfo.getBuildTimestamp();
    lblBuildInfo.setText( Messages2.translate(strings[2]) + version + " " + builddate);
    // Alignment 4 is SwingConstants.RIGHT, which pushes the build text to the right edge of its
    // 486-pixel slot.
    lblBuildInfo.setHorizontalAlignment(4);
    lblBuildInfo.setFont(new Font(strings[5], 0, 10));
    lblBuildInfo.setBounds(32, 68, 486, 24);
    panel_1.add(lblBuildInfo);


    JLabel label_1 = new JLabel("");
    label_1.setHorizontalAlignment(SwingConstants.CENTER);
    label_1.setIcon(ResourceLocator.getIcon(false));
    label_1.setBounds(0, 0, 528, 72);
    panel_1.add(label_1);

    // 552 by 395 leaves room for the lower panel, which ends at x 538 and y 358, plus the window
    // borders.
    setSize(552, 395);
    setLocationRelativeTo(this.owner);
  }

  private void addDetails(JPanel panel, AppContext5 appCtx)
  {
    JLabel productName = new JLabel(appCtx.getProductName());
    // Alignment 0 is SwingConstants.CENTER, and style 1 is Font.BOLD, so these four header rows
    // are centred bold text.
    productName.setHorizontalAlignment(0);
    productName.setFont(new Font(strings[10], 1, 14));
    productName.setBounds(10, 8, 528, 18);
    panel.add(productName);

    JLabel arch = new JLabel(appCtx.getArch());
    arch.setHorizontalAlignment(0);
    arch.setFont(new Font(strings[5], 1, 14));
    arch.setBounds(10, 28, 528, 18);
    panel.add(arch);
    
    JLabel patchlevel = new JLabel( appCtx.getPatchlevel());
    patchlevel.setHorizontalAlignment(0);
    patchlevel.setFont(new Font(strings[5], 1, 14));
    patchlevel.setBounds(10, 48, 528, 18);
    panel.add(patchlevel);

    
    // The translated label and the separator string are joined in front of the host value on one
    // line.
    JLabel host = new JLabel(Messages2.translate(strings[7]) + strings[15] + appCtx.getHost());
    host.setHorizontalAlignment(SwingConstants.CENTER);
    host.setFont(new Font(strings[5], 1, 14));
    host.setBounds(10, 68, 528, 18);
    panel.add(host);
    
    JLabel label = new JLabel(Messages2.translate(strings[21]));
    label.setFont(new Font(strings[19], Font.PLAIN, 10));
    label.setBounds(10, 178, 56, 14);
    panel.add(label);

    JLabel lblOs = new JLabel(Messages2.translate(strings[12]));
    lblOs.setFont(new Font(strings[6], 0, 10));
    lblOs.setBounds(10, 191, 56, 14);
    panel.add(lblOs);

    JLabel lblUser = new JLabel(Messages2.translate(strings[0]));
    lblUser.setFont(new Font(strings[6], 0, 10));
    lblUser.setBounds(10, 205, 56, 14);
    panel.add(lblUser);

    // The OS text comes from the AppConfig field, not from appCtx, even though this row is shown
    // only when a context exists.
    JLabel osLabel = new JLabel(config.getSystemDescription());
    osLabel.setFont(new Font(strings[6], 0, 10));
    osLabel.setBounds(62, 178, 276, 14);
    panel.add(osLabel);

    Path userPath = appCtx.getUserPath();
    JLabel userPathLbl = new JLabel(userPath.toString());
    userPathLbl.setToolTipText(userPath.toString());
    UiStyles.attachPathListener(this, userPathLbl, userPath);
    userPathLbl.setFont(new Font(strings[6], 0, 10));
    userPathLbl.setBounds(62, 191, 342, 14);
    panel.add(userPathLbl);
    
  }

  /**
   * Fills the strings[1] template with the OS name as given and the URL-encoded version and
   * architecture. When there is no desktop support or no BROWSE action, it returns without doing
   * anything. URISyntaxException is thrown if the formatted text is not a valid URI.
   */
  public static void openBrowserLink(String detectedOsName, String sVersionEnc, String arch) throws IOException, URISyntaxException
  {
    String target = null;
    target = String.format(strings[1], new Object[] { detectedOsName, urlEncode(sVersionEnc), urlEncode(arch) });

    Desktop desktop = null;
    if (Desktop.isDesktopSupported()) {
      desktop = Desktop.getDesktop();
    }
    // Both checks are needed: isDesktopSupported guards getDesktop, and isSupported(BROWSE) guards
    // browse.
    if ((desktop != null) && (desktop.isSupported(Desktop.Action.BROWSE)))
      Desktop.getDesktop().browse(new URI(target));
  }

  /**
   * URLEncoder.encode form-encodes the text, turning spaces into '+' and other unsafe characters
   * into %XX escapes.
   */
  private static final String urlEncode(String string) {
    try {
      return URLEncoder.encode(string, "UTF-8").replace("", strings[14]);
    }
    catch (UnsupportedEncodingException e) {
      // Every Java platform must support UTF-8, so this wrap only turns the checked exception into
      // an unchecked one.
      throw new RuntimeException(e);
    }
  }

  @Override
  public void dispose()
  {
    // Unregisters before the window is released, matching the register call made in the
    // constructor.
    this.appContext.unregister(this);
    super.dispose();
  }

  @Override
  public boolean handleKey(KeyEvent e) {
    return true;
  }
}
