package unnamed;

import app.shortcut.ModifierSet;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The Class OptionsPanel2. Edits a {@link ModifierSet}; change events are reported through a {@link Runnable}.
 */
public class OptionsPanel2 extends JPanel {

  private static final long serialVersionUID = -6351478280801270029L;

  /** Highest button number listed in the mode box. */
  private static final int COUNT = 6;

  private JLabel label;

  /** The settings edited by this panel. */
  protected final ModifierSet settings;

  protected JCheckBox optionA;

  protected JCheckBox optionB;

  protected JCheckBox optionC;

  protected JCheckBox optionD;

  /** The combo box. */
  protected JComboBox<String> modeBox;

  /** Called after a change in the display. */
  @NonNull protected final Runnable onChange;

  /**
   * Build the settings panel.
   *
   * @param initial
   *          options to modify
   * @param message
   *          text label to display at the top
   * @param onChange
   *          runnable to be called after a change in the display
   * @throws NullPointerException
   *           if options is null
   */
  OptionsPanel2(@NonNull ModifierSet initial, @NonNull String message, @Nullable Runnable onChange) {
    super(new MigLayout(texts[0],
        texts[1],
        texts[5]));
    this.settings = Objects.requireNonNull(initial);
    this.onChange = onChange;
    buildUi(message);
  }

 
  protected final void buildUi(String message) {
    label = new JLabel(message);
    add(label, texts[11]);
    add(createModeBox());
    
    optionA = new JCheckBox(texts[2]);
    optionA.addActionListener(l -> fireChanged());
    add(optionA);
    optionB = new JCheckBox(texts[14]);
    optionB.addActionListener(l -> fireChanged());
    add(optionB);
    optionC = new JCheckBox(texts[9]);
    optionC.addActionListener(l -> fireChanged());
    add(optionC);
    optionD = new JCheckBox(texts[3]);
    optionD.addActionListener(l -> fireChanged());
    add(optionD);
    loadSettings();
  }

  /**
   * Load settings structure information into the display.
   *
   * @return always true
   */
  public final boolean loadSettings() {
    modeBox.setSelectedIndex(settings.firstButtonIndex());

    optionA.setSelected(settings.isShift());
    optionB.setSelected(settings.isCtrl());
    optionC.setSelected(settings.isMeta());
    optionD.setSelected(settings.isAlt());
    return true;
  }

  /**
   * Save settings from the display structure information .
   *
   * @return always true
   */
  public final boolean saveSettings() {
    settings.setButtonState(modeBox.getSelectedIndex(), true, true);
    settings.setShift(optionA.isSelected());
    settings.setCtrl(optionB.isSelected());
    settings.setMeta(optionC.isSelected());
    settings.setAlt(optionD.isSelected());
    return true;
  }

  /**
   * Notify the change observer.
   */
  protected void fireChanged() {
    if (onChange != null)
      onChange.run();
  }
  
  private JComboBox<String> createModeBox() {
    String[] stringTable = SettingsDialog.getStringTable();
    modeBox = new JComboBox<>() { // its items' texts are blank, so equal: the selection is kept by its index
      private int index;

      @Override
      public void setSelectedIndex(int anIndex) {
        super.setSelectedIndex(anIndex);
        if (anIndex != index) {
          index = anIndex;
          fireActionEvent();
        }
      }

      @Override
      public int getSelectedIndex() {
        return index;
      }
    };

    modeBox.addItem(Messages.getString(texts[6]));
    modeBox.addItem(Messages.getString(texts[12]));
    modeBox.addItem(Messages.getString(texts[4]));
    modeBox.addItem(Messages.getString(texts[13]));
    String description = Messages.getString(texts[8]);

    // with a string table the first entry is added before the bound is checked
    for (int rawButtonIndex = 4, buttonLimit = COUNT; (rawButtonIndex == 4 && stringTable != null)
        || rawButtonIndex <= buttonLimit; ++rawButtonIndex) {
      modeBox.addItem(String.format(texts[7], description, rawButtonIndex));
    }
    modeBox.addActionListener(l -> fireChanged());

    return modeBox;
  }

  /**
   * Compares the displayed state with that of another panel.
   *
   * @param value
   *          panel to compare
   * @return true, if equal.
   */
  @SuppressWarnings("null")
  boolean sameAs(@Nullable OptionsPanel2 value) {
    if (Objects.equals(this, value))
      return true;
    if (modeBox.getSelectedIndex() == value.modeBox.getSelectedIndex()
        && optionA.isSelected() == value.optionA.isSelected()
        && optionB.isSelected() == value.optionB.isSelected()
        && optionC.isSelected() == value.optionC.isSelected()
        && optionD.isSelected() == value.optionD.isSelected())
      return true;
    return false;
  }

  /**
   * Sets the error state.
   *
   * @param error
   *          the new error state
   */
  public void setErrorState(boolean error) {
    label.setForeground(error ? Color.RED : getForeground());
  }
  
  @NonNull
  public ModifierSet getSettings() {
    return settings;
  }

  
  public void setSettings(ModifierSet s) {
    String[] stringTable = SettingsDialog.getStringTable();
    if (s == null) {
      this.modeBox.setSelectedIndex(0);
      this.optionA.setSelected(false);
      this.optionB.setSelected(false);
      this.optionC.setSelected(false);
      this.optionD.setSelected(false);
      return;
    }
    int selectedLegacyButtonIndex = s.firstButtonIndex();
    if (selectedLegacyButtonIndex < this.modeBox.getItemCount()) {
      this.modeBox.setSelectedIndex(selectedLegacyButtonIndex);
      if (stringTable != null) {
        Log.i(texts[10], selectedLegacyButtonIndex);
        this.modeBox.setSelectedIndex(0);
      }
    } else {
      Log.i(texts[10], selectedLegacyButtonIndex);
      this.modeBox.setSelectedIndex(0);
    }
    this.optionA.setSelected(s.isShift());
    this.optionB.setSelected(s.isCtrl());
    this.optionC.setSelected(s.isMeta());
    this.optionD.setSelected(s.isAlt());
  }
  
  private static final String[] texts;

    // Decodes the UI strings.
    static {
        String[] strings = new String[15];
        int count = 0;
        String source = "";
        int length = source.length();
        char chunk = '\u0005';
        int position = -1;
        outer:
        while (true) {
            if (source.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
            int key = 91;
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
                            mask = 5;
                            break;
                        case 1:
                            mask = 10;
                            break;
                        case 2:
                            mask = 3;
                            break;
                        case 3:
                            mask = 26;
                            break;
                        case 4:
                            mask = 39;
                            break;
                        case 5:
                            mask = 8;
                            break;
                        default:
                            mask = 39;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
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
                        chunk = '\u0018';
                        position = -1;
                        break;
                }
                key = 119;
                position++;
                part = source.substring(position, position + chunk);
                stage = 0;
            }
        }
        texts = strings;
    }

  
}
