package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import geometry.Vector3;

public class ToolBarController {
   private JToolBar toolBar;
   SceneView sceneView;
   private JRadioButton displayModeOneButton;
   private JRadioButton displayModeTwoButton;
   private JRadioButton viewTypeTwoButton;
   private JRadioButton viewTypeOneButton;
   private JRadioButton gridToggle;
   private JRadioButton axesToggle;
   private JRadioButton labelsToggle;
   private JRadioButton snapToggle;
   private JRadioButton measureToggle;
   private JRadioButton rulerToggle;
   private JButton detectButton;
   private JButton inspectButton;
   private JButton alignButton;
   private JButton reportButton;
   private JButton helpButton;
   private JLabel titleLabel;
   private ProgressPanel progressPanel;
   private boolean initialized;
   private static String secretValue;
   private Clipboard clipboard;
   private static final String[] STRINGS;

   // decodes the string table
   static {
      String[] decoded = new String[83];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u000f';
      setSecretValue(null);
      int offset = -1;
      chunks: while (true) {
         if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); STRINGS = decoded; break; }
         int seed = 122;
         offset++;
         String chunk = packed.substring(offset, offset + chunkLength);
         int phase = -1;
         while (true) {
            int currentPhase = phase;
            int phaseCopy = phase;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = seed;
            int pending;
            if (charCount <= 1) {
               pending = 0;
            } else {
               pending = 1;
            }
            while (true) {
               if (pending != 0) {
                  int remaining = limit;
                  char[] bufferCopy = buffer;
                  int keyCopy = key;
                  limit = remaining;
                  if (remaining <= index) {
                     String value = new String(buffer).intern();
                     int limitCopy = limit;
                     switch (currentPhase) {
                        case 0:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              break;
                           }
                           STRINGS = decoded;
                           break chunks;
                        default:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              continue chunks;
                           }
                           packed = "";
                           packedLength = "".length();
                           chunkLength = '\u0002';
                           offset = -1;
                           break;
                     }
                     seed = 123;
                     offset++;
                     chunk = packed.substring(offset, offset + chunkLength);
                     phase = 0;
                     break;
                  }
                  pending = 0;
                  continue;
               }
               int mixKey = key;
               char[] target = buffer;
               int position = index;
               while (true) {
                  char[] output = target;
                  int slot = position;
                  int keyPart = mixKey;
                  char current = target[position];
                  int salt;
                  switch (index % 7) {
                     case 0:
                        salt = 62;
                        break;
                     case 1:
                        salt = 38;
                        break;
                     case 2:
                        salt = 53;
                        break;
                     case 3:
                        salt = 32;
                        break;
                     case 4:
                        salt = 1;
                        break;
                     case 5:
                        salt = 4;
                        break;
                     default:
                        salt = 94;
                        break;
                  }
                  output[slot] = (char) (current ^ (keyPart ^ salt));
                  index++;
                  if (key != 0) {
                     pending = 1;
                     break;
                  }
                  mixKey = key;
                  target = buffer;
                  position = key;
               }
            }
         }
      }
   }

   public JToolBar getToolBar() {
      return this.toolBar;
   }

   public ToolBarController(SceneView sceneView) {
      this.displayModeOneButton = null;
      this.displayModeTwoButton = null;
      this.viewTypeTwoButton = null;
      this.viewTypeOneButton = null;
      this.gridToggle = null;
      this.axesToggle = null;
      this.labelsToggle = null;
      this.snapToggle = null;
      this.measureToggle = null;
      this.rulerToggle = null;
      this.detectButton = null;
      this.inspectButton = null;
      this.alignButton = null;
      this.reportButton = null;
      this.helpButton = null;
      this.titleLabel = null;
      this.progressPanel = new ProgressPanel();
      this.initialized = false;
      this.clipboard = null;
      this.sceneView = sceneView;
      this.toolBar = this.createToolBar();
   }

   private JToolBar createToolBar() {
      JToolBar bar = new JToolBar(0);
      bar.setFloatable(false);
      String iconPath = ToolBarController.STRINGS[46];
      int iconSize = 26;
      JToolBar group = new JToolBar();
      group.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
      Messages style = Messages.DEFAULT_STYLE;
      String modeIconPath = iconPath + ToolBarController.STRINGS[40];
      Messages messages = new Messages(ToolBarController.STRINGS[70]);
      JRadioButton radioButton = ButtonFactory.createRadioButton(style, ButtonFactory.combineText(ToolBarController.STRINGS[37], ToolBarController.STRINGS[48], ToolBarController.STRINGS[69]), modeIconPath, null, null, messages, iconSize);
      radioButton.addActionListener((event) -> {
         this.applySettings(1, 1, this.sceneView.getViewTypeIndex());
      });
      group.add(radioButton);
      this.displayModeOneButton = radioButton;
      messages = new Messages(ToolBarController.STRINGS[22]);
      radioButton = ButtonFactory.createRadioButton(style, ButtonFactory.combineText(ToolBarController.STRINGS[36], ToolBarController.STRINGS[73], ToolBarController.STRINGS[65]), modeIconPath, null, null, messages, iconSize);
      radioButton.addActionListener((event) -> {
         this.applySettings(1, 2, this.sceneView.getViewTypeIndex());
      });
      radioButton.setDisabledIcon(IconLoader.loadIcon(modeIconPath, ToolBarController.STRINGS[34], iconSize));
      group.add(radioButton);
      this.displayModeTwoButton = radioButton;
      messages = new Messages(ToolBarController.STRINGS[76]);
      radioButton = ButtonFactory.createRadioButton(style, ButtonFactory.combineText(ToolBarController.STRINGS[66], ToolBarController.STRINGS[16], ToolBarController.STRINGS[79]), modeIconPath, null, null, messages, iconSize);
      radioButton.addActionListener((event) -> {
         this.applySettings(2, this.sceneView.getDisplayMode(), 2);
      });
      group.add(radioButton);
      this.viewTypeTwoButton = radioButton;
      messages = new Messages(ToolBarController.STRINGS[23]);
      radioButton = ButtonFactory.createRadioButton(style, ButtonFactory.combineText(ToolBarController.STRINGS[58], ToolBarController.STRINGS[20], ToolBarController.STRINGS[78]), modeIconPath, null, null, messages, iconSize);
      radioButton.addActionListener((event) -> {
         this.applySettings(2, this.sceneView.getDisplayMode(), 1);
      });
      group.add(radioButton);
      this.viewTypeOneButton = radioButton;
      String text = ToolBarController.STRINGS[52];
      String selectedText = text;
      String rolloverText = text;
      String pressedText = text;
      String extraText = null;
      Messages buttonMessages = new Messages(ToolBarController.STRINGS[9]);
      JRadioButton toggle = ButtonFactory.createActionRadioButton(style, text, selectedText, rolloverText, pressedText, iconPath, extraText, new GridToggleAction(this, ""), buttonMessages, iconSize);
      group.add(toggle);
      this.gridToggle = toggle;
      this.gridToggle.setSelected(true);
      text = ToolBarController.STRINGS[35];
      selectedText = ToolBarController.STRINGS[61];
      rolloverText = selectedText;
      pressedText = selectedText;
      buttonMessages = new Messages(ToolBarController.STRINGS[55]);
      toggle = ButtonFactory.createActionRadioButton(style, text, selectedText, rolloverText, pressedText, iconPath, extraText, new AxesToggleAction(this, ""), buttonMessages, iconSize);
      group.add(toggle);
      this.axesToggle = toggle;
      this.axesToggle.setSelected(true);
      text = ToolBarController.STRINGS[38];
      selectedText = text;
      rolloverText = text;
      pressedText = text;
      buttonMessages = new Messages(ToolBarController.STRINGS[29]);
      toggle = ButtonFactory.createActionRadioButton(style, text, selectedText, rolloverText, pressedText, iconPath, extraText, new LabelsToggleAction(this, ""), buttonMessages, iconSize);
      group.add(toggle);
      this.labelsToggle = toggle;
      this.labelsToggle.setSelected(true);
      text = ToolBarController.STRINGS[7];
      selectedText = ToolBarController.STRINGS[53];
      rolloverText = ToolBarController.STRINGS[28];
      pressedText = ToolBarController.STRINGS[13];
      buttonMessages = new Messages(ToolBarController.STRINGS[17]);
      toggle = ButtonFactory.createActionRadioButton(style, text, selectedText, rolloverText, pressedText, iconPath, extraText, new SnapToggleAction(this, ""), buttonMessages, iconSize);
      group.add(toggle);
      this.snapToggle = toggle;
      this.snapToggle.setSelected(this.sceneView.isSnapEnabled());
      text = ToolBarController.STRINGS[33];
      selectedText = text;
      rolloverText = text;
      pressedText = text;
      buttonMessages = new Messages(ToolBarController.STRINGS[3]);
      toggle = ButtonFactory.createActionRadioButton(style, text, selectedText, rolloverText, pressedText, iconPath, extraText, new MeasureToggleAction(this, ""), buttonMessages, iconSize);
      group.add(toggle);
      this.measureToggle = toggle;
      text = ToolBarController.STRINGS[8];
      selectedText = text;
      rolloverText = text;
      pressedText = text;
      buttonMessages = new Messages(ToolBarController.STRINGS[5]);
      toggle = ButtonFactory.createActionRadioButton(style, text, selectedText, rolloverText, pressedText, iconPath, extraText, new RulerToggleAction(this, ""), buttonMessages, iconSize);
      group.add(toggle);
      this.rulerToggle = toggle;
      bar.add(group);
      bar.addSeparator();
      group = new JToolBar();
      group.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
      group.addSeparator();
      this.sceneView.getSelected();
      text = ToolBarController.STRINGS[6];
      selectedText = text;
      rolloverText = text;
      pressedText = text;
      buttonMessages = new Messages(ToolBarController.STRINGS[56]);
      JButton button = ButtonFactory.createButton(style, text, selectedText, rolloverText, pressedText, iconPath, extraText, new DetectAction(this, ""), buttonMessages, iconSize);
      button.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
      group.add(button);
      group.addSeparator();
      this.detectButton = button;
      this.detectButton.setDisabledIcon(IconLoader.loadIcon(iconPath, ToolBarController.STRINGS[71], iconSize));
      text = ToolBarController.STRINGS[63];
      selectedText = text;
      rolloverText = text;
      pressedText = text;
      buttonMessages = new Messages(ToolBarController.STRINGS[59]);
      button = ButtonFactory.createButton(style, text, selectedText, rolloverText, pressedText, iconPath, extraText, new InspectAction(this, ""), buttonMessages, iconSize);
      button.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
      group.add(button);
      group.addSeparator();
      this.inspectButton = button;
      this.inspectButton.setDisabledIcon(IconLoader.loadIcon(iconPath, ToolBarController.STRINGS[31], iconSize));
      text = ToolBarController.STRINGS[24];
      selectedText = ToolBarController.STRINGS[47];
      rolloverText = ToolBarController.STRINGS[49];
      pressedText = ToolBarController.STRINGS[68];
      buttonMessages = new Messages(ToolBarController.STRINGS[27]);
      button = ButtonFactory.createButton(style, text, selectedText, rolloverText, pressedText, iconPath, extraText, new AlignAction(this, ""), buttonMessages, iconSize);
      button.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
      group.add(button);
      group.addSeparator();
      this.alignButton = button;
      this.alignButton.setDisabledIcon(IconLoader.loadIcon(iconPath, ToolBarController.STRINGS[4], iconSize));
      text = ToolBarController.STRINGS[54];
      selectedText = ToolBarController.STRINGS[0];
      rolloverText = ToolBarController.STRINGS[30];
      pressedText = ToolBarController.STRINGS[19];
      buttonMessages = new Messages(ToolBarController.STRINGS[64]);
      button = ButtonFactory.createButton(style, text, selectedText, rolloverText, pressedText, iconPath, extraText, new ReportAction(this, ""), buttonMessages, iconSize);
      button.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
      group.add(button);
      group.addSeparator();
      this.reportButton = button;
      this.reportButton.setDisabledIcon(IconLoader.loadIcon(iconPath, ToolBarController.STRINGS[10], iconSize));
      bar.add(group);
      text = ToolBarController.STRINGS[15];
      selectedText = text;
      rolloverText = text;
      pressedText = text;
      buttonMessages = new Messages(ToolBarController.STRINGS[11]);
      button = ButtonFactory.createButton(style, text, selectedText, rolloverText, pressedText, iconPath, extraText, new HelpAction(this, ""), buttonMessages, iconSize);
      bar.add(Box.createHorizontalGlue());
      bar.add(button);
      this.helpButton = button;
      this.titleLabel = new JLabel(ToolBarController.STRINGS[77]);
      this.titleLabel.setFont(new Font(ToolBarController.STRINGS[82], 1, 14));
      this.titleLabel.setBorder(new EmptyBorder(5, 20, 5, 10));
      addCopyPopup(this.titleLabel, Messages.format(ToolBarController.STRINGS[12], new Object[0]), true);
      bar.add(this.titleLabel);
      this.initialized = true;
      bar.invalidate();
      return bar;
   }

   private void addCopyPopup(JLabel label, String menuText, boolean trimPrefix) {
      JPopupMenu menu = new JPopupMenu();
      addPopupListener(label, menu);
      JMenuItem item = new JMenuItem(menuText);
      item.addActionListener((event) -> {
         String text = label.getText();
         if (trimPrefix) {
            if (text.contains(ToolBarController.STRINGS[81])) {
               text = text.substring(text.indexOf(ToolBarController.STRINGS[2]) + 1);
            }

            if (text.contains("")) {
               text = text.substring(0, text.indexOf(""));
            }
         }

         text = text.trim();
         StringSelection selection = new StringSelection(text);
         this.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
         this.clipboard.setContents(selection, null);
      });
      menu.add(item);
   }

   private static void addPopupListener(Component component, JPopupMenu menu) {
      component.addMouseListener(new PopupListener(menu));
   }

   public void refresh() {
      String flag = getSecretValue();
      if (!this.initialized) {
         return;
      }
      boolean visible = true;
      BaseShape selected = this.sceneView.getSelected();
      this.displayModeOneButton.setVisible(visible);
      this.displayModeTwoButton.setVisible(visible);
      this.viewTypeTwoButton.setVisible(visible);
      this.viewTypeOneButton.setVisible(visible);
      this.gridToggle.setVisible(visible);
      this.axesToggle.setVisible(visible);
      this.labelsToggle.setVisible(visible);
      this.snapToggle.setVisible(visible);
      this.measureToggle.setVisible(visible);
      this.rulerToggle.setVisible(visible);
      this.detectButton.setVisible(visible);
      this.inspectButton.setVisible(visible);
      this.reportButton.setVisible(visible);
      this.alignButton.setVisible(visible);
      this.helpButton.setVisible(visible);
      this.titleLabel.setVisible(visible);
      if (selected == null) {
         return;
      }
      Vector3 direction = selected.getDirection();
      int vertical = 0;
      if (Math.abs(direction.y) == 1.0) {
         vertical = 1;
      }
      viewTips: {
         if (vertical != 0) {
            this.viewTypeTwoButton.setToolTipText(Messages.format(ToolBarController.STRINGS[21], new Object[0]));
            this.viewTypeOneButton.setToolTipText(Messages.format(ToolBarController.STRINGS[18], new Object[0]));
            if (flag == null) {
               break viewTips;
            }
         }
         this.viewTypeTwoButton.setToolTipText(Messages.format(ToolBarController.STRINGS[74], new Object[0]));
         this.viewTypeOneButton.setToolTipText(Messages.format(ToolBarController.STRINGS[43], new Object[0]));
      }
      modeSelection: {
         if (this.sceneView.getEditMode() == 1) {
            String typeName = selected.getTypeName();
            if (typeName.equals(ToolBarController.STRINGS[25]) || typeName.equals(ToolBarController.STRINGS[72]) || typeName.equals(ToolBarController.STRINGS[32]) || typeName.equals(ToolBarController.STRINGS[67]) || typeName.equals(ToolBarController.STRINGS[14])) {
               this.displayModeTwoButton.setEnabled(false);
               if (flag != null) {
                  this.displayModeTwoButton.setEnabled(true);
               }
            } else {
               this.displayModeTwoButton.setEnabled(true);
            }
            this.displayModeOneButton.setSelected(this.sceneView.getDisplayMode() == 1);
            this.displayModeTwoButton.setSelected(this.sceneView.getDisplayMode() != 1);
            this.viewTypeTwoButton.setSelected(false);
            this.viewTypeOneButton.setSelected(false);
            if (flag == null) {
               break modeSelection;
            }
         }
         this.displayModeOneButton.setSelected(false);
         this.displayModeTwoButton.setSelected(false);
         this.viewTypeTwoButton.setSelected(this.sceneView.getViewTypeIndex() == 2);
         this.viewTypeOneButton.setSelected(this.sceneView.getViewTypeIndex() == 1);
      }
      boolean editable = selected.isEditable();
      this.gridToggle.setVisible(editable);
      this.axesToggle.setVisible(editable);
      this.labelsToggle.setVisible(editable);
      this.snapToggle.setVisible(editable);
      this.measureToggle.setVisible(editable);
      this.rulerToggle.setVisible(editable);
      this.inspectButton.setVisible(editable);
      this.reportButton.setVisible(editable);
      this.alignButton.setVisible(editable);
      this.helpButton.setVisible(editable);
      String name = selected.getName();
      String rawName = selected.getName();
      if (rawName.startsWith(ToolBarController.STRINGS[62])) {
         name = ToolBarController.STRINGS[57];
      }
      this.inspectButton.setMinimumSize(new Dimension(50, 40));
      detectionState: {
         if (!selected.hasFlag((byte) 2)) {
            this.detectButton.setEnabled(false);
            this.detectButton.setToolTipText(Messages.format(ToolBarController.STRINGS[42], new Object[0]));
            this.inspectButton.setEnabled(false);
            this.inspectButton.setToolTipText(Messages.format(ToolBarController.STRINGS[1], new Object[0]));
            this.reportButton.setEnabled(false);
            String description = selected.getDescription();
            String suffix = Messages.format(ToolBarController.STRINGS[39], new Object[0]);
            this.titleLabel.setText(name + ToolBarController.STRINGS[2] + description + suffix);
            this.titleLabel.setToolTipText(this.titleLabel.getText());
            this.titleLabel.setFont(new Font(ToolBarController.STRINGS[41], 2, 14));
            this.titleLabel.setForeground(Color.GRAY);
            if (flag == null) {
               break detectionState;
            }
         }
         this.detectButton.setEnabled(true);
         this.detectButton.setToolTipText(Messages.format(ToolBarController.STRINGS[26], new Object[0]));
         this.inspectButton.setEnabled(true);
         this.inspectButton.setToolTipText(Messages.format(ToolBarController.STRINGS[75], new Object[0]));
         this.reportButton.setEnabled(true);
         String description = selected.getDescription();
         this.titleLabel.setText(name + ToolBarController.STRINGS[2] + description);
         this.titleLabel.setToolTipText(this.titleLabel.getText());
         this.titleLabel.setFont(new Font(ToolBarController.STRINGS[41], 1, 14));
         this.titleLabel.setForeground(Color.BLACK);
         this.inspectButton.setMinimumSize(new Dimension(100, 40));
      }
      this.alignButton.setMinimumSize(new Dimension(50, 40));
      String typeName = selected.getTypeName();
      if (selected.hasFlag((byte) 2) && selected.isAlignable()) {
         if (typeName.equals(ToolBarController.STRINGS[25]) || typeName.equals(ToolBarController.STRINGS[67])) {
            this.alignButton.setEnabled(true);
            this.alignButton.setToolTipText(Messages.format(ToolBarController.STRINGS[45], new Object[0]));
            this.alignButton.setMinimumSize(new Dimension(100, 40));
         }
      }
   }

   public void applySettings(int editMode, int displayMode, int viewType) {
      BaseShape selected = this.sceneView.getSelected();
      if (selected != null && editMode == 1) {
         String typeName = selected.getTypeName();
         if (typeName.equals(ToolBarController.STRINGS[80]) || typeName.equals(ToolBarController.STRINGS[51]) || typeName.equals(ToolBarController.STRINGS[44]) || typeName.equals(ToolBarController.STRINGS[50]) || typeName.equals(ToolBarController.STRINGS[60])) {
            displayMode = 1;
         }
      }

      this.sceneView.setEditMode(editMode);
      this.sceneView.setDisplayMode(displayMode);
      this.sceneView.setViewType(viewType);
      this.sceneView.resetView();
      this.refresh();
   }

   public static void setSecretValue(String value) {
      secretValue = value;
   }

   public static String getSecretValue() {
      return secretValue;
   }
}
