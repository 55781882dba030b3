/*
 * Builds a settings panel with two bordered sections: one lists the OpenCL devices reported by the
 * Buffers singleton in a combo box and switches the active device when one is picked, the other
 * holds buttons that each open a ColorDialog for one FeatureFlag. The constructor fetches three
 * singletons, then calls populateDevices before buildDemoPanel, because the second reads the
 * devices list the first assigns. Layout constraints and most captions are looked up by index in
 * the texts table, which the static initializer fills once. With no devices, both sections are
 * disabled as a whole.
 */
package unnamed;

import com.jogamp.opencl.CLDevice;

import app.benchmark.Buffers;
import app.spatial.FeatureFlag;
import app.spatial.PatchService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * The Class DevicePanel.
 */
public class DevicePanel extends JPanel {

  private static final long serialVersionUID = 1;
  
  /** The buffers. changed only once in the constructor */
  Buffers buffers;

  /** The backend. changed only once in the constructor */
  Registry2 backend;

  /** The patch service. changed only once in the constructor */
  PatchService patchService;

 
  /** The devices. */
  private transient List<CLDevice> devices;
  
 
  /**
   * Holds 31 UI strings addressed only by index; every layout constraint and several captions in
   * this class come from here.
   */
  private static final String[] texts;

    // Decodes the UI strings.
    static {
        // Entries are read from source as a length character followed by that many characters, and
        // each character is XORed with key ^ mask, where mask cycles through seven constants by
        // index mod 7.
        String[] strings = new String[31];
        int count = 0;
        String source = "";
        int length = source.length();
        char chunk = '\r';
        int position = -1;
        outer:
        while (true) {
            // Once source has no characters, every slot not yet written is filled with an empty
            // string and decoding stops, so no element of texts is left null.
            if (source.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
            int key = 38;
            position++;
            String part = source.substring(position, position + chunk);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 117;
                            break;
                        case 1:
                            mask = 79;
                            break;
                        case 2:
                            mask = 111;
                            break;
                        case 3:
                            mask = 1;
                            break;
                        case 4:
                            mask = 81;
                            break;
                        case 5:
                            mask = 95;
                            break;
                        default:
                            mask = 19;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                // intern() makes equal decoded strings share one instance.
                String decoded = new String(chars).intern();
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((position += chunk) < length) {
                            chunk = source.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((position += chunk) < length) {
                            chunk = source.charAt(position);
                            continue outer;
                        }
                        source = "";
                        length = source.length();
                        chunk = '\n';
                        position = -1;
                        break;
                }
                key = 124;
                position++;
                part = source.substring(position, position + chunk);
                stage = 0;
            }
        }
        texts = strings;
    }

  public DevicePanel() {
    // MigLayout takes layout, column and row constraints in that order.
    setLayout(new MigLayout(texts[29], texts[7], texts[23]));

    
    // The singletons must be set before populateDevices, which calls buffers straight away.
    this.patchService = PatchService.getInstance();
    this.buffers = Buffers.getInstance();
    this.backend = Registry2.getInstance();

    populateDevices();
    buildDemoPanel();
  }

  private void populateDevices() {
    String[] stringTable = SettingsDialog.getStringTable();

    // Without an available backend the list is empty, which later disables both sections.
    devices = (buffers.isAvailable() ? buffers.getDevices() : new ArrayList<>());
    // Stays -1 when no listed device is the selected one; JComboBox.setSelectedIndex(-1) then
    // leaves the box with nothing selected.
    int selectedDeviceIndex = -1;

    Vector<String> deviceNames = new Vector<>();
    // with a string table the first entry is added before the bound is checked
    for (int deviceIndex = 0; (deviceIndex == 0 && stringTable != null) || deviceIndex < devices.size(); deviceIndex++) {
      deviceNames.add(devices.get(deviceIndex).getName());
      // Devices are matched by reference, not by equals.
      if (devices.get(deviceIndex) == buffers.getSelectedDevice()) {
        selectedDeviceIndex = deviceIndex;
      }
    }
    JPanel panel = new JPanel();
    panel.setBorder(new TitledBorder(null, texts[27],
        TitledBorder.LEADING,
        TitledBorder.TOP,
        null,
        null));
    panel.setLayout(new MigLayout("", texts[8], texts[20]));
    add(panel, texts[25]);
    JLabel label = new JLabel(Messages.getString(texts[14]) + "");
    panel.add(label, texts[11]);
    JComboBox<String> comboBox = new JComboBox<>(deviceNames);
    panel.add(comboBox, texts[21]);
    comboBox.setSelectedIndex(selectedDeviceIndex);

    comboBox.addActionListener(e -> {
      String[] table = SettingsDialog.getStringTable();
      if (!buffers.isAvailable())
        return;

      int selectedIndex = comboBox.getSelectedIndex();
      // Skips -1 (no selection) and any index past the list captured when the panel was built.
      if (selectedIndex < 0 || selectedIndex >= devices.size())
        return;

      AppContext3 context = AppContext3.getInstance();
      // The view is refreshed only after a successful switch; the warning below appears when the
      // switch fails, and also after a success whenever the string table is non-null.
      if (buffers.selectDevice(devices.get(selectedIndex))) {
        context.getWorkspace().getView().refresh();
        if (table == null)
          return;
      }

      JOptionPane.showMessageDialog(context.getFrame(), texts[10],
          texts[3],
          JOptionPane.WARNING_MESSAGE);
    });
    // Disables the label and combo box together, so an empty list cannot fire the listener.
    if (devices.isEmpty())
      UiStyles.setEnabledRecursive(panel, false);
    
  }

  /*
   * Create the panel with the demo feature buttons.
   */
  private void buildDemoPanel() {
    JPanel demoPanel = new JPanel();
    demoPanel.setBorder(new TitledBorder(null, Messages.getString(texts[6]),
        TitledBorder.LEADING,
        TitledBorder.TOP,
        null,
        null));
    add(demoPanel, texts[12]);
    demoPanel.setLayout(new MigLayout("", texts[22], texts[20]));
    JLabel firstLabel = new JLabel(Messages.getString(texts[28]) + "");
    demoPanel.add(firstLabel, texts[19]);

    // Captions are a localized message plus a suffix taken from texts.
    JButton patchButton = new JButton(Messages.getString(texts[2]) + texts[13]);
    demoPanel.add(patchButton, texts[0]);
    patchButton.addActionListener(e -> {
      ColorDialog.show(SwingUtilities.getWindowAncestor(this),
          FeatureFlag.DEMO_PATCH,
          true);
    });
    JButton hqemotButton = new JButton(Messages.getString(texts[15])
        + texts[18]);
    demoPanel.add(hqemotButton, texts[17]);
    hqemotButton.addActionListener(e -> {
      ColorDialog.show(SwingUtilities.getWindowAncestor(this),
          FeatureFlag.DEMO_HQ_FLATTEN,
          true);
    });
    // One feature check gates the patch, flatten and virtual buttons; the augment row is disabled
    // unconditionally further down.
    boolean demolEnable = Feature.DEMOL_EDIT.isEnabled();
    patchButton.setEnabled(demolEnable);
    hqemotButton.setEnabled(demolEnable);
    JLabel virtualLabel = new JLabel(Messages.getString(texts[16])
        + "");
    demoPanel.add(virtualLabel, texts[4]);
    JButton virtualButton = new JButton(Messages.getString(texts[9])
        + texts[18]);
    virtualButton.setEnabled(demolEnable);
    demoPanel.add(virtualButton, texts[5]);
    virtualButton.addActionListener(e -> {
      ColorDialog.show(SwingUtilities.getWindowAncestor(this),
          FeatureFlag.VIRTUAL,
          false);
    });

    JLabel augmentLabel = new JLabel(Messages.getString(texts[24]) + "");
    demoPanel.add(augmentLabel, texts[26]);
    JButton augmentButton = new JButton(Messages
        .getString(texts[1]) + texts[18]);
    demoPanel.add(augmentButton, texts[30]);
    augmentButton.addActionListener(e -> {
      ColorDialog.show(SwingUtilities.getWindowAncestor(this), FeatureFlag.AUGMENT, false);
    });
    // Both augment controls stay disabled regardless of the feature check.
    augmentLabel.setEnabled(false);
    augmentButton.setEnabled(false);
    // An empty device list disables the whole demo panel, overriding the enabled states set above;
    // this relies on populateDevices having already assigned devices.
    if (devices.isEmpty())
      UiStyles.setEnabledRecursive(demoPanel, false);
    
  }

}
