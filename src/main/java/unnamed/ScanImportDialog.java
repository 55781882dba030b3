/*
 * Swing dialog that gathers what a ScanSession needs to import a scan image: source image, store
 * name, coordinates, image size, notes, output path and the scan it belongs to. The constructor
 * builds the panels in a fixed order and then shows the dialog. Every edit runs through
 * validateInputs, which copies values into the session and enables OK only when the inputs are
 * complete. In a fixed session the first OK press starts an asynchronous load (applyType,
 * loadAsync, onLoaded, updateFields) and a later press saves through finish and completeSave,
 * which closes the dialog and passes any pending ScanRequest to the Workspace. setMode locks the
 * controls while a load or save runs.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.image.ImageSize;
import app.image.ImageFactory;

import app.spatial.FeatureFlag;
import app.spatial.ScanSession;

import geometry.Bounds2;
import geometry.Matrix2;
import geometry.Point33;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 *
 * Import dialog for scan images
 */
public class ScanImportDialog extends JDialog implements KeyHandler
{
   private static final long serialVersionUID = 2980663771578329442L;
   /**
    * Table of text used for labels, layout constraints, message keys and file dialog modes, filled
    * once when the class loads and read by index throughout.
    */
   private static final String[] strings;

   /**
    * Fills the table from two encoded blocks; the second block starts at the index returned by the
    * first call, so the two blocks occupy consecutive slots.
    */
   static
   {
      String[] table = new String[115];
      int count = unpackStrings("", 16, 98, table, 0);
      unpackStrings("", 27, 81, table, count);
      strings = table;
   }

   /**
    * Root panel for all sections; each build method adds its section here with a layout
    * constraint.
    */
   private final JPanel contentPanel = new DialogPanel(this);
   @NonNull
   private final ScanSession session;
   private int dialogHeight = 450;
   private int dialogWidth = 400;
   private int viewWidth = 800;
   /**
    * The three coordinate values shown in coordFields; validateInputs parses the fields into it,
    * updateFields overwrites it from the processor transform, and getAngles wraps it for
    * applyTransform.
    */
   private double[] rotation = { 0, 0, 0 };
   /**
    * Fixed value used for the distance text in buildRotationPanel and for the rotation about Z in
    * applyTransform; nothing in this class changes it.
    */
   double angle = Math.PI;
   private JButton pickButton;
   private JButton chooseButton;
   private JButton okButton;
   private JButton runButton;
   private JComboBox<Path> scanCombo;
   private JPanel topPanel;
   private JPanel bottomPanel;
   JPanel rotationPanel;
   private JLabel notesLabel;
   private JLabel outputLabel;
   private JLabel distanceLabel;
   JTextField pathField;
   private JTextField locationField;
   private JTextField nameField;
   private JTextField[] coordFields = new JTextField[3];
   private JTextField outputField;
   private JTextArea notesArea;
   private ImagePanel viewPanel;
   @NonNull
   private ProcessResult result;
   private File imageFile = null;
   protected JButton measureButton;
   private JButton resetButton;
   private JCheckBox applyCheck;
   /**
    * Progress of a fixed-session import: 2 means a load for the selected size succeeded and OK
    * will save; lower values mean OK still has to load first.
    */
   private int stage = 0;
   private JComboBox<String> typeCombo;
   private MouseAdapter mouseHandler;
   /**
    * Set once the image view has been added to the east side of the content pane, so later images
    * reuse the same panel.
    */
   private boolean viewAttached = false;
   private File lastDir = Paths.get(strings[83]).toFile();
   private JButton addButton;
   private Dataset selectedScan;
   Annotation2 marker;
   /**
    * Index into session.getDatasets() of the chosen scan, updated by the combo listener and
    * selectScan; -1 means nothing is selected.
    */
   private int selectedIndex;
   private final DropTarget dropTarget = new FileDropTarget(this);
   private final InputVerifier verifier = new ScanInputVerifier(this);
   private static final FileNameExtensionFilter fileFilter = new FileNameExtensionFilter(
         strings[56], "jpg", "jpeg", "png", "tif", "tiff");
   private JCheckBox keepCheck;
   /**
    * Pending insertion request opened or completed after a successful save; null unless the
    * request constructor was used.
    */
   private ScanRequest request;

   /**
    * Unpacks one block of length-prefixed encoded strings into the table
    *
    * @param packed The encoded block
    * @param firstLength The length of the first entry
    * @param key The block key
    * @param table The string table
    * @param index The first table index to fill
    * @return The next free table index
    */
   private static int unpackStrings(String packed, int firstLength, int key, String[] table, int index)
   {
      // An empty block fills every remaining slot from index to the end with empty strings and
      // reports the table as full.
      if (packed.isEmpty()) { java.util.Arrays.fill(table, index, table.length, ""); return table.length; }
      // Each entry is a run of characters whose length is given by the preceding length character;
      // only the first entry's length comes from the parameter.
      int length = firstLength;
      int pos = 0;
      while (true)
      {
         char[] chars = packed.substring(pos, pos + length).toCharArray();
         int i = 0;
         do
         {
            int mask;
            // The mask cycles through seven values by position within the entry, so position 7
            // reuses the mask of position 0; each character is XORed with both the block key and
            // that mask.
            switch (i % 7)
            {
               case 0:
                  mask = 28;
                  break;
               case 1:
                  mask = 21;
                  break;
               case 2:
                  mask = 119;
                  break;
               case 3:
                  mask = 76;
                  break;
               case 4:
                  mask = 27;
                  break;
               case 5:
                  mask = 46;
                  break;
               default:
                  mask = 104;
                  break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
            i++;
         }
         while (i < chars.length);
         // Interning lets identical table entries share one String instance.
         table[index++] = new String(chars).intern();
         pos += length;
         // The block ends when the position reaches its end; otherwise the next character is read
         // as the length of the following entry.
         if (pos >= packed.length()) return index;
         length = packed.charAt(pos);
         pos++;
      }
   }

   /**
    * Key press callback
    *
    * @param event The key event
    */
   @Override
   public boolean handleKey(KeyEvent event)
   {
      // While the dialog is inactive the key is reported as not handled so other windows can
      // receive it; while active every key is consumed, and Escape cancels as the Cancel button
      // does.
      if (!isActive()) return false;
      if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
      {
         finish(false);
      }
      return true;
   }

   /**
    * Wraps the current coordinate values; applyTransform converts the result from view coordinates
    * before using it as the translation.
    */
   public Point33 getAngles()
   {
      return new Point33(rotation);
   }

   /**
    * Create the dialog and parent form
    *
    * @param parent The parent form
    */
   public ScanImportDialog(@Nullable Frame parent, Matrix2 transform, SceneType type,
         @Nullable Dataset scan, String storeID)
   {
      // The dialog is not modal; the title is set later by updateTitle.
      super(parent, "", false);
      // The session is rooted at the preselected scan's location, or at the active session's
      // location when no scan is given, and starts at the 8K image size.
      session = ScanSession.create(scan != null ? scan.getLocation() : Session.getActive().getLocation(), transform, type,
            ImageSize._8K, storeID, false, false);
      contentPanel.setPreferredSize(new Dimension(dialogWidth, dialogHeight));
      contentPanel.setMinimumSize(new Dimension(dialogWidth, dialogHeight));
      selectedScan = scan;
      // Until a load finishes the result is UNKNOWN, so updateFields does not show an image from
      // it.
      result = ProcessResult.of(CompileResult.UNKNOWN);
      setMinimumSize(new Dimension(dialogWidth + 10, dialogHeight));
      updateTitle(type);
      getContentPane().setLayout(new BorderLayout());
      contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      getContentPane().add(contentPanel, BorderLayout.CENTER);
      contentPanel.setLayout(new MigLayout("", strings[106], strings[60]));
      // The build order matters: buildRotationPanel enables measureButton from buildCoordFields,
      // updateOkText in buildButtonPanel reads applyCheck from buildRotationPanel, and
      // updateFields needs the fields and combos created by all of them.
      buildInfoPanel();
      buildOutputPanel();
      buildCoordFields();
      viewPanel = new ImagePanel(null, "", strings[2], new Color(128, 128, 128));
      viewPanel.setPreferredSize(new Dimension(viewWidth, dialogHeight));
      buildRotationPanel();
      buildButtonPanel();
      // The only call with prompt set, so the name check and initial name, size and path are
      // applied just once.
      updateFields(true);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setLocationRelativeTo(getParent());
      // Showing the dialog also registers it with the Workspace through the overridden setVisible.
      setVisible(true);

   }

   /**
    * Create the dialog without a preselected scan
    *
    * @param parent Parent form
    * @param transform The scan transform
    * @param type The scene type
    * @param storeID The store id
    */
   public ScanImportDialog(Frame parent, Matrix2 transform, SceneType type, String storeID)
   {
      // Passes no preselected scan, so the session location comes from the active session.
      this(parent, transform, type, null, storeID);
   }

   /**
    * Sets up deferred feature insertion
    *
    * @param frame The form
    * @param cloud The transform
    * @param request The pending insertion request that will be activated after the dialog is closed
    */
   public ScanImportDialog(Frame frame, Matrix2 cloud, ScanRequest request)
   {
      // The delegated constructor already builds and shows the dialog, so request is still null
      // during construction; it is read only when a save completes.
      this(frame, cloud, SceneType.POI, null, request.getStoreId());
      this.request = request;
   }

   /**
    * @return the dialog host form
    */
   @NonNull
   private Workspace getDialogManager()
   {
      // The Workspace singleton that tracks open dialogs and opens requests.
      return Workspace.get();
   }

   /**
    * Set the dialog title for the scene type
    * @param type The scene type
    */
   private void updateTitle(SceneType type)
   {
      String text;
      // VIRTUAL and POI have their own titles; every other scene type shares a third one.
      switch(type)
      {
         case VIRTUAL:
            text = strings[73];
            break;
         case POI:
            text = strings[67];
            break;
         default:
            text = strings[71];
            break;
      }
      setTitle(Messages2.get(text));
   }

   /**
    * Build the info panel
    */
   private void buildInfoPanel()
   {
      topPanel = new JPanel();
      topPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
            Messages2.get(strings[66]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
      contentPanel.add(topPanel, strings[114]);
      topPanel.setLayout(new MigLayout("", strings[30], strings[107]));

      // A fixed session labels the path with a table entry taken as is rather than a looked-up
      // message.
      String pathLabel = session.isFixed() ? strings[15] : Messages2.get(strings[42]);
      SceneType type = getSceneType();
      // POI imports have no source image, so the path field and pick button are left null; later
      // code checks pathField and pickButton for null before using them.
      if (type != SceneType.POI)
      {
         JLabel label = new JLabel(pathLabel);
         topPanel.add(label, strings[50]);
         pathField = new JTextField();
         pathField.setToolTipText(Messages2.get(strings[39]));
         pathField.setDropTarget(dropTarget);
         pathField.setInputVerifier(verifier);
         pathField.setFont(new Font(strings[17], Font.PLAIN, 11));
         pathField.setColumns(10);
         // The path cannot be typed; it is filled by the drop target or by setImage after a file
         // is picked, and the document listener reacts to those changes.
         pathField.setEditable(false);
         topPanel.add(pathField, strings[11]);
         pathField.getDocument().addDocumentListener(new PathDocumentListener(this));

         pickButton = createPickButton();
         topPanel.add(pickButton, strings[90]);
      }

      JLabel label = new JLabel(Messages2.get(strings[96]));
      topPanel.add(label, strings[81]);
      locationField = new JTextField(session.getDirectory().toString());
      locationField.setToolTipText(Messages2.get(strings[25]));
      locationField.setEditable(false);
      locationField.setFont(new Font(strings[58], Font.PLAIN, 11));
      locationField.setColumns(10);
      topPanel.add(locationField, strings[3]);

      JLabel nameLabel = new JLabel(Messages2.get(strings[70]));
      topPanel.add(nameLabel, strings[37]);
      nameField = new JTextField("");
      topPanel.add(nameField, strings[24]);
      nameField.setInputVerifier(verifier);
      nameField.setFont(new Font(strings[58], Font.PLAIN, 11));
      nameField.setColumns(10);

      // POI imports get a keep checkbox, selected by default, instead of the image size combo, so
      // typeCombo stays null for them; completeSave reads the checkbox to decide whether the
      // request is opened.
      if (type == SceneType.POI)
      {
         keepCheck = new JCheckBox(Messages.format(strings[32]));
         topPanel.add(keepCheck, strings[20]);
         keepCheck.setSelected(true);
         return;
      }

      JLabel typeLabel = new JLabel(strings[85]);
      topPanel.add(typeLabel, strings[20]);
      // The combo lists ImageSize labels, and getSelectedType maps its selected index back to
      // ImageSize.values(), so both must be in the same order.
      typeCombo = new JComboBox<>(ImageSize.labels());
      typeCombo.setToolTipText(Messages2.get(strings[93]));
      topPanel.add(typeCombo, strings[48]);
   }

   /**
    * Build the output dialog panel
    */
   private void buildOutputPanel()
   {
      bottomPanel = new JPanel();
      bottomPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
            Messages2.get(strings[74]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
      contentPanel.add(bottomPanel, strings[87]);
      bottomPanel.setLayout(new MigLayout("", strings[110], strings[5]));

      notesLabel = new JLabel(Messages2.get(strings[8]));
      bottomPanel.add(notesLabel, strings[36]);
      notesArea = new JTextArea();
      bottomPanel.add(notesArea, strings[33]);

      outputLabel = new JLabel(Messages2.get(strings[34]));
      bottomPanel.add(outputLabel, strings[105]);
      outputField = new JTextField();
      bottomPanel.add(outputField, strings[92]);
      outputField.setColumns(10);

      chooseButton = createChooseButton();
      bottomPanel.add(chooseButton, strings[6]);
   }

   /**
    * Build the coordinate fields panel
    */
   private void buildCoordFields()
   {
      // Starts from the locale's number format but replaces its symbols with a copy whose decimal
      // separator is '.', so the coordinate fields read and write a point as decimal separator.
      DecimalFormat numFormat = (DecimalFormat)NumberFormat.getNumberInstance(Locale.getDefault());
      DecimalFormatSymbols dfs = new DecimalFormatSymbols();
      dfs.setDecimalSeparator('.');
      numFormat.setDecimalFormatSymbols(dfs);
      for (int i = 0; i < 3; i++)
         coordFields[i] = new JFormattedTextField(numFormat);

      JPanel fieldPanel = new JPanel();
      fieldPanel.setLayout(new MigLayout("", strings[28], strings[31]));
      fieldPanel.add(new JLabel(Messages2.get(strings[63])), strings[81]);
      fieldPanel.add(coordFields[0], strings[45]);
      fieldPanel.add(new JLabel(Messages2.get(strings[44])), strings[37]);
      fieldPanel.add(coordFields[1], strings[108]);
      fieldPanel.add(new JLabel(Messages2.get(strings[112])), strings[104]);
      fieldPanel.add(coordFields[2], strings[64]);
      fieldPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
            Messages2.get(strings[47]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
      measureButton = new JButton(Messages2.get(strings[43]));
      fieldPanel.add(measureButton, strings[95]);
      // The measure button reads a pose from a chosen file through chooseFiles rather than
      // measuring in the view.
      measureButton.addActionListener(actionEvent -> chooseFiles());
      fieldPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
            Messages2.get(strings[12]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
      contentPanel.add(fieldPanel, strings[52]);
   }

   /**
    * Select scan files using a dialog
    */
   private void chooseFiles()
   {
      // Uses the JavaFX-style file dialog helper with a single extension filter; a cancelled
      // dialog or empty path leaves the session unchanged.
      var files = new ArrayList<ExtensionFilter>();
      files.add(new ExtensionFilter(strings[99], strings[4]));
      FileDialogResult result = FileDialogs.show(FileChooserMode.OPEN_MULTIPLE, null, files);
      if (result == null || !result.isApproved()) return;
      Path selectedFile = result.getFile().toPath();
      if (CollectionUtil.isNullOrEmpty(selectedFile)) return;
      // The pose read from the file is combined with the base transform and its inverse, in the
      // order base, pose, inverse, before being stored as the session transform.
      Matrix2 pose = Angles.readTransform(selectedFile);
      Matrix2 base = AppContext5.getBaseTransform(null, Session.getContext(), true);
      Matrix2 inverse = Angles.inverse(base);
      Matrix2 combined = Angles.multiply(new Matrix2[] { base, pose, inverse });
      session.setTransform(combined);
      // The coordinates are redisplayed without the first-time prompt, and refresh drops a
      // completed load back to stage 1 so OK loads again with the new transform.
      updateFields(false);
      refresh();
   }

   /**
    * Build the rotation panel
    */
   private void buildRotationPanel()
   {
      boolean fixed = session.isFixed();
      rotationPanel = new JPanel();
      rotationPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
            Messages2.get(strings[46]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
      contentPanel.add(rotationPanel, strings[91]);
      rotationPanel.setLayout(new MigLayout("", strings[79], strings[51]));
      String text = fixed ? "" : Messages2.get(strings[109]);
      // The local label is only the caption; the field with the same name holds the formatted
      // distance that validateInputs checks.
      JLabel distanceLabel = new JLabel(text);
      distanceLabel.setEnabled(!fixed);
      rotationPanel.add(distanceLabel, strings[27]);

      this.distanceLabel = new JLabel("");
      this.distanceLabel.setEnabled(!fixed);
      rotationPanel.add(this.distanceLabel, strings[97]);
      // For scene types other than VIRTUAL and POI this fills the distance label, which
      // validateInputs requires to be non-empty.
      showDistance(VectorMath.toDistance(angle));

      JLabel offsetLabel = new JLabel(Messages2.get(strings[88]));
      rotationPanel.add(offsetLabel, strings[10]);
      applyCheck = new JCheckBox(Messages2.get(strings[38]), true);
      applyCheck.setToolTipText(Messages2.get(strings[78]));
      // The apply option and the measure and add buttons are usable only in fixed sessions.
      applyCheck.setEnabled(fixed);
      applyCheck.addActionListener(ActionEvent -> refresh());
      applyCheck.setSelected(true);
      rotationPanel.add(applyCheck, strings[13]);
      addButton = new JButton(Messages2.get(strings[65]));
      // The color dialog is parented to this dialog's window, and a confirmed change requires a
      // new load before saving.
      addButton.addActionListener(event -> {
         Window window = SwingUtilities.getWindowAncestor(this);
         if (ColorDialog.show(window, FeatureFlag.VIRTUAL, false)) refresh();
      });

      measureButton.setEnabled(fixed);
      addButton.setEnabled(fixed);
      rotationPanel.add(addButton, strings[86]);
      applyCheck.addActionListener(ActionEvent -> refresh());

      // The session's scan paths fill the combo; choosing one records its index and rechecks
      // whether OK may be enabled.
      setScanModel(new ScanComboModel(this, session.getScanPaths()));
      scanCombo.addActionListener(event -> {
         selectedIndex = ((JComboBox<?>)event.getSource()).getSelectedIndex();
         validateInputs();
      });
      rotationPanel.add(scanCombo, strings[40]);
   }

   /**
    * Sets the table model for the table view
    *
    * @param model The model containing the list of scans
    */
   protected void setScanModel(ScanComboModel model)
   {
      // Each call replaces the combo, so listeners and layout placement must be added after it, as
      // buildRotationPanel does.
      scanCombo = new JComboBox<>();
      scanCombo.setModel(model);
      scanCombo.setInputVerifier(verifier);
      int size = model.getSize();
      // With no scans the combo is left without a selection, which keeps OK disabled in
      // validateInputs.
      if (size == 0) return;
      if (selectedScan == null) scanCombo.setSelectedIndex(0);
      selectScan(selectedScan);
   }

   /**
    * Build the button panel
    */
   private void buildButtonPanel()
   {
      boolean fixed = session.isFixed();
      JPanel buttonPanel = new JPanel();
      contentPanel.add(buttonPanel, strings[84]);
      okButton = new JButton();
      okButton.setIcon(IconLoader.load(strings[102], strings[94], 12));
      updateOkText();
      // In a fixed session OK first loads at the chosen size and moves to stage 2 on success; only
      // a press at stage 2, or any press in a non-fixed session, saves.
      okButton.addActionListener(ActionEvent -> {
         if (fixed && stage < 2)
         {
            applyType(getSelectedType(), 2);
            return;
         }
         finish(true);
      });
      buttonPanel.add(okButton, strings[9]);
      runButton = new JButton(Messages.format(strings[80]));
      runButton.setIcon(IconLoader.load(strings[101], strings[23], 12));
      // Cancel; finish(false) closes the dialog unless the session still has pending work.
      runButton.addActionListener(ActionEvent -> finish(false));
      buttonPanel.add(runButton, strings[59]);
      resetButton = new JButton(Messages.format(strings[111]));
      resetButton.setToolTipText(Messages.format(strings[72]));
      resetButton.setIcon(IconLoader.load(strings[101], strings[62], 16));
      resetButton.setEnabled(fixed);
      // Reloads at 2K and moves to stage 1 on success, so a later OK still loads at the selected
      // size before saving.
      resetButton.addActionListener(event -> applyType(ImageSize._2K, 1));
      buttonPanel.add(resetButton);
   }

   /**
    * Steps the stage back and refreshes the OK button
    */
   private void refresh()
   {
      // Any changed option voids a completed load: stage 2 drops to 1 so OK loads again, while
      // lower stages stay as they are.
      if (stage >= 2) stage = 1;
      updateOkText();
   }

   /**
    * Updates the OK button text and passes the apply option to the session
    */
   private void updateOkText()
   {
      boolean fixed = session.isFixed();
      // Both branches pass the apply option to the session, so it is synchronised whenever the OK
      // text is refreshed.
      if (!fixed || stage == 2)
      {
         okButton.setText(Messages2.get(strings[82]));
         session.setApplyOffset(applyCheck.isSelected());
         return;
      }
      if (stage < 2) okButton.setText(strings[16]);
      session.setApplyOffset(applyCheck.isSelected());
   }

   /**
    * Configure the dialog buttons
    *
    * @param mode 0 when idle, 1 while loading, 2 while saving
    */
   private void setMode(int mode)
   {
      // While loading or saving the window cannot be closed and only the cancel button stays
      // usable; its text switches between the idle and busy forms.
      setDefaultCloseOperation(mode == 0 ? DISPOSE_ON_CLOSE : DO_NOTHING_ON_CLOSE);
      okButton.setEnabled(mode == 0);
      // addButton and typeCombo may be null: setMode can run before the rotation panel exists, and
      // POI dialogs have no size combo.
      if (addButton != null) addButton.setEnabled(mode == 0);
      if (typeCombo != null) typeCombo.setEnabled(mode == 0);
      applyCheck.setEnabled(mode == 0);
      resetButton.setEnabled(mode == 0);
      runButton.setText(Messages.format(mode == 0 ? strings[103] : strings[77]));
   }

   private ImageSize getSelectedType()
   {
      // Relies on the combo labels matching ImageSize.values() in order; with no selection the
      // index is -1.
      return ImageSize.values()[typeCombo.getSelectedIndex()];
   }

   /**
    * Stores the size before loading so the processing uses it; stage only advances when the load
    * succeeds and the session still has a processor.
    */
   private void applyType(ImageSize type, int stage)
   {
      session.setImageSize(type);
      loadAsync(type).thenAcceptAsync(task -> {
         if (session.getProcessor() == null) return;
         if (task.isSuccess()) this.stage = stage;
         updateOkText();
      });
   }

   /**
    * Runs the session processing while the dialog is busy
    *
    * @param type The image size
    */
   private CompletableFuture<ProcessResult> loadAsync(ImageSize type)
   {
      setMode(1);
      // The busy mode is set before processing starts and cleared in onLoaded when it finishes.
      return session.processAsync().thenApplyAsync(this::onLoaded);
   }

   private ProcessResult onLoaded(ProcessResult result)
   {
      // Back to idle, then the new result is stored so updateFields can show its image and
      // coordinates.
      setMode(0);
      this.result = result;
      updateFields(false);
      return result;
   }

   /**
    * Sets the translation fields and image view
    */
   private void updateFields(boolean prompt)
   {
      boolean fixed = session.isFixed();
      // 1 for POI imports, whose coordinates cannot be edited.
      int sceneType = getSceneType() == SceneType.POI ? 1 : 0;
      String storeName = session.getName();
      if (prompt)
      {
         checkName(false, storeName);
         // In a fixed session the shown path is the store name plus the processor's image
         // extension inside the session directory.
         Path matchFile = session.getDirectory().resolve(storeName + KernelProcessor.imageFormat.getExtension());
         nameField.setText(storeName);
         // In a fixed session the combo shows the session's size and any later change voids a
         // completed load; otherwise it is reset to the first entry and locked until setImage
         // picks a size.
         if (typeCombo != null) if (fixed)
         {
            typeCombo.setSelectedItem(session.getImageSize().getLabel());
            typeCombo.addActionListener(ActionEvent -> refresh());
         }
         else
         {
            typeCombo.setSelectedIndex(0);
            typeCombo.setEnabled(false);
         }
         if (pathField != null) pathField.setText(fixed ? matchFile.toString() : "");
      }
      if (pickButton != null) pickButton.setEnabled(!fixed);
      KernelProcessor process = session.getProcessor();
      if (process != null)
      {
         // The processor's transform applied to the origin gives the scene position, which is
         // converted to view coordinates and shown in the coordinate fields.
         Point33 center = new Point33();
         process.getTransform().transform(center);
         Point33 position = AppContext5.toView(center, (AppContext5)null, (InputSource2)null);
         rotation[0] = (float)position.x;
         rotation[1] = (float)position.y;
         rotation[2] = (float)position.z;
         // Only a successful result's image is shown, and without a new marker.
         BufferedImage image = result.isSuccess() ? result.getImage() : null;
         if (image != null) setImage(image, null, false);
         attachScan(center);
      }
      for (int i = 0; i < 3; i++)
      {
         // Double.toString gives text such as "0.0" for the initial zeros, which the fields'
         // format reads with its point separator.
         coordFields[i].setText(Double.toString(rotation[i]));
         coordFields[i].setInputVerifier(verifier);
         // Coordinates are editable only for non-fixed, non-POI imports.
         coordFields[i].setEnabled(!fixed && sceneType == 0);
      }
      validateInputs();
      pack();
   }

   /**
    * Attach a scan using provided cloud
    *
    * @param cloud Selects nearest scan
    */
   public boolean attachScan(Point33 cloud)
   {
      // Prefers the session's own dataset and falls back to the scan nearest to the point; an
      // already selected scan is never replaced, and the return value tells whether one was
      // attached.
      Dataset scan = session.getDataset();
      if (scan == null) scan = DatasetFinder.findNearest(cloud);
      if (selectedScan == null && scan != null)
      {
         selectedScan = scan;
         scanCombo.setSelectedItem(scan.getPath(false));
         return true;
      }
      return false;
   }

   /**
    * Restore the correct size of the dialog
    */
   final void resizeToFit()
   {
      // Keeps the current width and takes the layout's minimum height plus 35 pixels; the resize
      // is deferred to the event queue.
      Dimension sizeRequested = contentPanel.getLayout().minimumLayoutSize(contentPanel);
      sizeRequested.width = getSize().width;
      sizeRequested.height += 35;
      SwingUtilities.invokeLater(() -> setSize(sizeRequested));
   }

   /**
    * Enables the close button when input values are valid
    */
   final void validateInputs()
   {
      // Each coordinate field is parsed into the coordinate values; the first empty field disables
      // OK and stops parsing, so later values keep their old contents.
      boolean enabled = true;
      for (int i = 0; i < 3; i++)
      {
         String text = coordFields[i].getText();
         if (text.isEmpty())
         {
            enabled = false;
            break;
         }
         rotation[i] = IntParser.parse(text).doubleValue();
      }
      String text = nameField.getText();
      // POI dialogs have no path field, so a table entry stands in as the source to be checked.
      String source = pathField != null ? pathField.getText() : strings[35];
      Path filePath = Paths.get(source);
      // The typed name is passed to the session on every check, even when OK ends up disabled.
      session.setName(text);
      boolean valid = false;
      SceneType type = getSceneType();
      // VIRTUAL and POI imports need no distance; other types require the distance label to be
      // filled.
      if (type == SceneType.VIRTUAL || type == SceneType.POI)
         valid = true;
      else
      {
         String label = distanceLabel.getText();
         valid = !label.isEmpty();
      }
      // OK also needs a name, a non-empty source path and a selected scan.
      if (text.isEmpty() || !valid || filePath.toString().isEmpty()
            || CollectionUtil.isNullOrEmpty((Path)scanCombo.getSelectedItem()))
         enabled = false;
      okButton.setEnabled(enabled);
   }

   /**
    * Creates a new pick button instance
    *
    * @return the button
    */
   private JButton createPickButton()
   {
      JButton button = new JButton(strings[49]);
      button.setToolTipText(Messages2.get(strings[113]));
      button.addActionListener(event -> {
         // Opens the chooser in the mode passed here; showFileDialog compares the mode with table
         // entries to decide between loading an image and setting the output path.
         showFileDialog(event, Messages2.get(strings[14]), lastDir, strings[7]);
      });
      return button;
   }

   /**
    * Creates the button that chooses the output path
    *
    * @return the button
    */
   private JButton createChooseButton()
   {
      JButton button = new JButton(strings[75]);
      button.setToolTipText(Messages2.get(strings[61]));
      button.addActionListener(event -> {
         // Same chooser with a different title and mode.
         showFileDialog(event, Messages2.get(strings[100]), lastDir, strings[29]);
      });
      return button;
   }

   /**
    * Invokes the file dialog according to context
    *
    * @param event The calling event
    * @param title The dialog title value
    * @param folder The initial folder
    * @param mode Accept file or folder
    * @return False if a chosen image could not be loaded
    */
   private boolean showFileDialog(ActionEvent event, String title, File folder, String mode)
   {
      // Only files can be chosen; the image filter is added just for the image-loading mode, and
      // the all-files filter stays available.
      CustomFileChooser fileChooser = new CustomFileChooser(folder);
      fileChooser.setDialogTitle(title);
      fileChooser.setMultiSelectionEnabled(true);
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      if (mode.equals(strings[54])) fileChooser.addChoosableFileFilter(fileFilter);
      fileChooser.setAcceptAllFileFilterUsed(true);
      // On approval the first selected file is used; in image mode a failed load returns false
      // before lastDir is updated.
      if (fileChooser.showDialog(this, Messages2.get(strings[18])) == JFileChooser.APPROVE_OPTION)
      {
         File selectedFile = fileChooser.getSelectedFile();
         if (mode.equals(strings[54]))
         {
            if (!loadImageFile(selectedFile.toPath())) return false;
         }
         else if (mode.equals(strings[69]))
         {
            String absolutePath = selectedFile.getAbsolutePath();
            outputField.setText(absolutePath);
         }
         // The next chooser opens from the chosen file.
         lastDir = selectedFile;
      }
      return true;
   }

   /**
    * @param show The visibility condition
    */
   @Override
   public void setVisible(boolean show)
   {
      // Registration with the Workspace happens before the window is shown or hidden.
      Workspace manager = getDialogManager();
      if (show)
      {
         manager.addDialog(this);
      }
      else
         manager.removeDialog(this);
      super.setVisible(show);
   }

   /**
    * @param path The file path to be loaded
    * @return True if the file was loaded successfully
    */
   private boolean loadImageFile(Path path)
   {
      // Rejects an empty path before reading.
      if (CollectionUtil.isNullOrEmpty(path)) return false;
      BufferedImage image = ImageFactory.read(path).getImage();
      // Images at least as wide as the model's limit need the Workspace to allow large images and
      // are imported as UHD; narrower ones become PANO.
      if (image.getWidth() >= EntryModel.getLimit())
      {
         Workspace manager = getDialogManager();
         if (!manager.allowsLargeImages())
         {
            JOptionPane.showMessageDialog(this, strings[26], strings[98],
                  JOptionPane.INFORMATION_MESSAGE);
            return false;
         }
         session.setType(SceneType.UHD);
      }
      else
         session.setType(SceneType.PANO);
      // A newly loaded image always gets a fresh marker.
      return setImage(image, path, true);
   }

   /**
    * @return The scene type enumerator value
    */
   SceneType getSceneType()
   {
      // Reads the type from the session, so changes made by loadImageFile are seen at once.
      return session.getType();
   }

   /**
    * Set the view image
    *
    * @param image The image
    * @param path The image file, or null
    * @param replace True to place a new marker on the image
    * @return True if the image was accepted
    */
   private boolean setImage(@Nullable BufferedImage image, @Nullable Path path, boolean replace)
   {
      // The image is stored in the result and the file recorded before the session checks it, so a
      // rejected image still replaces the stored one.
      if (image == null) return false;
      if (path != null) imageFile = path.toFile();
      result.setImage(image);
      if (!ScanSession.isValidImage(image))
      {
         JOptionPane.showMessageDialog(this, strings[22], strings[0],
               JOptionPane.INFORMATION_MESSAGE);
         return false;
      }
      // The first accepted image adds the view on the east and raises the minimum width to view
      // width plus form width, 800 + 400 = 1200.
      if (!viewAttached)
      {
         viewPanel.setSize(viewWidth, getHeight());
         setMinimumSize(new Dimension(viewWidth + dialogWidth, dialogHeight));
         getContentPane().add(viewPanel, BorderLayout.EAST);
         viewAttached = true;
      }
      viewPanel.setImage(ImagePanel.matToImage(ImageUtil.toMat(image)));
      if (replace)
      {
         // The new marker is centred with integer division, so a 4000 by 2001 image gets a marker
         // at 2000, 1000.
         if (marker != null) viewPanel.clearShapes();
         marker = new Annotation2(image);
         marker.setPosition(new Bounds2(image.getWidth() / 2, image.getHeight() / 2));
         viewPanel.insertShape(0, marker, true);
         // The previous mouse handler is removed before a new one is created for this image; the
         // view inserts the marker as its first shape.
         if (mouseHandler != null) viewPanel.removeMouseListener(mouseHandler);
         mouseHandler = new ImageMouseHandler(this, image);
      }
      else
      {
         marker = null;
         viewPanel.clearShapes();
         mouseHandler = null;
      }
      viewPanel.addMouseListener(mouseHandler);
      // In a non-fixed session the file name without extension becomes the store name, for example
      // hall for /scans/hall.jpg, and the size combo follows from the image height.
      if (!session.isFixed())
      {
         String base = FilenameUtils.getBaseName(path.getFileName().toString());
         nameField.setText(base);
         int type = PatchOrigin.forHeight(result.getImage().getHeight()).ordinal() - 1;
         typeCombo.setSelectedIndex(type);
         pathField.setText(path.toString());
      }
      validateInputs();
      setLocationRelativeTo(getParent());
      revalidate();
      pack();
      return true;
   }

   /**
    * Convert the distance to a string
    *
    * @param distance The distance to be shown
    */
   private void showDistance(double distance)
   {
      if (getSceneType() == SceneType.VIRTUAL || getSceneType() == SceneType.POI) return;
      // Always two fraction digits with the separator shown, so 3.14159 becomes 3.14, followed by
      // a suffix from the table.
      DecimalFormat df = new DecimalFormat();
      df.setMaximumFractionDigits(2);
      df.setMinimumFractionDigits(2);
      df.setDecimalSeparatorAlwaysShown(true);
      String display = df.format(distance);
      if (distanceLabel != null) distanceLabel.setText(display + strings[1]);
   }

   /**
    * Run or cancel the process
    *
    * @param normal True to save, false to cancel
    * @return The save future, or null if the session started no save
    */
   private CompletableFuture<Void> finish(boolean normal)
   {
      // Pending work in the session changes what Cancel does: it only returns the dialog to idle
      // instead of closing it.
      boolean queued = session.getPendingCount() != 0;
      if (!normal)
      {
         if (queued)
         {
            setMode(0);
            return CompletableFuture.completedFuture(null);
         }
         // The mouse handler is detached before the dialog is disposed.
         if (viewPanel != null && mouseHandler != null) viewPanel.removeMouseListener(mouseHandler);
         dispose();
         return CompletableFuture.completedFuture(null);
      }
      // The listener collects save messages and is deactivated in completeSave.
      MessageSink listener = MessageSinks.create(strings[55]);
      Dataset station = getSelectedScan();
      // Saving uses the last result, the chosen image file and the selected scan; busy mode and
      // the notes, output path and transform from applyTransform follow right after the call.
      CompletableFuture launchFuture = session.save(result, imageFile, station, normal, listener);
      setMode(2);
      applyTransform();
      // A null future is completed at once and returned as is; otherwise completeSave runs when
      // the save finishes.
      if (launchFuture == null)
      {
         completeSave(listener);
         return launchFuture;
      }
      launchFuture.thenRunAsync(() -> completeSave(listener));
      return launchFuture;
   }

   private void applyTransform()
   {
      // Notes and output path are always copied to the session; only non-fixed sessions get a new
      // transform.
      session.setNotes(notesArea.getText()).setOutputPath(outputField.getText());
      if (session.isFixed()) return;
      Matrix2 offset = Angles.identity();
      // The pose rotates about Z by the fixed angle and is translated to the coordinate values
      // converted from view coordinates.
      offset.rotZ(VectorMath.toRadians(angle));
      Matrix2 pose = Coords.convert(offset);
      Point33 rotation = AppContext5.fromView(getAngles(), null, null);
      pose.setTranslation(new Vector3(rotation));
      session.setTransform(pose);
   }

   /**
    * Select a scan in the list
    *
    * @param station the scan to select
    */
   protected void selectScan(Dataset station)
   {
      // indexOf gives -1 when the scan is not among the session's datasets.
      selectedIndex = session.getDatasets().indexOf(station);
      scanCombo.setSelectedIndex(selectedIndex);
   }

   /**
    * Get the selected scan
    *
    * @return the selected scan, or null if none is selected
    */
   protected Dataset getSelectedScan()
   {
      List<Dataset> scans = session.getDatasets();
      // Guards against -1 and indexes beyond the current dataset list, returning null for both.
      boolean valid =
            selectedIndex < scans.size() && selectedIndex != -1;
      return valid ? scans.get(selectedIndex) : null;
   }

   /**
    * Finish the save and close the dialog on success
    *
    * @param listener The save result listener
    */
   private void completeSave(@NonNull MessageSink listener)
   {
      // A failed save leaves the dialog open and idle so the user can retry or cancel.
      boolean success = session.getResult() == CompileResult.SUCCESS;
      setMode(0);
      listener.setActive(false);
      if (!success) return;
      if (viewPanel != null && mouseHandler != null) viewPanel.removeMouseListener(mouseHandler);
      dispose();
      // Only POI dialogs have the keep checkbox, so other imports never open the request
      // automatically.
      openRequest(request, keepCheck != null && keepCheck.isSelected());
   }

   /**
    * Open the request if provided
    *
    * @param request The request
    * @param autoLoad True to open the request in the workspace
    */
   private static boolean openRequest(@Nullable ScanRequest request, boolean autoLoad)
   {
      // Without a request there is nothing to hand over; every path returns true.
      if (request == null) return true;
      Workspace manager = Workspace.get();
      // With auto-open and a Workspace present the request is opened; otherwise it is completed
      // directly with the flags false and true.
      if (autoLoad && manager != null)
      {
         manager.open(request);
      }
      else
         request.complete(false, true);
      return true;
   }

   /**
    * Checks the name with the session and reports a rejected one
    */
   private boolean checkName(boolean retry, String name)
   {
      // The session decides whether the name is accepted; a rejection only shows a message without
      // a parent window and returns false.
      if (session.acceptName(retry, name)) return true;
      JOptionPane.showMessageDialog(null, strings[19]);
      return false;
   }
}
