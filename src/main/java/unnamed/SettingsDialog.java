/*
 * Builds a tabbed settings dialog that edits view, grid and color preferences of the application
 * model, then keeps those controls in step with the model. The constructor adds the tabs in a
 * fixed order, with several optional tabs gated by feature flags, and then fills the controls from
 * the current view settings. The units and style combos and the mode buttons call pushSettings
 * directly, which locates the current campaign item's view settings through the model provider,
 * writes converted control values with writeSettings and refreshes matching canvases. The
 * suppressUpdates flag is shared by the loading and writing paths, so values set from code are not
 * written back. setVisible loads model values and registers the dialog as a model listener, while
 * hiding and dispose unregister it.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog extends JDialog implements KeyAwareDialog {
   /**
    * Index of the last selected tab, kept static so a newly created dialog reopens on the tab
    * chosen in an earlier one; onTabChanged writes it and updateModeVisibility applies it.
    */
   private static int selectedTab;
   private static final long serialVersionUID = 1L;
   /**
    * Context the dialog is built around; the constructor rejects null, and every model, provider
    * and snap or grid call is reached through it.
    */
   @NonNull
   private AppContext3 project;
   private JPanel contentPanel;
   private JTabbedPane tabs;
   private JPanel generalPanel;
   private JRadioButton firstModeButton;
   private JRadioButton secondModeButton;
   private JRadioButton thirdModeButton;
   private JPanel radioPanel;
   private JPanel secondModePanel;
   private JPanel unitsPanel;
   private JPanel sizePanel;
   private JPanel scalePanel;
   private JPanel extraPanel;
   private InfoPanel2 infoPanel;
   private JPanel firstModePanel;
   private FontComboBox styleCombo;
   private JCheckBox bitTwoBox;
   private JCheckBox bitOneBox;
   private JComboBox<Object> unitsCombo;
   private JSlider spacingSlider;
   private JSlider heightSlider;
   private JSlider thicknessSlider;
   private JSlider offsetSlider;
   private JSlider detailSlider;
   private JSlider distanceSlider;
   private JSlider elevationSlider;
   private JSlider gridSpacingSlider;
   private JSlider gridHeightSlider;
   private JSlider gridWidthSlider;
   JSlider minScaleSlider;
   private JSlider maxScaleSlider;
   private JSlider scaleStepSlider;
   JSlider opacitySlider;
   JSlider minZoomSlider;
   JSlider maxZoomSlider;
   /**
    * Re-entry guard: while it is true, pushSettings, writeSettings, refreshSliders and most apply
    * methods return without acting, so values set on controls from code are not written back into
    * the model or the view settings.
    */
   private boolean suppressUpdates = false;
   /**
    * Shared by the Escape key binding; closing this way runs the overridden dispose, which also
    * unregisters the dialog from its model.
    */
   private ActionListener closeListener = event -> this.dispose();
   private ColorPanel colorPanel;
   private JLabel statusLabel;
   /**
    * Optional static table that several methods read. When it is null they take one branch and
    * when it is set another. It starts null and changes only through setStringTable, so a change
    * affects every dialog at once.
    */
   private static String[] stringTable;
   /**
    * Keys, titles and layout constraint strings looked up by position throughout the class; the
    * static initializer below fills it once.
    */
   private static final String[] labelStrings;

   static {
      // Decodes the packed label strings: length-prefixed segments, xor-masked per character
      String[] strings = new String[165];
      int count = 0;
      // Clears the optional table during class initialization, before any dialog instance can read
      // it.
      setStringTable(null);
      String packed = "";
      int packedLength = "".length();
      char segmentLength = 5;
      int start = -1;
      int key = 111;
      boolean secondPart = false;

      // Reads the first packed source segment by segment. Once that source is exhausted, the loop
      // switches once to a second source with its own key and starting length. Finishing the
      // second source ends the loop.
      while(true) {
         if (packed.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
         ++start;
         char[] chars = packed.substring(start, start + segmentLength).toCharArray();
         int k = 0;

         do {
            int mask;
            switch(k % 7) {
               case 0:
                  mask = 82;
                  break;
               case 1:
                  mask = 28;
                  break;
               case 2:
                  mask = 108;
                  break;
               case 3:
                  mask = 83;
                  break;
               case 4:
                  mask = 88;
                  break;
               case 5:
                  mask = 40;
                  break;
               default:
                  mask = 96;
            }

            chars[k] = (char)(chars[k] ^ (key ^ mask));
            ++k;
         } while(k < chars.length);

         strings[count++] = new String(chars).intern();
         // The character after each segment gives the length of the next one. When the position
         // passes the end of the source, control falls through to the switch or stop logic below.
         if((start += segmentLength) < packedLength) {
            segmentLength = packed.charAt(start);
            continue;
         }

         if(secondPart) {
            break;
         }

         packed = "";
         packedLength = "".length();
         segmentLength = '\r';
         start = -1;
         key = 61;
         secondPart = true;
      }

      labelStrings = strings;
      selectedTab = 0;
   }

   /**
    * Reapplies a 430 by 450 minimum size on every layout pass, so the resizable dialog cannot be
    * dragged smaller than that.
    */
   @Override
   public void doLayout() {
      this.setMinimumSize(new Dimension(430, 450));
      super.doLayout();
   }

   /**
    * Model reached through the context on each call rather than cached; settings, targets,
    * listeners and distance and height changes all go through it.
    */
   @NonNull
   private AppModel getModel() {
      return this.project.getApp();
   }

   /**
    * Build order matters. The three mode buttons and radioPanel must exist before buildGeneralTab
    * lays them out. refreshSliders and updateModeVisibility run last because they read controls
    * that the tab builders create.
    */
   public SettingsDialog(JFrame frame, @NonNull AppContext3 model) {
      super(frame);
      this.project = Objects.requireNonNull(model, labelStrings[142]);
      // Excluded from toolkit-wide modality, so modal dialogs elsewhere in the application do not
      // block input to it.
      this.setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
      KeyStroke escape = KeyStroke.getKeyStroke(27, 0);
      // Condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape closes the dialog from whichever of its
      // components has focus.
      this.getRootPane().registerKeyboardAction(this.closeListener, escape, 2);

      // Any exception while building is logged and swallowed. The dialog then keeps whatever tabs
      // were added before the failure, and later fields may stay null.
      try {
         this.setSize(437, 500);
         this.setLocationRelativeTo(model.getWindow());
         this.setTitle(Messages2.getText(labelStrings[133]));
         // 2 is DISPOSE_ON_CLOSE. The window close goes through the overridden dispose, which
         // removes the model listener.
         this.setDefaultCloseOperation(2);
         this.setResizable(true);
         this.contentPanel = new JPanel();
         this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
         this.contentPanel.setLayout(new BorderLayout(0, 0));
         this.setContentPane(this.contentPanel);
         // 1 places the tab strip at the top.
         this.tabs = new JTabbedPane(1);
         this.tabs.setBorder(null);
         this.contentPanel.add(this.tabs, BorderLayout.CENTER);
         this.firstModeButton = new JRadioButton(Messages2.getText(labelStrings[160]));
         this.secondModeButton = new JRadioButton(Messages2.getText(labelStrings[6]));
         this.thirdModeButton = new JRadioButton(Messages2.getText(labelStrings[63]));
         this.radioPanel = new JPanel();
         this.radioPanel.setBorder(null);
         this.buildGeneralTab();
         this.buildGridTab();
         // On touch-screen builds only the general, grid, extra and info tabs are added. Otherwise
         // each optional builder checks its own feature flags and may add nothing.
         if (!Feature.TOUCH_SCREEN.isEnabled()) {
            this.buildView3DTab();
            this.buildSegmentationTab();
            this.buildPluginTab();
            this.buildColorTab();
         }

         this.buildExtraTab();
         this.buildInfoTab();
         // The listener is attached only after every tab exists. Adding the first tab changes the
         // selection, so attaching earlier would overwrite the remembered selectedTab before
         // updateModeVisibility restores it.
         this.tabs.addChangeListener(this::onTabChanged);
         this.refreshSliders();
         this.updateModeVisibility();
      } catch (Exception e) {
         Log.logger.error(Log.wrapException(e));
      }

   }

   /**
    * Returns a chooser with an empty preview panel, minus every chooser panel whose display name
    * equals one of the listed label entries; all other panels remain. The switch on hashCode is
    * only a pre-filter, and each case still confirms the name with equals, so a name that merely
    * shares a hash is kept.
    */
   public static JColorChooser createColorChooser() {
      JColorChooser chooser = new JColorChooser();
      chooser.setPreviewPanel(new JPanel());
      AbstractColorChooserPanel[] panels = chooser.getChooserPanels();

      for(AbstractColorChooserPanel panel : panels) {
         String displayName = panel.getDisplayName();
         switch(displayName.hashCode()) {
            case 71841:
               if(displayName.equals(labelStrings[39])) {
                  chooser.removeChooserPanel(panel);
               }
               break;
            case 71851:
               if(displayName.equals(labelStrings[37])) {
                  chooser.removeChooserPanel(panel);
               }
               break;
            case 83373:
               if(displayName.equals(labelStrings[135])) {
                  chooser.removeChooserPanel(panel);
               }
               break;
            case 83383:
               if(displayName.equals(labelStrings[65])) {
                  chooser.removeChooserPanel(panel);
               }
               break;
            case 2072828:
               if(displayName.equals(labelStrings[30])) {
                  chooser.removeChooserPanel(panel);
               }
               break;
            default:
               break;
         }
      }

      return chooser;
   }

   /**
    * Lays out the general tab. It holds a units panel with the three mode buttons, a first-mode
    * panel with the spacing slider and units combo, a scale panel with distance and elevation
    * sliders, and a second-mode panel with the style combo, flag boxes and detail slider. A size
    * panel holds height, thickness and offset sliders. Slider ranges and units here must match the
    * conversions in writeSettings and refreshSliders.
    */
   private void buildGeneralTab() {
      this.generalPanel = new JPanel();
      this.generalPanel.setBorder(null);
      this.tabs.addTab(Messages2.getText(labelStrings[77]), null, this.generalPanel, null);
      this.generalPanel.setLayout(new MigLayout(labelStrings[16], labelStrings[148], labelStrings[155]));
      this.unitsPanel = new JPanel();
      this.unitsPanel.setBorder(new TitledBorder(new EtchedBorder(0, null, null), Messages2.getText(labelStrings[12]), 4, 2, null));
      this.generalPanel.add(this.unitsPanel, labelStrings[138]);
      this.unitsPanel.setLayout(new MigLayout("", labelStrings[20], labelStrings[101]));
      this.unitsPanel.add(this.radioPanel, labelStrings[71]);
      ButtonGroup group = new ButtonGroup();
      this.radioPanel.setLayout(new MigLayout(labelStrings[105], labelStrings[47], labelStrings[140]));
      this.radioPanel.add(this.firstModeButton, labelStrings[153]);
      // First mode is selected by default until refreshSliders reads the current item's view
      // settings.
      this.firstModeButton.setSelected(true);
      group.add(this.firstModeButton);
      this.radioPanel.add(this.secondModeButton, labelStrings[147]);
      group.add(this.secondModeButton);
      this.radioPanel.add(this.thirdModeButton, labelStrings[127]);
      group.add(this.thirdModeButton);
      this.firstModePanel = new JPanel();
      this.unitsPanel.add(this.firstModePanel, labelStrings[70]);
      this.firstModePanel.setBorder(new EtchedBorder(1, null, null));
      this.firstModePanel.setLayout(new MigLayout("", labelStrings[86], labelStrings[134]));
      JLabel spacingLabel = new JLabel(Messages2.getText(labelStrings[13]));
      this.firstModePanel.add(spacingLabel, labelStrings[40]);
      spacingLabel.setToolTipText(Messages2.getText(labelStrings[33]));
      this.spacingSlider = new JSlider(ViewSettings.getMinSize(), ViewSettings.getMaxSize());
      this.spacingSlider.addChangeListener(new SpacingListener(this));
      // Shows the value as whole centimetres, which is also how writeSettings reads it before
      // converting to metres.
      SliderFormatter.installSliderUiWithFormatter(this.spacingSlider, (value) -> {
         return new Conversion<>(LengthUnit.CENTIMETER, value).format(0);
      });
      this.firstModePanel.add(this.spacingSlider, labelStrings[149]);
      JLabel unitLabel = new JLabel(Messages2.getText(labelStrings[60]));
      this.firstModePanel.add(unitLabel, labelStrings[154]);
      this.unitsCombo = new JComboBox<>();
      this.firstModePanel.add(this.unitsCombo, labelStrings[158]);
      this.unitsCombo.addItem(Messages2.getText(labelStrings[44]));
      this.unitsCombo.addItem(Messages2.getText(labelStrings[82]));
      this.unitsCombo.addActionListener(event -> {
         this.pushSettings();
      });
      this.scalePanel = new JPanel();
      this.unitsPanel.add(this.scalePanel, labelStrings[146]);
      this.scalePanel.setBorder(null);
      this.scalePanel.setLayout(new MigLayout("", labelStrings[126], labelStrings[145]));
      JCheckBox loopBox = new JCheckBox(Messages2.getText(labelStrings[35]));
      loopBox.setEnabled(false);
      this.scalePanel.add(loopBox, labelStrings[66]);
      JCheckBox syncBox = new JCheckBox(Messages2.getText(labelStrings[91]));
      syncBox.setEnabled(true);
      // Starts from, and writes straight to, the static orientation flag in Location2, bypassing
      // pushSettings and the guard.
      syncBox.setSelected(Location2.getOrientationFlag());
      this.scalePanel.add(syncBox, labelStrings[84]);
      syncBox.addActionListener(event -> {
         Location2.setOrientationFlag(syncBox.isSelected());
      });
      JLabel distanceLabel = new JLabel(Messages2.getText(labelStrings[151]));
      distanceLabel.setToolTipText(Messages2.getText(labelStrings[45]));
      this.scalePanel.add(distanceLabel, labelStrings[68]);
      // Range 10 to 300 in decimetres, which is 1.0 to 30.0 metres. The formatter multiplies by
      // 0.1, so a value of 25 shows as 2.5 m, matching writeSettings.
      this.distanceSlider = new JSlider(10, 300);
      this.distanceSlider.addChangeListener(new SpacingListener(this));
      SliderFormatter.installSliderUiWithFormatter(this.distanceSlider, (value) -> {
         return new Conversion<>(LengthUnit.METRE, value.intValue() * 0.1F).format(1);
      });
      this.scalePanel.add(this.distanceSlider, labelStrings[143]);
      JLabel elevationLabel = new JLabel(Messages2.getText(labelStrings[9]));
      elevationLabel.setToolTipText(Messages2.getText(labelStrings[83]));
      this.scalePanel.add(elevationLabel, labelStrings[1]);
      // Whole metres from 0 to 40. writeSettings passes this value unscaled to setFontSize, and
      // refreshSliders rounds it back the same way.
      this.elevationSlider = new JSlider(0, 40);
      this.elevationSlider.addChangeListener(new SpacingListener(this));
      SliderFormatter.installSliderUiWithFormatter(this.elevationSlider, (value) -> {
         return new Conversion<>(LengthUnit.METRE, value).format(1);
      });
      this.scalePanel.add(this.elevationSlider, labelStrings[67]);
      this.secondModePanel = new JPanel();
      this.secondModePanel.setBorder(new EtchedBorder(1, null, null));
      this.unitsPanel.add(this.secondModePanel, labelStrings[11]);
      this.secondModePanel.setLayout(new MigLayout("", labelStrings[150], labelStrings[38]));
      this.styleCombo = new FontComboBox();
      this.styleCombo.setEditable(false);
      this.styleCombo.setFontFamily(labelStrings[139]);
      this.styleCombo.setSelectedIndex(0);
      this.styleCombo.setFont(new Font(labelStrings[72], 1, 12));
      this.styleCombo.addActionListener(event -> {
         this.pushSettings();
      });
      this.secondModePanel.add(this.styleCombo, labelStrings[28]);
      this.bitOneBox = new JCheckBox(Messages2.getText(labelStrings[136]));
      this.bitOneBox.addChangeListener(new SpacingListener(this));
      this.secondModePanel.add(this.bitOneBox, labelStrings[17]);
      this.bitTwoBox = new JCheckBox(Messages2.getText(labelStrings[51]));
      this.bitTwoBox.setHorizontalAlignment(11);
      this.bitTwoBox.addChangeListener(new SpacingListener(this));
      this.secondModePanel.add(this.bitTwoBox, labelStrings[59]);
      JCheckBox bitThreeBox = new JCheckBox(Messages2.getText(labelStrings[55]));
      this.secondModePanel.add(bitThreeBox, labelStrings[73]);
      bitThreeBox.setVisible(false);
      JLabel detailLabel = new JLabel(Messages2.getText(labelStrings[23]));
      detailLabel.setToolTipText(Messages2.getText(labelStrings[80]));
      this.secondModePanel.add(detailLabel, labelStrings[129]);
      // Steps of 10 cm: the range 1 to 100 covers 10 to 1000 cm. The formatter and writeSettings
      // both multiply by 10, so 5 means 50 cm, stored as 0.5 m.
      this.detailSlider = new JSlider(1, 100);
      this.detailSlider.addChangeListener(new SpacingListener(this));
      SliderFormatter.installSliderUiWithFormatter(this.detailSlider, (value) -> {
         return new Conversion<>(LengthUnit.CENTIMETER, 10 * value.intValue()).format(0);
      });
      this.secondModePanel.add(this.detailSlider, labelStrings[152]);
      // The third mode passes false and turns snapping and grid off; the first and second modes
      // pass true and turn both on.
      this.thirdModeButton.addActionListener(event -> {
         this.applyAfterChange(false);
      });
      this.secondModeButton.addActionListener(event -> {
         this.applyAfterChange(true);
      });
      this.firstModeButton.addActionListener(event -> {
         this.applyAfterChange(true);
      });
      this.sizePanel = new JPanel();
      this.sizePanel.setBorder(new TitledBorder(new EtchedBorder(0, null, null), Messages2.getText(labelStrings[18]), 4, 2, null));
      this.generalPanel.add(this.sizePanel, labelStrings[93]);
      this.sizePanel.setLayout(new MigLayout("", labelStrings[29], labelStrings[144]));
      JLabel widthLabel = new JLabel(Messages2.getText(labelStrings[102]));
      widthLabel.setToolTipText(Messages2.getText(labelStrings[132]));
      this.sizePanel.add(widthLabel, labelStrings[128]);
      JLabel thicknessLabel = new JLabel(Messages2.getText(labelStrings[97]));
      thicknessLabel.setHorizontalAlignment(2);
      this.sizePanel.add(thicknessLabel, labelStrings[164]);
      thicknessLabel.setToolTipText(Messages2.getText(labelStrings[94]));
      // Centimetres from 20 to 250, stored by writeSettings as depth in metres, so 150 becomes
      // 1.5.
      this.heightSlider = new JSlider(20, 250);
      SliderFormatter.installSliderUiWithFormatter(this.heightSlider, (value) -> {
         return new Conversion<>(LengthUnit.CENTIMETER, value).format(0);
      });
      this.sizePanel.add(this.heightSlider, labelStrings[32]);
      this.heightSlider.addChangeListener(new SpacingListener(this));
      this.thicknessSlider = new JSlider(1, 10);
      SliderFormatter.installSliderUi(this.thicknessSlider);
      this.sizePanel.add(this.thicknessSlider, labelStrings[50]);
      this.thicknessSlider.addChangeListener(new SpacingListener(this));
      JLabel offsetLabel = new JLabel(Messages2.getText(labelStrings[5]));
      offsetLabel.setToolTipText(Messages2.getText(labelStrings[108]));
      this.sizePanel.add(offsetLabel, labelStrings[15]);
      // Units of 200 cm: writeSettings multiplies by 200, so 3 becomes 600 cm and is stored as 6
      // m; refreshSliders divides by 200 to go back.
      this.offsetSlider = new JSlider(1, 10);
      SliderFormatter.installSliderUi(this.offsetSlider);
      this.offsetSlider.addChangeListener(new SpacingListener(this));
      this.sizePanel.add(this.offsetSlider, labelStrings[159]);
      this.generalPanel.setBounds(0, 0, 425, 500);
   }

   /**
    * Panel visibility is updated first, then the snap and grid state, then pushSettings. That
    * order makes writeSettings read the same mode that the visible panel shows. The one flag
    * drives both snap and grid.
    */
   private void applyAfterChange(boolean snap) {
      this.updateModeVisibility();
      this.project.setSnapEnabled(snap);
      this.project.setGridEnabled(snap);
      this.pushSettings();
   }

   /**
    * Builds the grid tab. It holds a zoom panel whose two sliders are bounded by preference
    * limits, and a source panel with four radio buttons for the display mode. It also holds a
    * hidden image-controls panel with absolute positioning, and a scale panel in which only the
    * minimum-scale and opacity sliders are shown and wired to listeners.
    */
   private void buildGridTab() {
      JPanel gridPanel = new JPanel();
      this.tabs.addTab(Messages2.getText(labelStrings[34]), null, gridPanel, null);
      gridPanel.setLayout(new MigLayout(labelStrings[85], labelStrings[21], labelStrings[89]));
      JPanel scaleRatePanel = new JPanel();
      gridPanel.add(scaleRatePanel, labelStrings[163]);
      JPanel zoomPanel = new JPanel();
      zoomPanel.setBorder(new TitledBorder(new EtchedBorder(0, null, null), Messages2.getText(labelStrings[106]), 4, 2, null));
      gridPanel.add(zoomPanel, labelStrings[4]);
      zoomPanel.setLayout(new MigLayout("", labelStrings[56], labelStrings[114]));
      JLabel widthLabel = new JLabel(Messages2.getText(labelStrings[161]));
      widthLabel.setToolTipText(Messages2.getText(labelStrings[120]));
      zoomPanel.add(widthLabel, labelStrings[128]);
      JLabel rateLabel = new JLabel(Messages2.getText(labelStrings[100]));
      rateLabel.setToolTipText(Messages2.getText(labelStrings[109]));
      rateLabel.setHorizontalAlignment(2);
      zoomPanel.add(rateLabel, labelStrings[164]);
      // Upper bounds come from preferences. loadFromModel clamps stored zoom values to these same
      // limits before setting them, so the slider never receives a value above its maximum.
      this.minZoomSlider = new JSlider(1, Preferences.getPrimaryLimit());
      SliderFormatter.installSliderUiWithFormatter(this.minZoomSlider, (value) -> {
         return new Conversion<>(LengthUnit.METRE, value).format(0);
      });
      this.minZoomSlider.addChangeListener(new MinZoomListener(this));
      zoomPanel.add(this.minZoomSlider, labelStrings[32]);
      this.maxZoomSlider = new JSlider(1, Preferences.getSecondaryLimit());
      SliderFormatter.installSliderUiWithFormatter(this.maxZoomSlider, (value) -> {
         return new Conversion<>(LengthUnit.METRE, value).format(0);
      });
      this.maxZoomSlider.addChangeListener(new MaxZoomListener(this));
      zoomPanel.add(this.maxZoomSlider, labelStrings[117]);
      JPanel sourcePanel = new JPanel();
      gridPanel.add(sourcePanel, labelStrings[69]);
      sourcePanel.setLayout(new MigLayout("", labelStrings[115], labelStrings[24]));
      PropertyMap props = this.getModel().getSettings();
      DisplayMode mode = DisplayMode.DEFAULT;
      // Without a settings map the mode stays DEFAULT. Otherwise the stored string is parsed, with
      // DEFAULT's text passed as the default value.
      if(props != null) {
         mode = CursorTarget.parseMode(props.getString(labelStrings[131], DisplayMode.DEFAULT.toString()));
      }

      boolean connected = false;
      FeatureState session = Session2.current();
      if(session.getState() != null) {
         connected = session.getState().isConnected();
      }

      // The two site-local-area modes need a connected session. When it is not connected they fall
      // back to DEFAULT, the source label text changes, and the two remote buttons below are
      // disabled.
      if(!connected && (mode == DisplayMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS || mode == DisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS)) {
         mode = DisplayMode.DEFAULT;
      }

      JLabel sourceLabel = new JLabel(Messages2.getText(labelStrings[81]));
      sourcePanel.add(sourceLabel, labelStrings[110]);
      if(!connected) {
         sourceLabel.setText(Messages2.getText(labelStrings[10]));
      }

      JRadioButton[] modeButtons = new JRadioButton[]{new JRadioButton(Messages2.getText(labelStrings[53])), new JRadioButton(Messages2.getText(labelStrings[36])), new JRadioButton(Messages2.getText(labelStrings[125])), new JRadioButton(Messages2.getText(labelStrings[25]))};
      JRadioButton localButton = modeButtons[0];
      sourcePanel.add(localButton, labelStrings[123]);
      localButton.setEnabled(true);
      JRadioButton nearestButton = modeButtons[1];
      sourcePanel.add(nearestButton, labelStrings[113]);
      nearestButton.setEnabled(true);
      JRadioButton remoteButton = modeButtons[2];
      sourcePanel.add(remoteButton, labelStrings[48]);
      remoteButton.setEnabled(connected);
      JRadioButton remoteNearest = modeButtons[3];
      sourcePanel.add(remoteNearest, labelStrings[46]);
      remoteNearest.setEnabled(connected);
      ButtonGroup radioGroup = new ButtonGroup();
      radioGroup.add(localButton);
      radioGroup.add(nearestButton);
      radioGroup.add(remoteButton);
      radioGroup.add(remoteNearest);
      // A mode value n selects button n-1 in array order, so 2 selects the second button. A value
      // of 0 or less selects none, and only values 1 to 4 correspond to one of the four buttons.
      int idx = mode.getValue();
      if(idx > 0) {
         modeButtons[idx - 1].setSelected(true);
      }

      JPanel imageControlsPanel = new JPanel();
      // Absolute positioning: each child is placed with setBounds. The whole panel is hidden right
      // after it is added to the tab.
      imageControlsPanel.setLayout(null);
      imageControlsPanel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), Messages2.getText(labelStrings[78]), 4, 2, null));
      gridPanel.add(imageControlsPanel, labelStrings[79]);
      imageControlsPanel.setVisible(false);
      JLabel filterLabel = new JLabel(Messages2.getText(labelStrings[96]));
      filterLabel.setToolTipText(Messages2.getText(labelStrings[124]));
      filterLabel.setBounds(10, 77, 64, 14);
      imageControlsPanel.add(filterLabel);
      FontComboBox filterCombo = new FontComboBox();
      filterCombo.setSelectedIndex(0);
      filterCombo.setFontFamily(labelStrings[118]);
      filterCombo.setFont(new Font(labelStrings[31], 1, 12));
      filterCombo.setEditable(false);
      filterCombo.setBounds(10, 20, 218, 20);
      imageControlsPanel.add(filterCombo);
      JCheckBox bitOneBox = new JCheckBox(Messages2.getText(labelStrings[111]));
      bitOneBox.setBounds(253, 20, 58, 23);
      imageControlsPanel.add(bitOneBox);
      JCheckBox bitTwoBox = new JCheckBox(Messages2.getText(labelStrings[162]));
      bitTwoBox.setHorizontalAlignment(11);
      bitTwoBox.setBounds(313, 20, 70, 23);
      imageControlsPanel.add(bitTwoBox);
      JLabel spacingLabel = new JLabel(Messages2.getText(labelStrings[98]));
      spacingLabel.setToolTipText(Messages2.getText(labelStrings[58]));
      spacingLabel.setBounds(10, 54, 55, 14);
      imageControlsPanel.add(spacingLabel);
      this.gridSpacingSlider = new JSlider(1, 100);
      this.gridSpacingSlider.setBounds(70, 51, 330, 20);
      SliderFormatter.installSliderUi(this.gridSpacingSlider);
      imageControlsPanel.add(this.gridSpacingSlider);
      this.gridHeightSlider = new JSlider(1, 30);
      this.gridHeightSlider.setBounds(70, 74, 330, 20);
      SliderFormatter.installSliderUi(this.gridHeightSlider);
      imageControlsPanel.add(this.gridHeightSlider);
      this.gridWidthSlider = new JSlider(1, 10);
      this.gridWidthSlider.setBounds(70, 97, 330, 20);
      SliderFormatter.installSliderUi(this.gridWidthSlider);
      imageControlsPanel.add(this.gridWidthSlider);
      JLabel opacityLabel = new JLabel(Messages2.getText(labelStrings[141]));
      opacityLabel.setToolTipText(Messages2.getText(labelStrings[52]));
      opacityLabel.setBounds(10, 100, 64, 14);
      imageControlsPanel.add(opacityLabel);
      JSlider imageOpacitySlider = new JSlider(1, 100);
      imageOpacitySlider.setBounds(70, 120, 330, 20);
      imageControlsPanel.add(imageOpacitySlider);
      SliderFormatter.installSliderUi(imageOpacitySlider);
      JLabel orientationLabel = new JLabel(Messages2.getText(labelStrings[130]));
      orientationLabel.setBounds(10, 123, 64, 14);
      imageControlsPanel.add(orientationLabel);
      orientationLabel.setToolTipText(Messages2.getText(labelStrings[19]));
      JPanel scaleControlsPanel = new JPanel();
      scaleControlsPanel.setLayout(null);
      scaleControlsPanel.setBorder(new TitledBorder(new EtchedBorder(0, null, null), Messages2.getText(labelStrings[2]), 4, 2, null));
      gridPanel.add(scaleControlsPanel, labelStrings[104]);
      JLabel scaleLabel = new JLabel(Messages2.getText(labelStrings[75]));
      scaleLabel.setToolTipText(Messages2.getText(labelStrings[112]));
      scaleLabel.setHorizontalAlignment(2);
      scaleLabel.setBounds(10, 53, 58, 14);
      scaleControlsPanel.add(scaleLabel);
      this.minScaleSlider = new JSlider(1, 100);
      this.minScaleSlider.setBounds(70, 50, 330, 20);
      SliderFormatter.installSliderUi(this.minScaleSlider);
      scaleControlsPanel.add(this.minScaleSlider);
      this.minScaleSlider.addChangeListener(new ScaleListener(this));
      // The maximum-scale and step sliders are created disabled and end up hidden. Only the
      // minimum-scale and opacity sliders in this panel get listeners.
      this.maxScaleSlider = new JSlider(1, 10);
      this.maxScaleSlider.setEnabled(false);
      this.maxScaleSlider.setVisible(true);
      this.maxScaleSlider.setBounds(70, 73, 330, 20);
      SliderFormatter.installSliderUi(this.maxScaleSlider);
      scaleControlsPanel.add(this.maxScaleSlider);
      this.maxScaleSlider.setVisible(false);
      this.scaleStepSlider = new JSlider(1, 10);
      this.scaleStepSlider.setEnabled(false);
      this.scaleStepSlider.setVisible(true);
      this.scaleStepSlider.setBounds(70, 96, 330, 20);
      SliderFormatter.installSliderUi(this.scaleStepSlider);
      scaleControlsPanel.add(this.scaleStepSlider);
      this.scaleStepSlider.setVisible(false);
      JLabel opacitySliderLabel = new JLabel(Messages2.getText(labelStrings[122]));
      opacitySliderLabel.setToolTipText(Messages2.getText(labelStrings[49]));
      opacitySliderLabel.setHorizontalAlignment(2);
      opacitySliderLabel.setBounds(10, 30, 58, 14);
      scaleControlsPanel.add(opacitySliderLabel);
      this.opacitySlider = new JSlider(1, 100);
      this.opacitySlider.setVisible(true);
      SliderFormatter.installSliderUi(this.opacitySlider);
      this.opacitySlider.setBounds(70, 27, 330, 20);
      scaleControlsPanel.add(this.opacitySlider);
      this.opacitySlider.addChangeListener(new OpacityListener(this));
   }

   /**
    * Adds the 3D tab only when the feature is supported and VERY_LOW.isAtMost returns false for
    * the model's session state.
    */
   private void buildView3DTab() {
      if(Feature.view3D.isSupported() && !DetailLevel.VERY_LOW.isAtMost(this.getModel().getSessionState())) {
         View3DPanel panel = new View3DPanel(this.project);
         this.tabs.addTab(Messages2.getText(labelStrings[41]), null, panel, null);
      }

   }

   private void buildExtraTab() {
      this.extraPanel = this.createExtraPanel();
      this.tabs.addTab(Messages2.getText(labelStrings[92]), null, this.extraPanel, null);
   }

   private void buildInfoTab() {
      this.infoPanel = this.createInfoPanel();
      this.tabs.addTab(Messages2.getText(labelStrings[27]), null, this.infoPanel, null);
   }

   /**
    * Adds no tab unless at least one of the two features is enabled. A failure while building the
    * panel is logged and leaves the tab out. The title is used directly from the label table, not
    * passed through Messages2.
    */
   private void buildSegmentationTab() {
      if(!Feature.DEMOL_VIEW.isEnabled() && !Feature.CloudSegmentation.isEnabled()) {
         return;
      }

      try {
         SettingsPanel4 panel = new SettingsPanel4();
         this.tabs.addTab(labelStrings[22], null, this.wrapInScrollPane(panel), null);
      } catch (Exception e) {
         Log.logger.error(Log.wrapException(e));
      }

   }

   /**
    * Needs any one of the three features. A null component from the factory still yields an empty
    * tab, while an exception is logged and yields no tab.
    */
   private void buildPluginTab() {
      if(!Feature.isAnyEnabled(Feature.ObjectConstruction, Feature.DebugMode, Feature.AutoDetection)) {
         return;
      }

      try {
         JComponent content = DetailFactory.create(Config.getCurrent());
         JPanel panel = new JPanel();
         panel.setLayout(new MigLayout(labelStrings[76], labelStrings[103], labelStrings[116]));
         if(content != null) {
            panel.add(content);
         }

         this.tabs.addTab(labelStrings[137], null, panel, null);
      } catch (Exception e) {
         Log.logger.error(Log.wrapException(e));
      }

   }

   /**
    * The color panel is built only with one of these features enabled; otherwise colorPanel stays
    * null, and updateColorPanel checks for that.
    */
   private void buildColorTab() {
      if(Feature.POCFeatures.isEnabled() || Feature.DebugMode.isEnabled()) {
         this.colorPanel = this.createColorPanel();
         this.tabs.addTab(Messages2.getText(labelStrings[57]), null, this.colorPanel, null);
      }

   }

   private void buildHelpTab() {
      HelpPanel panel = new HelpPanel();
      this.tabs.addTab(Messages2.getText(labelStrings[64]), null, this.wrapInScrollPane(panel), null);
   }

   /**
    * Stores the index in the static selectedTab so later dialogs reopen the same tab, and
    * validates the newly shown component. getSelectedComponent returns null when no tab is
    * selected, hence the check.
    */
   private void onTabChanged(ChangeEvent event) {
      Component panel = this.tabs.getSelectedComponent();
      selectedTab = this.tabs.getSelectedIndex();
      if(panel != null) {
         panel.validate();
      }
   }

   /**
    * 31 is HORIZONTAL_SCROLLBAR_NEVER and 20 is VERTICAL_SCROLLBAR_AS_NEEDED, so there is never a
    * horizontal bar and a vertical one appears only when the view is taller than the pane.
    */
   private JScrollPane wrapInScrollPane(Component view) {
      JScrollPane pane = new JScrollPane(view);
      pane.setHorizontalScrollBarPolicy(31);
      pane.setVerticalScrollBarPolicy(20);
      return pane;
   }

   /**
    * Builds the color tab around two modes, tint and black-and-white, chosen by two radio menu
    * items in one group. Two 0 to 255 sliders and three -100 to 100 sliders read from and write to
    * static Preferences fields, with separate fields for each mode. syncColorMode decides the mode
    * from the holder or the active renderer, and grayListener reloads the sliders for that mode.
    * Every edit ends by clearing target highlights, either scheduled or immediate.
    */
   private ColorPanel createColorPanel() {
      ModeStateHolder modeState = new ModeStateHolder(this);
      SliderPanel2 slider1 = new SliderPanel2(Messages2.getText(labelStrings[62]), 0, 255, Preferences.brightnessIndex);
      SliderPanel2 slider2 = new SliderPanel2(Messages2.getText(labelStrings[90]), 0, 255, Preferences.brightnessMax);
      // Clears the highlight flag on every target of the model; run after each color change and on
      // reset.
      Runnable applyHighlights = () -> {
         Iterator targetIt = this.getModel().getTargets().iterator();

         while(targetIt.hasNext()) {
            CursorTarget target = (CursorTarget)targetIt.next();
            target.setHighlighted(false);
         }

      };
      JRadioButtonMenuItem tintItem = new JRadioButtonMenuItem(Messages2.getText(labelStrings[0]));
      JRadioButtonMenuItem bwItem = new JRadioButtonMenuItem(Messages2.getText(labelStrings[157]));
      ButtonGroup group = new ButtonGroup();
      group.add(tintItem);
      group.add(bwItem);
      // In tint mode the two slider values go to tintIndex and tintMax, and also to
      // brightnessIndex and brightnessMax when the table is set. In black-and-white mode they go
      // to brightnessIndex and brightnessMax only.
      ActionListener colorListener = event -> {
         String[] strings = getStringTable();
         if(tintItem.isSelected()) {
            Preferences.tintIndex = slider1.getValue();
            Preferences.tintMax = slider2.getValue();
            if(strings != null) {
               Preferences.brightnessIndex = slider1.getValue();
               Preferences.brightnessMax = slider2.getValue();
            }
         } else {
            Preferences.brightnessIndex = slider1.getValue();
            Preferences.brightnessMax = slider2.getValue();
         }

         // Highlights are cleared through the scheduler here, whereas the three lower sliders call
         // applyHighlights directly.
         Scheduler.schedule(applyHighlights, 500000000L, 50L);
      };
      slider1.setEnabled(true);
      slider2.setEnabled(true);
      slider1.addActionListener(colorListener);
      slider2.addActionListener(colorListener);
      int brightnessValue = Preferences.scaleToInt(Preferences.brightnessStep);
      SliderPanel2 brightnessSlider = new SliderPanel2(Messages2.getText(labelStrings[119]), -100, 100, brightnessValue);
      int contrastPercent = Preferences.multiplierToPercent(Preferences.contrastStep);
      SliderPanel2 contrastSlider = new SliderPanel2(Messages2.getText(labelStrings[95]), -100, 100, contrastPercent);
      int gammaValue = Preferences.curveToPercent(Preferences.contrastValue);
      SliderPanel2 gammaSlider = new SliderPanel2(Messages2.getText(labelStrings[99]), -100, 100, gammaValue);
      // Loads the sliders for the selected mode. Tint mode shows the step values and tint range,
      // disables the two range sliders and enables gamma, and with the table null it stops there.
      // Otherwise, and in black-and-white mode, it shows the level values and brightness range,
      // enables the range sliders and disables gamma. The event argument is never read, so passing
      // null is allowed.
      ChangeListener grayListener = event -> {
         String[] strings = getStringTable();
         if(tintItem.isSelected()) {
            brightnessSlider.setValue(Preferences.scaleToInt(Preferences.brightnessStep));
            contrastSlider.setValue(Preferences.multiplierToPercent(Preferences.contrastStep));
            gammaSlider.setValue(Preferences.curveToPercent(Preferences.contrastValue));
            slider1.setValue(Preferences.tintIndex);
            slider2.setValue(Preferences.tintMax);
            slider1.setEnabled(false);
            slider2.setEnabled(false);
            gammaSlider.setEnabled(true);
            if(strings == null) {
               return;
            }
         }

         brightnessSlider.setValue(Preferences.scaleToInt(Preferences.brightnessLevel));
         contrastSlider.setValue(Preferences.multiplierToPercent(Preferences.contrastLevel));
         gammaSlider.setValue(Preferences.curveToPercent(Preferences.contrastValue));
         slider1.setValue(Preferences.brightnessIndex);
         slider2.setValue(Preferences.brightnessMax);
         slider1.setEnabled(true);
         slider2.setEnabled(true);
         gammaSlider.setEnabled(false);
      };
      // Chooses the mode from the holder's value when set, otherwise from the active workspace
      // renderer, where any mode other than GRAY counts as tint. With neither, black-and-white is
      // chosen. With the table null, a holder value takes precedence over the renderer.
      Runnable syncColorMode = () -> {
         String[] strings = getStringTable();
         boolean isTintMode = false;
         findMode:
         {
            if(modeState.value != null) {
               isTintMode = modeState.value;
               if(strings == null) {
                  break findMode;
               }
            }

            Workspace2 workspace = Workspace2.getActive();
            if(workspace != null) {
               isTintMode = workspace.getRenderer().getMode() != ColorMode.GRAY;
            }
         }

         // Changing tintItem's selection fires grayListener through its change listener. The
         // explicit call below therefore matters mainly when the selection was already correct.
         if(tintItem.isSelected() != isTintMode) {
            tintItem.setSelected(isTintMode);
            bwItem.setSelected(!isTintMode);
            if(strings == null) {
               return;
            }
         }

         grayListener.stateChanged(null);
      };
      ColorPanel panel = new ColorPanel(this, 1, syncColorMode);
      panel.addFocusListener(new FocusHandler(this, applyHighlights, syncColorMode));
      panel.addComponentListener(new ComponentHandler(this, applyHighlights, syncColorMode, tintItem, bwItem, modeState));
      // Converts the -100 to 100 positions with the Preferences percent converters. Tint mode
      // stores the step values and gamma. Black-and-white mode stores only the level values, and
      // gamma is ignored there, matching grayListener disabling that slider.
      ActionListener sliderListener = event -> {
         String[] strings = getStringTable();
         float brightness = Preferences.percentToScale(brightnessSlider.getValue().intValue());
         float contrast = Preferences.percentToMultiplier(contrastSlider.getValue().intValue());
         float gamma = Preferences.percentToCurve(gammaSlider.getValue().intValue());
         if(tintItem.isSelected()) {
            Preferences.brightnessStep = brightness;
            Preferences.contrastStep = contrast;
            Preferences.contrastValue = gamma;
            if(strings != null) {
               Preferences.brightnessLevel = brightness;
               Preferences.contrastLevel = contrast;
            }
         } else {
            Preferences.brightnessLevel = brightness;
            Preferences.contrastLevel = contrast;
         }

         applyHighlights.run();
      };
      tintItem.addChangeListener(grayListener);
      brightnessSlider.addActionListener(sliderListener);
      contrastSlider.addActionListener(sliderListener);
      gammaSlider.addActionListener(sliderListener);
      Box modeRow = Box.createHorizontalBox();
      modeRow.add(tintItem);
      modeRow.add(bwItem);
      panel.add(modeRow);
      Box colorSliders = Box.createHorizontalBox();
      colorSliders.add(slider1);
      colorSliders.add(slider2);
      panel.add(colorSliders);
      panel.add(new JSeparator(0));
      Box adjustRow = Box.createHorizontalBox();
      adjustRow.add(brightnessSlider);
      adjustRow.add(contrastSlider);
      panel.add(adjustRow);
      panel.add(gammaSlider);
      // Caps the gamma row's maximum width at the dialog's maximum width while keeping its own
      // maximum height, so the panel layout does not stretch it taller.
      gammaSlider.setMaximumSize(new Dimension(this.getMaximumSize().width, gammaSlider.getMaximumSize().height));
      panel.add(new JSeparator(0));
      // Reset restores the saved preference values, clears highlights, then resyncs the mode and
      // sliders. The sync runs last so the sliders show the restored values.
      JButton resetButton = new JButton(labelStrings[87]);
      resetButton.addActionListener(event -> {
         Preferences.restoreSavedValues();
         applyHighlights.run();
         syncColorMode.run();
      });
      panel.add(resetButton);
      return panel;
   }

   /**
    * Does nothing when the color tab was never built or is not currently visible.
    */
   public void updateColorPanel() {
      if(this.colorPanel != null && this.colorPanel.isVisible()) {
         this.colorPanel.applyColors();
      }

   }

   private JPanel createExtraPanel() {
      return new ExtraPanel(this.project);
   }

   private InfoPanel2 createInfoPanel() {
      return new InfoPanel2(AppInfo.getInstance());
   }

   /**
    * Indexes at or past the tab count are ignored. A selection change also updates selectedTab
    * through onTabChanged.
    */
   public void selectTab(int index) {
      if(index < this.tabs.getTabCount()) {
         this.tabs.setSelectedIndex(index);
         Component comp = this.tabs.getSelectedComponent();
         comp.invalidate();
      }

   }

   /**
    * Shows the first-mode panel only for the first button and the second-mode panel only for the
    * second, so the third mode hides both. It revalidates from the inner panels outward, then
    * reselects the remembered tab, which is why the constructor calls it after the tabs are built.
    */
   private void updateModeVisibility() {
      boolean isFirst = this.firstModeButton.isSelected();
      boolean isSecond = this.secondModeButton.isSelected();
      this.firstModePanel.setVisible(isFirst);
      this.secondModePanel.setVisible(isSecond);
      this.firstModePanel.revalidate();
      this.secondModePanel.revalidate();
      this.unitsPanel.revalidate();
      this.tabs.setSelectedIndex(selectedTab);
      this.revalidate();
   }

   /**
    * Returns false for every argument, including null; the array is never read.
    */
   public static boolean isAvailable(String[] stringTable) {
      return false;
   }

   /**
    * Holds the guard during the model call. If the model calls back into this dialog meanwhile,
    * refreshSliders and pushSettings do nothing. A call made while the guard is already set is
    * dropped.
    */
   final void applyDistance(double meters, boolean updateViewScale) {
      if(!this.suppressUpdates) {
         this.suppressUpdates = true;
         this.getModel().setDistance(meters, updateViewScale);
         this.suppressUpdates = false;
      }

   }

   /**
    * Same guard pattern as applyDistance, around the model's height setter.
    */
   final void applyHeight(double meters, boolean pushWhereAppropriate) {
      if(!this.suppressUpdates) {
         this.suppressUpdates = true;
         this.getModel().setHeight(meters, pushWhereAppropriate);
         this.suppressUpdates = false;
      }

   }

   /**
    * Same guard pattern as applyDistance, around the model's offset setter.
    */
   final void applyOffset(double meters, boolean pushWhereAppropriate) {
      if(!this.suppressUpdates) {
         this.suppressUpdates = true;
         this.getModel().setOffset(meters, pushWhereAppropriate);
         this.suppressUpdates = false;
      }

   }

   /**
    * Unlike the other apply methods, this one does not set the guard, so callbacks during setWidth
    * are not suppressed. It still skips the call while the guard is set elsewhere.
    */
   final void applyWidth(double widthMeters, boolean pushWhereAppropriate) {
      if(!this.suppressUpdates) {
         this.getModel().setWidth(widthMeters, pushWhereAppropriate);
      }

   }

   /**
    * Walks provider, session, canvas, current item and view settings, returning silently at the
    * first null. Only a complete chain reaches writeSettings, and the guard blocks the whole path
    * while controls are being loaded.
    */
   final void pushSettings() {
      if(!this.suppressUpdates) {
         if(this.project == null) {
            return;
         }

         ModelProvider provider = this.project.getModelProvider();
         ModelSession session = provider != null ? provider.getModelSession() : null;
         if(session == null) {
            return;
         }

         Canvas canvas = session.getCanvas();
         if(canvas == null) {
            return;
         }

         CampaignItem item = canvas.getCurrentItem();
         if(item == null) {
            return;
         }

         ViewSettings settings = item.getViewSettings();
         if(settings == null) {
            return;
         }

         this.writeSettings(item, settings);
      }

   }

   /**
    * Copies each control into the item's view settings, converting slider units to metres, then
    * refreshes canvases through applyToOthers. Any exception is logged at debug level and abandons
    * the remaining writes and the refresh.
    */
   private void writeSettings(CampaignItem item, ViewSettings settings) {
      if(!this.suppressUpdates) {
         try {
            if(settings != null) {
               boolean first = this.firstModeButton.isSelected();
               boolean second = this.secondModeButton.isSelected();
               // Mode encoding: the first mode sets enabled, the second sets hidden, and the third
               // clears both; refreshSliders decodes them in the same order. Active is cleared on
               // every write.
               settings.setEnabled(first);
               settings.setHidden(second);
               settings.setActive(false);
               settings.setIndex(this.unitsCombo.getSelectedIndex());
               // The slider holds centimetres, so 150 becomes 1.5 m.
               float spacingCm = (float)this.spacingSlider.getValue();
               settings.setScale(new Conversion(LengthUnit.CENTIMETER, spacingCm).convertTo(LengthUnit.METRE).floatValue());
               // Decimetres to metres, so 25 becomes 2.5 m, the same text the slider's formatter
               // shows.
               float distanceDm = (float)this.distanceSlider.getValue();
               settings.setMargin(new Conversion(LengthUnit.DECIMETER, distanceDm).convertTo(LengthUnit.METRE).floatValue());
               float elevationM = (float)this.elevationSlider.getValue();
               settings.setFontSize(new Conversion(LengthUnit.METRE, elevationM).floatValue());
               // Slider 5 gives 50 cm, stored as 0.5 m.
               float sizeCm = (float)(this.detailSlider.getValue() * 10);
               settings.setThreshold(new Conversion(LengthUnit.CENTIMETER, sizeCm).convertTo(LengthUnit.METRE).floatValue());
               float depthCm = (float)this.heightSlider.getValue();
               // Opacity is fixed at 1.0 regardless of any control.
               settings.setOpacity(1.0F);
               settings.setDepth(new Conversion(LengthUnit.CENTIMETER, depthCm).convertTo(LengthUnit.METRE).floatValue());
               float weightCm = (float)this.thicknessSlider.getValue();
               settings.setWeight(new Conversion(LengthUnit.CENTIMETER, weightCm).convertTo(LengthUnit.METRE).floatValue());
               // Slider 3 gives 600 cm, stored as 6 m.
               float heightCm = (float)(this.offsetSlider.getValue() * 200);
               settings.setHeight(new Conversion(LengthUnit.CENTIMETER, heightCm).convertTo(LengthUnit.METRE).floatValue());
               settings.setLabel(this.styleCombo.getSelectedFontName());
               // Bit mask: the first box adds 1 and the second adds 2, so both together give 3 and
               // neither gives 0.
               int dims = 0;
               if(this.bitOneBox.isSelected()) {
                  ++dims;
               }

               if(this.bitTwoBox.isSelected()) {
                  dims += 2;
               }

               settings.setCount(dims);
               this.applyToOthers();
            }
         } catch (Exception e) {
            Log.logger.debug(Log.wrapException(e));
         }

      }
   }

   /**
    * Refreshes layouts only when the session's current canvas is its primary canvas. In that case,
    * each target whose layer canvas shows the same current item is refreshed as well, and targets
    * without a layer are skipped.
    */
   private void applyToOthers() {
      if(this.project == null) {
         return;
      }

      ModelProvider provider = this.project.getModelProvider();
      ModelSession session = provider != null ? provider.getModelSession() : null;
      if(session == null) {
         return;
      }

      Canvas canvas = session.getCanvas();
      CampaignItem item = canvas.getCurrentItem();
      if(item == null) {
         return;
      }

      if(canvas == session.getPrimaryCanvas()) {
         canvas.refreshLayout();
         Iterator iterator = this.getModel().getTargets().iterator();

         while(iterator.hasNext()) {
            CursorTarget target = (CursorTarget)iterator.next();
            LayerItem layer = target.getLayer();
            if(layer != null) {
               Canvas targetCanvas = layer.getCanvas();
               if(targetCanvas.getCurrentItem() == item) {
                  targetCanvas.refreshLayout();
               }
            }
         }
      }

   }

   /**
    * The step is the chosen image side divided by 70, truncated and capped at 100. With no image,
    * 1000 is used, which gives 14. A 4000-pixel side gives 57, and an 8000-pixel side gives 114,
    * which is capped to 100. The height is used when it exceeds the width only while the table is
    * null.
    */
   public int computeStepSize(CampaignItem item) {
      String[] strings = getStringTable();
      float maxDim = 1000.0F;
      if(item.hasImage() && item.getImage() != null) {
         String src = item.getImage().getPath();
         // The file path is resolved against the item's working directory, and only its pixel
         // dimensions are read.
         Dimension dims = ImageWriter.readDimensions(item.getWorkingDir().resolve(src).toFile());
         if(dims.height > dims.width) {
            maxDim = (float)dims.height;
            if(strings != null) {
               maxDim = (float)dims.width;
            }
         } else {
            maxDim = (float)dims.width;
         }
      }

      int step = (int)(maxDim / 70.0F);
      if(step > 100) {
         step = 100;
      }

      return step;
   }

   /**
    * Maps an entry name to a width. Some names give half of baseWidth by integer division, so 101
    * gives 50, one gives triple, and the rest, including unmatched names, give baseWidth. When the
    * table is set, the mapping is ignored and baseWidth is returned.
    */
   public int computeSizeFor(String entryName, int baseWidth) {
      String[] strings = getStringTable();
      int half = baseWidth / 2;
      int size = baseWidth;
      // Hash cases only pre-filter; each case confirms the match with equals before changing the
      // size.
      switch(entryName.hashCode()) {
         case -844695162:
            if(entryName.equals(labelStrings[156])) {
               size = baseWidth;
            }
            break;
         case 70682265:
            if(entryName.equals(labelStrings[43])) {
               size = half;
            }
            break;
         case 240797179:
            if(entryName.equals(labelStrings[3])) {
               size = baseWidth * 3;
            }
            break;
         case 983090333:
            if(entryName.equals(labelStrings[107])) {
               size = half;
            }
            break;
         case 1535055818:
            if(entryName.equals(labelStrings[61])) {
               size = half;
            }
            break;
         case 1553671612:
            if(entryName.equals(labelStrings[26])) {
               size = half;
            }
            break;
         case 1764510356:
            if(entryName.equals(labelStrings[7])) {
               size = half;
            }
            break;
         case 2076649480:
            if(entryName.equals(labelStrings[121])) {
               size = baseWidth;
            }
            break;
         default:
            break;
      }

      return strings == null ? size : baseWidth;
   }

   /**
    * Fills the grid-tab sliders from the model's settings under the guard. Minimum scale and
    * opacity are stored as fractions and scaled by 100, so 0.35 gives 35, and zoom values are
    * clamped to the slider maxima. A missing key or a non-Double value throws, is logged at debug
    * level and skips the remaining reads. The guard is cleared in finally before refreshSliders,
    * which would otherwise do nothing.
    */
   public void loadFromModel() {
      try {
         this.suppressUpdates = true;
         PropertyMap settings = this.getModel().getSettings();
         double scaleValue = (Double)settings.get(labelStrings[74]);
         this.getModel().setScaleValue(scaleValue, false);
         double minScale = (Double)this.getModel().getSettings().get(labelStrings[42]) * 100.0D;
         this.minScaleSlider.setValue((int)minScale);
         double opacity = (Double)this.getModel().getSettings().get(labelStrings[54]) * 100.0D;
         this.opacitySlider.setValue((int)opacity);
         double maxZoom = Math.min(((Double)this.getModel().getSettings().get(labelStrings[8])).doubleValue(), Preferences.getSecondaryLimit());
         this.maxZoomSlider.setValue((int)maxZoom);
         double minZoom = Math.min(((Double)this.getModel().getSettings().get(labelStrings[88])).doubleValue(), Preferences.getPrimaryLimit());
         this.minZoomSlider.setValue((int)minZoom);
      } catch (Exception e) {
         Log.logger.debug(Log.wrapException(e));
      } finally {
         this.suppressUpdates = false;
      }

      this.refreshSliders();
   }

   /**
    * Unregisters from the model before disposing, so the model stops notifying a closed dialog.
    */
   @Override
   public void dispose() {
      this.getModel().removeListener(this);
      super.dispose();
   }

   /**
    * With the table null, showing reloads values from the model before the window appears and then
    * registers the dialog as a listener. Hiding always removes it.
    */
   @Override
   public void setVisible(boolean visible) {
      String[] strings = getStringTable();

      register:
      {
         if(visible) {
            this.loadFromModel();
            this.getModel().addListener(this);
            if(strings == null) {
               break register;
            }
         }

         this.getModel().removeListener(this);
      }

      super.setVisible(visible);
   }

   /**
    * The reverse of writeSettings. It reads the global ViewSettings instance, converts each value
    * back to its slider's unit with rounding, then selects the mode button from the current item's
    * view settings. It runs under the guard so pushSettings does nothing while the sliders change,
    * and it returns at once if the guard is already set.
    */
   private void refreshSliders() {
      if(!this.suppressUpdates) {
         this.suppressUpdates = true;

         try {
            int entryIndex = 0;
            ModelSession session = this.getModel().getActiveModelSession();
            // Without a session or a current entry, the units combo goes to index 0.
            if(session != null && session.getCanvas().getCurrentEntry() != null) {
               entryIndex = session.getCanvas().getCurrentEntry().getIndex();
            }

            this.unitsCombo.setSelectedIndex(entryIndex);
            float scale = ViewSettings.getInstance().getScale();
            int scaleCm = Math.round(new Conversion(LengthUnit.METRE, scale).convertTo(LengthUnit.CENTIMETER).floatValue());
            this.spacingSlider.setValue(scaleCm);
            float margin = ViewSettings.getInstance().getMargin();
            int marginDm = Math.round(new Conversion(LengthUnit.METRE, margin).convertTo(LengthUnit.DECIMETER).floatValue());
            this.distanceSlider.setValue(marginDm);
            float fontSize = ViewSettings.getInstance().getFontSize();
            int fontSizeM = Math.round(new Conversion(LengthUnit.METRE, fontSize).floatValue());
            this.elevationSlider.setValue(fontSizeM);
            float depth = ViewSettings.getInstance().getDepth();
            int depthCm = Math.round(new Conversion(LengthUnit.METRE, depth).convertTo(LengthUnit.CENTIMETER).floatValue());
            this.heightSlider.setValue(depthCm);
            float height = ViewSettings.getInstance().getHeight();
            int heightCm = Math.round(new Conversion(LengthUnit.METRE, height).convertTo(LengthUnit.CENTIMETER).floatValue());
            // Integer division truncates: 6 m gives 600 cm and 3, but 7 m gives 700 cm and still
            // 3.
            this.offsetSlider.setValue(heightCm / 200);
            float threshold = ViewSettings.getInstance().getThreshold();
            int thresholdCm = Math.round(new Conversion(LengthUnit.METRE, threshold).convertTo(LengthUnit.CENTIMETER).floatValue());
            // 0.55 m becomes 55 cm, then 5 after dividing by 10.
            this.detailSlider.setValue(thresholdCm / 10);
            // With the table null, enabled selects the first button, otherwise hidden selects the
            // second, otherwise the third. An empty Optional leaves the current selection
            // untouched.
            this.findViewSettings().ifPresent((settings) -> {
               boolean enabled = settings.isEnabled();
               String[] strings = getStringTable();
               boolean hidden = settings.isHidden();
               if(enabled) {
                  this.firstModeButton.setSelected(true);
                  if(strings == null) {
                     return;
                  }
               }

               if(hidden) {
                  this.secondModeButton.setSelected(true);
                  if(strings == null) {
                     return;
                  }
               }

               this.thirdModeButton.setSelected(true);
            });
         } finally {
            this.suppressUpdates = false;
         }

      }
   }

   /**
    * Empty when any link from provider to view settings is null; this is the same chain that
    * pushSettings checks step by step.
    */
   private Optional<ViewSettings> findViewSettings() {
      return Optional.ofNullable(this.project.getModelProvider()).map(ModelProvider::getModelSession).map(ModelSession::getCanvas).map(Canvas::getCurrentItem).map(CampaignItem::getViewSettings);
   }

   /**
    * Ignores the event and reports only whether this window is currently the active one.
    */
   @Override
   public boolean isDialogActive(KeyEvent event) {
      return this.isActive();
   }

   /** The values the dialog shows and edits: its model's settings. */
   public PropertyMap getValues() {
      return this.getModel().getSettings();
   }

   /**
    * The table is static, so setting it switches the alternate branches in every dialog, including
    * ones already open.
    */
   public static void setStringTable(String[] table) {
      stringTable = table;
   }

   public static String[] getStringTable() {
      return stringTable;
   }
}
