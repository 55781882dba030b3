/*
 * Builds a message view whose visible part is a separate inner panel rather than the MessagePanel
 * itself: a top row with an etched title box and a controller-wired button, and a wrapping text
 * area beneath it. The title and body setters update their widgets and then ask the ActionHandler
 * to refresh all views, while applyMode sets the button's icon, adds a border and returns that
 * inner panel for display. Labels and layout constraints come from a string table that the static
 * initializer fills once, before any instance field such as the title label reads it. An index and
 * a list of item strings are kept for the owner to read back.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class MessagePanel
  extends JPanel
  implements MessageView
{
  private static final long serialVersionUID = 2703316629242484504L;
  /**
   * Reads the string table while the instance is built; class static initialization has filled it
   * by then.
   */
  private JLabel titleLabel = new JLabel(strings[13]);
  private JTextArea bodyArea;
  private ActionHandler controller;
  private JPanel innerPanel;
  private JButton button;
  private static final MessageType type = MessageType.MESSAGE;
  private JPanel panel;
  private List<String> items = new ArrayList<>();
  private int index = -1;
  private static final String[] strings;
  
  // Strings are stored XOR-encoded in length-prefixed chunks.
  static
  {
    // Fourteen slots; any slot the chunk loop does not reach is filled with empty strings before
    // the loop exits.
    String[] decoded = new String[14];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int chunkLength = '#';
    int key = 84;
    boolean lastPart = false;
    int offset = -1;
    // Each pass steps past the length character at offset, decodes the chunk after it and reads
    // the next length from the character that follows; when a part runs out, the loop switches
    // once to the second part with its own key and first length, and running out a second time
    // ends it.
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
        key = 100;
        lastPart = true;
        offset = -1;
      }
    }
    strings = decoded;
  }
  
  /**
   * XORs every character with key ^ mask, where mask cycles through seven values by position; for
   * key 84 at position 8, 8 % 7 = 1 selects mask 106, and 84 ^ 106 = 62. The result is interned,
   * so equal decoded strings share one instance.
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
        mask = 24;
        break;
      case 1: 
        mask = 106;
        break;
      case 2: 
        mask = 29;
        break;
      case 3: 
        mask = 87;
        break;
      case 4: 
        mask = 117;
        break;
      case 5: 
        mask = 60;
        break;
      default: 
        mask = 30;
      }
      chars[position] = (char)(chars[position] ^ (key ^ mask));
      position++;
    } while (position < chars.length);
    return new String(chars).intern();
  }
  
  public MessagePanel(ActionHandler controller)
  {
    this.controller = controller;
    this.items.add(strings[4]);
    // The outer panel holds innerPanel, with the title row and button, above the body area.
    this.panel = new JPanel();
    this.panel.setLayout(new MigLayout("", strings[11], strings[12]));
    this.innerPanel = new JPanel();
    this.panel.add(this.innerPanel, strings[8]);
    this.innerPanel.setLayout(new MigLayout("", strings[1], strings[5]));
    Component glue = Box.createHorizontalGlue();
    Box titleBox = Box.createHorizontalBox();
    this.innerPanel.add(titleBox, strings[6]);
    // EtchedBorder type 1 is LOWERED.
    titleBox.setBorder(new EtchedBorder(1, null, null));
    titleBox.add(this.titleLabel);
    titleBox.add(glue);
    this.button = new JButton("");
    this.innerPanel.add(this.button, strings[9]);
    // The controller builds the button's listener from this view, so a click is tied to this view.
    this.button.addActionListener(controller.createListener(this));
    
    this.bodyArea = new JTextArea();
    this.bodyArea.setWrapStyleWord(true);
    this.panel.add(this.bodyArea, strings[10]);
    this.bodyArea.setLineWrap(true);
    this.bodyArea.setText(strings[7]);
    // Not opaque, so the panel background shows through the text area.
    this.bodyArea.setOpaque(false);
    this.panel.validate();
  }
  
  @Override
  public void setIndex(int index)
  {
    this.index = index;
  }
  
  @Override
  public int getIndex()
  {
    // Any negative index reads back as -1; after setIndex(-7), getIndex() returns -1.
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
    // Caps the body's maximum size with the shared popup limit before the new text is set.
    this.bodyArea.setMaximumSize(DirectoryStatusButton.maxPopupSize);
    this.bodyArea.setText(text);
    refresh();
  }
  
  @Override
  public void setTitle(String title)
  {
    // Titles over 40 characters keep their first 40 and gain strings[2]; a 50-character title
    // shows 40 characters plus that suffix, while one of exactly 40 stays whole.
    if (title.length() > 40) {
      title = title.substring(0, 40) + strings[2];
    }
    this.titleLabel.setText(title);
    refresh();
  }
  
  @Override
  public String getBody()
  {
    return this.bodyArea.getText();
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
      b.setIcon(IconLoader.getIcon(strings[0], strings[3], 16));
      break;
    default: 
      break;
    }
    // Bevel type 0 is RAISED; the inner padding is 1 at the top, 5 on each side and 0 at the
    // bottom, and it is set on every call after the icon step.
    this.panel.setBorder(new CompoundBorder(BorderFactory.createBevelBorder(0), BorderFactory.createEmptyBorder(1, 5, 0, 5)));
    this.panel.setAlignmentX(0.0F);
    getPreferredSize();
    // Callers get the inner panel, not this component, to place on screen.
    return this.panel;
  }
  
  @Override
  public void refresh()
  {
    // Refreshing goes entirely through the controller, which refreshes every view.
    this.controller.refreshAll();
  }
  
  @Override
  public AbstractButton getIconButton()
  {
    return this.button;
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
    // List.remove(Object) drops only the first equal entry and does nothing when the item is
    // absent.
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
    for (; i < values.length; i++) {
      // Each value removes at most one matching entry.
      this.items.remove(values[i]);
    }
  }
  
  @Override
  public void dismiss()
  {
    // Hands this view to the controller, which does the removal.
    this.controller.dismissView(this);
  }
  
  @Override
  public MultiValueLog getAction()
  {
    // A plain message view carries no action.
    return null;
  }
  
  @Override
  public void setCaption(String title, String body) {}
}
