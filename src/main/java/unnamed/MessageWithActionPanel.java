/*
 * Builds a bevelled message view that is itself the displayed panel: an etched content area with a
 * bold title, an icon button wired to the controller, a wrapping body text area, and a toggle
 * button whose clicks reach registered listeners with the panel as their source. The title and
 * body setters update their widgets and refresh through the ActionHandler, and applyMode sets the
 * icon button for the display mode before returning this panel. Layout strings and resource paths
 * come from a static table filled before any instance is built. The constructor may install a
 * Config array through Transformer, and applyMode, addItems and removeItems each branch on whether
 * Transformer.getInstance() is null.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class MessageWithActionPanel
  extends JPanel
  implements MessageView
{
  private static final long serialVersionUID = -6785104035489165107L;
  private ActionHandler controller;
  private int index = -1;
  private JLabel titleLabel;
  private JTextArea bodyArea;
  private static final MessageType type = MessageType.MESSAGEWITHACTION;
  private JButton toggleButton;
  /**
   * Always this object, so applyMode hands back the component itself.
   */
  private MessageWithActionPanel panel;
  private JButton iconButton;
  private List<String> items = new ArrayList<>();
  private JPanel contentPanel;
  private static final String[] strings;
  
  // Strings are stored XOR-encoded in length-prefixed chunks.
  static
  {
    // Nineteen slots; any slot the loop does not reach is filled with empty strings.
    String[] decoded = new String[19];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int chunkLength = 'F';
    int key = 79;
    boolean lastPart = false;
    int offset = -1;
    // Reads length-prefixed chunks from the first part, then switches once to a second part with
    // its own key; running out of the second part ends the loop.
    while (true)
    {
      if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
      offset++;
      decoded[count++] = decode(data.substring(offset, offset + chunkLength), key);
      offset += chunkLength;
      if (offset < dataLength) {
        chunkLength = data.charAt(offset);
      } else {
        if (lastPart) {
          break;
        }
        data = "";
        dataLength = "".length();
        chunkLength = '\b';
        key = 58;
        lastPart = true;
        offset = -1;
      }
    }
    strings = decoded;
  }
  
  /**
   * XORs every character with key ^ mask, where mask cycles through seven values by position; for
   * key 79 at position 2, mask is 9, and 79 ^ 9 = 70. The result is interned.
   */
  private static String decode(String chunk, int key)
  {
    char[] chars = chunk.toCharArray();
    int position = 0;
    do
    {
      int mask;
      switch (position % 7)
      {
      case 0: 
        mask = 105;
        break;
      case 1: 
        mask = 68;
        break;
      case 2: 
        mask = 9;
        break;
      case 3: 
        mask = 4;
        break;
      case 4: 
        mask = 120;
        break;
      case 5: 
        mask = 84;
        break;
      default: 
        mask = 74;
      }
      chars[position] = (char)(chars[position] ^ (key ^ mask));
      position++;
    } while (position < chars.length);
    return new String(chars).intern();
  }
  
  public MessageWithActionPanel(ActionHandler controller)
  {
    // BevelBorder type 0 is RAISED.
    setBorder(new BevelBorder(0, null, null, null, null));
    this.controller = controller;
    this.panel = this;
    // The item list starts with two entries from the string table.
    this.items.add(strings[10]);
    this.items.add(strings[8]);
    
    setLayout(new MigLayout("", strings[17], strings[7]));
    
    this.contentPanel = new JPanel();
    // LOWERED etching; the content area is not opaque, so the bevelled panel's background shows
    // through.
    this.contentPanel.setBorder(new EtchedBorder(1, null, null));
    this.contentPanel.setOpaque(false);
    add(this.contentPanel, strings[6]);
    this.contentPanel.setLayout(new MigLayout(strings[1], strings[5], strings[15]));
    
    this.titleLabel = new JLabel(strings[9]);
    // Style 1 is Font.BOLD, at 11 points.
    this.titleLabel.setFont(new Font(strings[14], 1, 11));
    this.contentPanel.add(this.titleLabel, strings[12]);
    
    this.iconButton = new JButton("");
    add(this.iconButton, strings[11]);
    // The controller builds this listener from the view, so icon clicks are tied to this panel.
    this.iconButton.addActionListener(controller.createListener(this));
    
    this.bodyArea = new JTextArea();
    // Minimum width is 150; the height is the panel's size at this moment, which is zero because
    // nothing has laid it out yet.
    this.bodyArea.setMinimumSize(new Dimension(150, (int)this.panel.getSize().getHeight()));
    this.bodyArea.setWrapStyleWord(true);
    this.bodyArea.setLineWrap(true);
    this.bodyArea.setText(strings[13]);
    this.bodyArea.setOpaque(false);
    add(this.bodyArea, strings[3]);
    this.toggleButton = new JButton("");
    // A do-nothing listener; working handlers are added through addActionListener.
    this.toggleButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {}
    });
    // Both icons load as classpath resources through Class.getResource; the second one shows while
    // the button is selected.
    this.toggleButton.setIcon(new ImageIcon(MessageWithActionPanel.class.getResource(strings[0])));
    this.toggleButton.setSelectedIcon(new ImageIcon(MessageWithActionPanel.class.getResource(strings[18])));
    add(this.toggleButton, strings[4]);
    // Creates a five-slot Config array, with every slot left null, and passes it to Transformer
    // only when Config.getInstance() returns null.
    if (Config.getInstance() == null) {
      Transformer.setInstance(new Config[5]);
    }
  }
  
  @Override
  public void setIndex(int index)
  {
    this.index = index;
  }
  
  @Override
  public int getIndex()
  {
    // Any negative index reads back as -1.
    return this.index < 0 ? -1 : this.index;
  }
  
  @Override
  public MessageType getType()
  {
    return type;
  }
  
  @Override
  public void setBody(String text)
  {
    this.bodyArea.setText(text);
    refresh();
  }
  
  @Override
  public void setTitle(String title)
  {
    // Shortens the title through TextUtils.abbreviateMiddle with a limit of 25, then shows it in
    // upper case.
    String s = TextUtils.abbreviateMiddle(title, 25);
    this.titleLabel.setText(s.toUpperCase());
    refresh();
  }
  
  @Override
  public String getBody()
  {
    return this.bodyArea.getText();
  }
  
  public void addActionListener(final ActionListener listener)
  {
    // Wraps the listener so it receives the toggle button's events with this panel, not the
    // button, as their source; each call adds another wrapper, so registering the same listener
    // twice fires it twice.
    ActionListener l = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        e.setSource(MessageWithActionPanel.this);
        listener.actionPerformed(e);
      }
    };
    this.toggleButton.addActionListener(l);
  }
  
  @Override
  public JPanel applyMode(DisplayMode mode)
  {
    Config[] flags = Transformer.getInstance();
    switch (mode)
    {
    case HOVER: 
      getIconButton().setText("");
      getIconButton().setIcon(null);
      // without flags the hover mode also gets the list icon
      if (flags != null) {
        break;
      }
    case LIST: 
      getIconButton().setText("");
      AbstractButton b = getIconButton();
      b.setIcon(IconLoader.getIcon(strings[2], strings[16], 16));
      break;
    default: 
      break;
    }
    getPreferredSize();
    // Returns this panel itself; MessagePanel returns an inner panel instead.
    return this.panel;
  }
  
  @Override
  public void refresh()
  {
    // Revalidates and repaints the body first so its new text is laid out, then has the controller
    // refresh every view, then repaints this panel.
    this.bodyArea.revalidate();
    this.bodyArea.repaint();
    this.controller.refreshAll();
    repaint();
  }
  
  @Override
  public AbstractButton getIconButton()
  {
    return this.iconButton;
  }
  
  public AbstractButton getToggleButton()
  {
    return this.toggleButton;
  }
  
  /**
   * This setter and the two below change only the toggle button; the icon button is set in
   * applyMode.
   */
  public void setToolTip(String tooltip)
  {
    this.toggleButton.setToolTipText(tooltip);
  }
  
  public void setButtonText(String text)
  {
    this.toggleButton.setText(text);
  }
  
  /**
   * Replaces text and icon in one call; passing a null icon removes the current one.
   */
  public void setButtonContent(String text, Icon icon)
  {
    this.toggleButton.setText(text);
    this.toggleButton.setIcon(icon);
  }
  
  @Override
  public List<String> getItems()
  {
    // Returns the live list, so changes made by callers alter this view's items.
    return this.items;
  }
  
  @Override
  public void addItem(String item)
  {
    this.items.add(item);
  }
  
  @Override
  public void addItems(String[] values)
  {
    Config[] flags = Transformer.getInstance();
    int i = 0;
    // without flags the first entry is taken before the length check
    if (flags == null) {
      this.items.add(values[i++]);
    }
    // Appends the remaining values in array order; duplicates are kept.
    for (; i < values.length; i++) {
      this.items.add(values[i]);
    }
  }
  
  @Override
  public void removeItem(String item)
  {
    // Removes only the first equal entry and does nothing when the item is absent.
    this.items.remove(item);
  }
  
  @Override
  public void removeItems(String[] values)
  {
    Config[] flags = Transformer.getInstance();
    int i = 0;
    // without flags the first entry is taken before the length check
    if (flags == null) {
      this.items.remove(values[i++]);
    }
    // Each value removes at most one matching entry.
    for (; i < values.length; i++) {
      this.items.remove(values[i]);
    }
  }
  
  @Override
  @Nullable
  public MultiValueLog getAction()
  {
    // No action is attached; callers must handle the null result.
    return null;
  }
  
  @Override
  public void setCaption(String title, String body) {}
  
  @Override
  public void doLayout()
  {
    // After the normal layout, stores the size the layout computed as the explicit preferred size;
    // once it is set, getPreferredSize returns that stored value instead of asking the layout.
    super.doLayout();
    setPreferredSize(getPreferredSize());
  }
  
  @Override
  public void dismiss()
  {
    // Hands this view to the controller, which does the removal.
    this.controller.dismissView(this);
  }
}
