/*
 * Builds and runs the application's single main window: a toolbar, a tabbed set of tree tables and
 * a timeline view with its summary, all fed by one document controller. The constructor creates
 * the controller from the application context, builds each table from one controller model plus
 * ConfigLoader settings, and wraps each table in a panel with its filter bar. It then adds the
 * panels as tabs, some only when license checks pass, and records each tab's position in
 * tabIndexes. Time events copy a date into the tree view's calendar and resize it, and file entry
 * events go through loadFile to the controller. Every label, key and resource name comes from a
 * string table decoded once at class load.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * Of the many callback methods this class implements, only onTimeChanged, onTimeUpdated and
 * onFileEntry do any work; every other handler body is empty, so events of those kinds reach this
 * frame and are dropped.
 */
public class MainFrame4 extends JFrame implements EventSource, DialogListener2, Listener3
{
   /**
    * Encoded string table, decoded once when the class is loaded.
    */
   private static final String[] STRINGS;

   /**
    * The two block decodes run in order, and the second starts writing at the slot count the first
    * returns. The blocks therefore fill consecutive slots of the 206-entry array and must fit
    * within it together.
    */
   static
   {
      final String[] strings = new String[206];
      final int count = decodeStrings("", 8, 87, strings, 0);
      decodeStrings("", 7, 2, strings, count);
      STRINGS = strings;
   }

   /**
    * As a compile-time constant, this value is copied into any class compiled against it, so
    * changing it needs those classes rebuilt too.
    */
   public static final boolean flag = true;

   public static final String label = STRINGS[166];

   /**
    * Unit increment for the vertical scroll bars of the tree view and the summary. It is applied
    * in the constructor and reapplied by both time handlers, so a change to this public field
    * takes effect at the next such call.
    */
   public static int scrollStep = 30;

   /**
    * This filter and the five after it each accept files with a txt extension, plus directories as
    * FileNameExtensionFilter always does; they differ only in the description taken from the
    * string table.
    */
   public final static FileFilter primaryFilter = new FileNameExtensionFilter(
      STRINGS[192], "txt");

   public final static FileFilter secondaryFilter = new FileNameExtensionFilter(
      STRINGS[202], "txt", "txt");

   public final static FileFilter tertiaryFilter = new FileNameExtensionFilter(
      STRINGS[29], "txt");

   public final static FileFilter quaternaryFilter = new FileNameExtensionFilter(
      STRINGS[190], "txt");

   public final static FileFilter quinaryFilter = new FileNameExtensionFilter(
      STRINGS[20], "txt");

   public final static FileFilter senaryFilter = new FileNameExtensionFilter(
      STRINGS[44], "txt");

   /**
    * Default filter names for the logical table's filter bar; a settings value, when present,
    * replaces them.
    */
   protected final static String[] firstColumnNames =
      new String[] { STRINGS[163], STRINGS[54] };

   /**
    * Default filter names shared by every other table's filter bar; each table has its own
    * settings key that can replace them.
    */
   protected final static String[] secondColumnNames =
      new String[] { STRINGS[70] };

   /**
    * Timeline view, created only near the end of the constructor; it stays null until then, and
    * loadFile checks for that before loading anything.
    */
   Owner treeView = null;

   /**
    * Application context given to the constructor; the document controller is built from it and
    * then registered back on it.
    */
   private AppContext3 config = null;

   /**
    * Document controller that supplies the model behind every tab and receives load, tracking,
    * filter and refresh requests from this frame.
    */
   Document3 controller = null;

   /**
    * Toggle on/off whether to keep window always on top of others.
    */
   JRadioButton alwaysOnTopBox = null;

   /**
    * Settings that supply toolbar and status icon paths through getLastProperty and getProperty;
    * the constructor replaces this default instance with the one it is given.
    */
   private Config properties = new Config();

   /**
    * Scroll pane around the tree view; the time handlers reset its vertical unit increment after
    * each change.
    */
   private JScrollPane scrollPane;

   /**
    * Result of the last file load.
    */
   boolean loaded = false;

   private JTabbedPane tabs = null;

   /**
    * Maps tab keys to the position at which each tab was added. Because some tabs are added only
    * under license checks, one key can map to different positions from run to run, so positions
    * must be looked up here rather than hard-coded.
    */
   private HashMap<String, Integer> tabIndexes = new HashMap<String, Integer>();

   /**
    * Property table, bound to the controller's property source. The logical table is not kept in a
    * field; only the controller holds it.
    */
   private PropertyTree firstTable = null;

   private ReferenceTree secondTable = null;

   /**
    * Physical table, handed to the controller through setPhysicalTable.
    */
   private ColumnContextTree thirdTable = null;

   private ValueTree fourthTable = null;

   private EditorTree fifthTable = null;

   SummaryPanel summaryView = null;

   /**
    * Playback clock built near the end of the constructor; it drives the tree view and the summary
    * view that are added to it.
    */
   private PlaybackClock statusPanel = null;

   private TreeModelData treeModel;

   private PathContextTree sixthTable = null;

   private SelectionTree seventhTable = null;

   /**
    * Node select table, created only when the extended license check passes; otherwise it stays
    * null and its tab is never added.
    */
   private NodeSelectTree eighthTable = null;

   /**
    * Settings button placed beside the tabs; its tooltip is built once by buildTabPath during
    * construction.
    */
   JButton autoButton;

   /**
    * Delay between frames in nanoseconds. The default equals one second divided by 60, rounded,
    * but the constructor sets 30 frames per second before the value is first read.
    */
   private long frameIntervalNanos = 16666667L;

   /**
    * The one frame allowed per run; it is set inside the constructor's synchronized check and
    * returned by getInstance.
    */
   private static MainFrame4 instance = null;

   /**
    * Decodes one block of the string table.
    * @param data the encoded block, each entry after the first prefixed by its length
    * @param firstLength length of the first entry
    * @param key the block key
    * @param target the table to fill
    * @param count the number of entries already in the table
    * @return the number of entries in the table afterwards
    */
   private static int decodeStrings(final String data, final int firstLength,
      final int key, final String[] target, int count)
   {
      // Empty data fills every slot from count to the end with empty strings and reports the table
      // as full, so a later call finds no free slots to write.
      if (data.isEmpty()) { java.util.Arrays.fill(target, count, target.length, ""); return target.length; }
      // Only the first entry's length comes from the caller; later lengths are read from the data
      // itself, so position always points either at the start of an entry or at the length
      // character before one.
      int length = firstLength;
      int position = 0;
      while (true)
      {
         // Example: with a first length of 8, characters 0 to 7 form entry one, character 8 holds
         // the length n of entry two, and entry two spans characters 9 to 8 + n.
         final char[] chars =
            data.substring(position, position + length).toCharArray();
         for (int i = 0; i < chars.length; i++)
         {
            // The index i restarts at 0 for each entry, so the mask depends only on a character's
            // place within its own entry. Because XOR undoes itself, the same step applied to
            // decoded text would produce the encoded form again.
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
         }
         // The target must have room for every entry in the data; a block holding more entries
         // than free slots makes this store throw ArrayIndexOutOfBoundsException.
         target[count++] = new String(chars).intern();
         position += length;
         // Decoding stops once position reaches or passes the end of the data, and the count
         // returned tells the next block where to start.
         if (position >= data.length())
         {
            return count;
         }
         // The length of the next entry is the numeric value of this single character, so one
         // entry can be at most 65535 characters long.
         length = data.charAt(position);
         position++;
      }
   }

   /**
    * Returns one of seven fixed values chosen by the index modulo 7, so indexes 0, 7 and 14 all
    * get the same value.
    */
   private static int mask(final int index)
   {
      switch (index % 7)
      {
         case 0:
            return 61;
         case 1:
            return 25;
         case 2:
            return 76;
         case 3:
            return 33;
         case 4:
            return 119;
         case 5:
            return 88;
         default:
            return 34;
      }
   }

   /**
    * @return the treeView
    */
   public Owner getTreeView()
   {
      return this.treeView;
   }

   /**
    * @return the config
    */
   public AppContext3 getConfig()
   {
      return this.config;
   }

   /**
    * @return the controller
    */
   public Document3 getController()
   {
      return this.controller;
   }

   /**
    * @return the scrollPane
    */
   public JScrollPane getScrollPane()
   {
      return this.scrollPane;
   }

   /**
    * @return the tabIndexes
    */
   public HashMap<String, Integer> getTabIndexes()
   {
      // The live map is returned, so callers see, and can change, the same entries that
      // buildTabPath and the tab listener read.
      return this.tabIndexes;
   }

   /**
    * @return the firstTable
    */
   public PropertyTree getFirstTable()
   {
      return this.firstTable;
   }

   /**
    * @return the secondTable
    */
   public ReferenceTree getSecondTable()
   {
      return this.secondTable;
   }

   /**
    * @return the fourthTable
    */
   public ValueTree getFourthTable()
   {
      return this.fourthTable;
   }

   /**
    * @return the fifthTable
    */
   public EditorTree getFifthTable()
   {
      return this.fifthTable;
   }

   /**
    * @return the summaryView
    */
   public SummaryPanel getSummaryView()
   {
      return this.summaryView;
   }

   /**
    * @return the statusPanel
    */
   public PlaybackClock getStatusPanel()
   {
      return this.statusPanel;
   }

   /**
    * @return the seventhTable
    */
   public SelectionTree getSeventhTable()
   {
      return this.seventhTable;
   }

   /**
    * @return the eighthTable
    */
   public NodeSelectTree getEighthTable()
   {
      return this.eighthTable;
   }

   /**
    * @return the tabs
    */
   public JTabbedPane getTabs()
   {
      return this.tabs;
   }

   /**
    * @return the loaded
    */
   public boolean isLoaded()
   {
      // Holds the controller's result from the most recent loadFile call that reached the load
      // step; it is not loadFile's own return value.
      return this.loaded;
   }

   /**
    * @param frameRate frames per second, clamped to 0.1 .. 60
    */
   private void setFrameRate(float frameRate)
   {
      // Clamping first keeps the division below from seeing a zero or negative rate.
      frameRate = CollectionUtil.clamp(frameRate, 0.1f, 60.0f);
      // Example: a rate of 30 gives 1 / 30 × 1e9, about 33,333,333 nanoseconds; 60 gives about
      // 16,666,667, and the floor of 0.1 gives 10 seconds. The float arithmetic can shift the last
      // digits.
      this.frameIntervalNanos = (long) (1.0f / frameRate * 1000000000.0f);
   }

   /**
    * Returns the last part of the given property value.
    * @param key
    * @return
    */
   public String getLastProperty(final String key)
   {
      // A null settings object or an absent key both give the empty string, so the split below
      // always gets a non-null input.
      final String value =
         this.properties != null ? java.util.Objects.toString(this.properties.getValue(key), "") : "";

      // String.split treats STRINGS[33] as a regular expression and drops trailing empty parts
      // from the result.
      final String[] results = value.replace("", "").split(STRINGS[33]);

      final int index = results.length - 1;

      // An empty value splits into one empty part, so the result is then the empty string and not
      // an exception.
      return results[index];
   }

   /**
    * Returns the given property value without its last part.
    * @param key
    * @return
    */
   public String getProperty(final String key)
   {
      final String string;
      string = "";

      final String value =
         this.properties != null ? java.util.Objects.toString(this.properties.getValue(key), "") : "";

      // String.split treats STRINGS[9] as a regular expression, as in getLastProperty.
      final String[] results = value.replace(string, "").split(STRINGS[9]);
      String string2 = results[0];
      // The first part is kept and every part after it except the last is appended. Example: a
      // value of three parts gives the first two joined together; a value with no separator splits
      // into one part, which is returned whole.
      for (int i = 1; i < results.length - 1; ++i)
      {
         string2 = string2 + string + results[i];
      }
      string2 = string2 + string;

      return string2;
   }

   /**
    * Provide an accessor to the single instance of the frame.
    * @return MainFrame4
    */
   public static MainFrame4 getInstance()
   {
      // Null until a constructor has passed its singleton check.
      return instance;
   }

   /**
    * Creates the main frame; only one may exist.
    * @param jCVconfig the application
    * @param jCVproperties the property settings
    */
   public MainFrame4(final AppContext3 jCVconfig, final Config jCVproperties)
   {
      // The class-wide lock makes the check and the assignment one step, so two frames built on
      // different threads cannot both pass; the second one throws IllegalStateException.
      synchronized (MainFrame4.class)
      {
         if (instance != null)
         {
            throw new IllegalStateException(STRINGS[98]);
         }

         // The instance is assigned before the rest of the setup, so getInstance returns this
         // frame from here on, even while later construction is still running.
         instance = this;
      }

      this.properties = jCVproperties;
      this.config = jCVconfig;

      // Create controller to manage physical representation of document.
      this.controller = new Document3(this.config);
      // The controller is registered on the context before any table is built, so code that
      // reaches it through the context finds it during the rest of construction.
      this.config.setDocument(this.controller);
      // The controller and this frame both listen to the shared dialog holder, the controller
      // being added first.
      ApplyDialogHolder.getInstance().addListener(this.controller);
      ApplyDialogHolder.getInstance().addListener(this);

      // Registers this frame with the controller as an EventSource observer.
      this.controller.addObserver((EventSource) this);

      // The frame starts at 1000 by 1000. These bounds later size the tree view and the summary
      // through getWidth and getHeight.
      setBounds(0, 0, 1000, 1000);
      setTitle(STRINGS[194]);

      final URL resource = ResourceLocator.findResource(STRINGS[55]);
      setIconImage(Toolkit.getDefaultToolkit().getImage(resource));

      // Closing the window disposes it rather than exiting the process directly.
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

      final float defaultFrameRate = 30;
      // Sets frameIntervalNanos to about 33,333,333, which later becomes the 33 ms delay handed to
      // the playback clock.
      setFrameRate(defaultFrameRate);

      // Create the top of the logical source tree.
      final TripTree tripTree = this.controller.getTripTree();
      // Each table block below follows one order: build the root node from a controller model,
      // read column settings, build the tree model, create the table, then hand the table back to
      // its model or to the controller.
      final TreeNode3 root = tripTree.buildTree();
      
      // Each table reads its column list, editability and width from ConfigLoader, and its
      // renderer and editor configurations are both derived from that same column list.
      final String[] columns = ConfigLoader.getLogicalColumns();
      final boolean editable = ConfigLoader.isLogicalEditable();
      final int width = ConfigLoader.getLogicalWidth();
      final boolean searching  = ConfigLoader.isLogicalSearchable();
      
      final Config renderers = TextParser.parseMapped(columns); 
      final Config editors = TextParser.parseIndexed(columns);
      final ArrayList<Config> fixed = ConfigLoader.getLogicalFixedColumns();
      final Config lookup = ConfigLoader.getDefaultLookup();
      
      final TreeModelData logicalModel = new TreeModelData(root, columns);
      // Every tree model gets its own TreeModelLogger, so changes to any table's model are logged
      // the same way.
      logicalModel.addTreeModelListener(new TreeModelLogger());
      // This local shadows the firstTable field. The field is filled later with the property
      // table, so inside this block firstTable means the logical table.
      final ColumnTree firstTable = new ColumnTree(tripTree, logicalModel, columns, ConfigLoader.settings, editable, width, renderers, editors, fixed, lookup);
      
      final int j = firstTable.getIconColumn();
      // getIconColumn returns -1 when the table has no icon column; only otherwise is the icon
      // renderer installed on that column.
      if (j != -1)
      {
         final ConfigStrings jcvRenderer = new ConfigStrings(firstTable);
         try
         {
            firstTable.getColumnModel().getColumn(j).setCellRenderer(jcvRenderer);
         }
         catch (final Exception ex)
         {
            // A failure while installing the renderer is logged at debug level and construction
            // goes on, with the column keeping its previous renderer.
            Log.logger.debug(Log.describe(ex));
         }
      }
      
      this.controller.setLogicalTable(firstTable);

      // Icons for expanded and collapsed nodes.
      firstTable.setExpandedIcon(ConfigStrings.loadIcon(ResourceLocator.findResource(
         (String) this.config.getViewOptions().getValue(STRINGS[108])), 20));
      firstTable.setCollapsedIcon(ConfigStrings.loadIcon(ResourceLocator.findResource(
         (String) this.config.getViewOptions().getValue(STRINGS[130])), 20));

      // With this set, JTable creates a new row sorter whenever its model changes, so sorting
      // keeps working after the model is replaced.
      firstTable.setAutoCreateRowSorter(true);

      String[] filters = firstColumnNames;
      String excluded_filters = (String) ConfigLoader.settings.getValue(STRINGS[205]);
      // A settings value, when present, is split into the filter names and used instead of the
      // defaults.
      if (excluded_filters != null)
      {
         filters = excluded_filters.split("");
      }
      
      final FilterPanel2 the_filter = new FilterPanel2(this.config, filters);
      // The filter bar notifies the table of each change; the table is the only listener added
      // here.
      the_filter.addChangeListener(firstTable);

      // The filter bar sits above the scrolled table, and the same layout is repeated for every
      // tab panel below.
      final JPanel first_panel = new JPanel(new BorderLayout());
      first_panel.add(the_filter, BorderLayout.NORTH);
      final JScrollPane logical_pane = new JScrollPane(firstTable);
      first_panel.add(logical_pane, BorderLayout.CENTER);

      final SlotModel treeRoot = this.controller.getSlotModel();
      // The physical table is built from the controller's slot model.
      final TreeNode3 root3 = treeRoot.buildTree();
      
      final String[] columns3 = ConfigLoader.getPhysicalColumns();
      final boolean editable3 = ConfigLoader.isPhysicalEditable();
      final int width3 = ConfigLoader.getPhysicalWidth();
      final boolean searching3  = ConfigLoader.isPhysicalSearchable();
      
      final Config renderers3 = TextParser.parseMapped(columns3); 
      final Config editors3 = TextParser.parseIndexed(columns3);
      final ArrayList<Config> fixed3 = ConfigLoader.getPhysicalFixedColumns();
      final Config lookup3 = ConfigLoader.getDefaultLookup();
      
      treeModel = new TreeModelData(root3, columns3);
      treeModel.addTreeModelListener(new TreeModelLogger());
      // Unlike the logical table, the physical table gets no fixed columns and no lookup.
      this.thirdTable =
         new ColumnContextTree(treeRoot, treeModel, columns3,ConfigLoader.settings,editable3,width3,renderers3,editors3,null,null);

      final int k = this.thirdTable.getIconColumn();
      if (k != -1)
      {
         final ConfigStrings jcvRenderer = new ConfigStrings(this.thirdTable);
         try
         {
            this.thirdTable.getColumnModel().getColumn(k).setCellRenderer(jcvRenderer);
         }
         catch (final Exception ex)
         {
            Log.logger.debug(Log.describe(ex));
         }
      }

      // The controller keeps this table, as it does the logical and reference tables; the later
      // tables are handed to their own models instead.
      this.controller.setPhysicalTable(this.thirdTable);

      // Icons for expanded and collapsed nodes.
      this.thirdTable.setExpandedIcon(ConfigStrings.loadIcon(
         ResourceLocator.findResource((String) this.config.getViewOptions().getValue(STRINGS[88])), 20));
      this.thirdTable.setCollapsedIcon(ConfigStrings.loadIcon(
         ResourceLocator.findResource((String) this.config.getViewOptions().getValue(STRINGS[105])), 20));

      this.thirdTable.setAutoCreateRowSorter(true);

      // This and every later table starts from secondColumnNames, each with its own settings key.
      String[] filters2 = secondColumnNames;
      String excluded_filters2 = (String) ConfigLoader.settings.getValue(STRINGS[14]);
      if (excluded_filters2 != null)
      {
         filters2 = excluded_filters2.split("");
      }
      
      final FilterPanel2 the_filter2 = new FilterPanel2(this.config, filters2);
      the_filter2.addChangeListener(this.thirdTable);

      final JPanel second_panel = new JPanel(new BorderLayout());
      second_panel.add(the_filter2, BorderLayout.NORTH);
      final JScrollPane reference_pane = new JScrollPane(this.thirdTable);
      second_panel.add(reference_pane, BorderLayout.CENTER);

      final RecordGroup referenceModel = this.controller.getReferenceModel();
      // The reference table is built from the controller's reference model, turned into a tree.
      final TreeNode3 root2 = referenceModel.toTree();

      final String[] columns2 = ConfigLoader.getReferenceColumns();
      final boolean editable2 = ConfigLoader.isReferenceEditable();
      final int width2 = ConfigLoader.getReferenceWidth();
      final boolean searching2  = ConfigLoader.isReferenceSearchable();

      final Config renderers2 = TextParser.parseMapped(columns2);
      final Config editors2 = TextParser.parseIndexed(columns2);
      final ArrayList<Config> fixed2 = ConfigLoader.getPhysicalFixedColumns();
      final Config lookup2 = ConfigLoader.getDefaultLookup();

      treeModel = new TreeModelData(root2, columns2);
      treeModel.addTreeModelListener(new TreeModelLogger());
      // The reference table, like the physical one, is given null for both fixed columns and
      // lookup.
      this.secondTable =
         new ReferenceTree(referenceModel, treeModel, columns2, ConfigLoader.settings, editable2, width2, renderers2, editors2, null, null);

      final int referenceColumn = this.secondTable.getIconColumn();
      if (referenceColumn != -1)
      {
         final ConfigStrings jcvRenderer = new ConfigStrings(this.secondTable);
         try
         {
            this.secondTable.getColumnModel().getColumn(referenceColumn).setCellRenderer(jcvRenderer);
         }
         catch (final Exception ex)
         {
            Log.logger.debug(Log.describe(ex));
         }
      }

      this.controller.setReferenceTable(this.secondTable);

      // Icons for expanded and collapsed nodes.
      this.secondTable.setExpandedIcon(ConfigStrings.loadIcon(
         ResourceLocator.findResource((String) this.config.getViewOptions().getValue(STRINGS[88])), 20));
      this.secondTable.setCollapsedIcon(ConfigStrings.loadIcon(
         ResourceLocator.findResource((String) this.config.getViewOptions().getValue(STRINGS[105])), 20));

      this.secondTable.setAutoCreateRowSorter(true);

      String[] reference_filters = secondColumnNames;
      String excluded_reference_filters = (String) ConfigLoader.settings.getValue(STRINGS[75]);
      if (excluded_reference_filters != null)
      {
         reference_filters = excluded_reference_filters.split("");
      }

      final FilterPanel2 the_reference_filter = new FilterPanel2(this.config, reference_filters);
      the_reference_filter.addChangeListener(this.secondTable);

      final JPanel reference_panel = new JPanel(new BorderLayout());
      reference_panel.add(the_reference_filter, BorderLayout.NORTH);
      reference_panel.add(new JScrollPane(this.secondTable), BorderLayout.CENTER);

      final TreeEventSource propertySource = this.controller.getPropertySource();
      // The property source is registered as a controller observer before its snapshot is taken,
      // so it is already listening when the table is built from that snapshot.
      this.controller.addObserver(propertySource);
      
      final TreeNode3 root5 = propertySource.snapshot();
      
      final String[] columns5 = ConfigLoader.getPropertyColumns();
      final boolean editable5 = ConfigLoader.isPropertyEditable();
      final int width5 = ConfigLoader.getPropertyWidth();
      final boolean searching5  = ConfigLoader.isPropertySearchable();
      
      final Config renderers5 = TextParser.parseMapped(columns5); 
      final Config editors5 = TextParser.parseIndexed(columns5);
      final ArrayList<Config> fixed5 = ConfigLoader.getPropertyFixedColumns();
      final Config lookup5 = ConfigLoader.getDefaultLookup();
      
      final TreeModelData propertyModel = new TreeModelData(root5, columns5);
      propertyModel.addTreeModelListener(new TreeModelLogger());
      // The property table takes fixed columns but no lookup.
      this.firstTable = new PropertyTree(propertySource, propertyModel, columns5, ConfigLoader.settings, editable5, width5, renderers5, editors5, fixed5, null);

      final int l = this.firstTable.getIconColumn();
      if (l != -1)
      {
         final ConfigStrings jcvRenderer = new ConfigStrings(this.firstTable);
         try
         {
            this.firstTable.getColumnModel().getColumn(l).setCellRenderer(jcvRenderer);
         }
         catch (final Exception ex)
         {
            Log.logger.debug(Log.describe(ex));
         }
      }

      // The table is handed to the property source, not to the controller.
      propertySource.setTable(this.firstTable);

      // Icons for expanded and collapsed nodes.
      this.firstTable.setExpandedIcon(ConfigStrings.loadIcon(
         ResourceLocator.findResource((String) this.config.getViewOptions().getValue(STRINGS[88])), 20));
      this.firstTable.setCollapsedIcon(ConfigStrings.loadIcon(
         ResourceLocator.findResource((String) this.config.getViewOptions().getValue(STRINGS[105])), 20));

      this.firstTable.setAutoCreateRowSorter(true);

      String[] filters3 = secondColumnNames;
      String excluded_filters3 = (String) ConfigLoader.settings.getValue(STRINGS[26]);
      if (excluded_filters3 != null)
      {
         filters3 = excluded_filters3.split("");
      }
      
      final FilterPanel2 the_filter3 = new FilterPanel2(this.config, filters3);
      the_filter3.addChangeListener(this.firstTable);
      
      final JPanel third_panel = new JPanel(new BorderLayout());
      third_panel.add(the_filter3, BorderLayout.NORTH);
      final JScrollPane property_pane = new JScrollPane(this.firstTable);
      third_panel.add(property_pane, BorderLayout.CENTER);

      // The braces scope the local names so that the following tab blocks can reuse them; only the
      // panel leaves each block, through a final variable declared outside it.
      final JPanel fourth_panel;
      {
         final ValueModel valueModel = this.controller.getValueModel();
         // The value model is fetched from the controller and then added back to it before its
         // root is read.
         this.controller.addValueModel(valueModel);
         
         final TreeNode3 root4 = valueModel.getRoot();
         
         final String[] columns4 = ConfigLoader.getValueColumns();
         final boolean editable4 = ConfigLoader.isValueEditable();
         final int width4 = ConfigLoader.getValueWidth();
         final boolean searching4  = ConfigLoader.isValueSearchable();
         
         final Config renderers4 = TextParser.parseMapped(columns4); 
         final Config editors4 = TextParser.parseIndexed(columns4);
         final ArrayList<Config> fixed4 = ConfigLoader.getValueFixedColumns();
         // The value table uses its own lookup, not the default one used by the logical table.
         final Config lookup4 = ConfigLoader.getValueLookup();

         final TreeModelData valueTreeModel = new TreeModelData(root4, columns4);
         valueTreeModel.addTreeModelListener(new TreeModelLogger());
         this.fourthTable = new ValueTree(valueModel, valueTreeModel, columns4, ConfigLoader.settings, editable4, width4, renderers4, editors4, fixed4, lookup4);
         
         final int k5 = this.fourthTable.getIconColumn();
         if (k5 != -1)
         {
            final ConfigStrings jcvRenderer = new ConfigStrings(this.fourthTable);
            try
            {
               this.fourthTable.getColumnModel().getColumn(k5).setCellRenderer(jcvRenderer);
            }
            catch (final Exception ex)
            {
               Log.logger.debug(Log.describe(ex));
            }
         }

         // The value model keeps its table, the way the property source does.
         valueModel.setTable(this.fourthTable);

         // Icons for expanded and collapsed nodes.
         this.fourthTable.setExpandedIcon(ConfigStrings.loadIcon(ResourceLocator
            .findResource((String) this.config.getViewOptions().getValue(STRINGS[88])), 20));
         this.fourthTable.setCollapsedIcon(ConfigStrings.loadIcon(ResourceLocator
            .findResource((String) this.config.getViewOptions().getValue(STRINGS[105])), 20));

         this.fourthTable.setAutoCreateRowSorter(true);

         String[] filters4 = secondColumnNames;
         String excluded_filters4 = (String) ConfigLoader.settings.getValue(STRINGS[167]);
         if (excluded_filters4 != null)
         {
            filters4 = excluded_filters4.split("");
         }
         
         final FilterPanel2 the_filter4 = new FilterPanel2(this.config, filters4);
         the_filter4.addChangeListener(this.fourthTable);
         
         fourth_panel = new JPanel(new BorderLayout());
         fourth_panel.add(the_filter4, BorderLayout.NORTH);
         final JScrollPane editor_pane = new JScrollPane(this.fourthTable);
         fourth_panel.add(editor_pane, BorderLayout.CENTER);
      }

      final JPanel fifth_panel;
      {
         final Session session = this.controller.getSession();
         // The session is fetched from the controller and then added back to it before its root is
         // read, the same order as the value model.
         this.controller.addSession(session);

         final TreeNode3 root4 = session.getRoot();
         
         final String[] columns4 = ConfigLoader.getEditorColumns();
         final boolean editable4 = ConfigLoader.isEditorEditable();
         final int width4 = ConfigLoader.getEditorWidth();
         final boolean searching4  = ConfigLoader.isEditorSearchable();
         
         final Config renderers4 = TextParser.parseMapped(columns4); 
         final Config editors4 = TextParser.parseIndexed(columns4);
         final ArrayList<Config> fixed4 = ConfigLoader.getEditorFixedColumns();
         final Config lookup4 = ConfigLoader.getDefaultLookup();

         final TreeModelData editorModel = new TreeModelData(root4, columns4);
         editorModel.addTreeModelListener(new TreeModelLogger());
         // The editor table takes fixed columns but no lookup.
         this.fifthTable = new EditorTree(session, editorModel, columns4, ConfigLoader.settings, editable4, width4, renderers4, editors4, fixed4, null);

         final int l5 = this.fifthTable.getIconColumn();
         if (l5 != -1)
         {
            final ConfigStrings jcvRenderer = new ConfigStrings(this.fifthTable);
            try
            {
               this.fifthTable.getColumnModel().getColumn(l5).setCellRenderer(
                  jcvRenderer);
            }
            catch (final Exception ex)
            {
               Log.logger.debug(Log.describe(ex));
            }
         }

         session.setTable(this.fifthTable);

         // Icons for expanded and collapsed nodes.
         this.fifthTable.setExpandedIcon(ConfigStrings.loadIcon(ResourceLocator
            .findResource((String) this.config.getViewOptions().getValue(STRINGS[88])), 20));
         this.fifthTable.setCollapsedIcon(ConfigStrings.loadIcon(ResourceLocator
            .findResource((String) this.config.getViewOptions().getValue(STRINGS[105])), 20));

         this.fifthTable.setAutoCreateRowSorter(true);

         String[] filters5 = secondColumnNames;
         String excluded_filters5 = (String) ConfigLoader.settings.getValue(STRINGS[13]);
         if (excluded_filters5 != null)
         {
            filters5 = excluded_filters5.split("");
         }
         
         final FilterPanel2 the_filter5 = new FilterPanel2(this.config, filters5);
         the_filter5.addChangeListener(this.fifthTable);
         
         fifth_panel = new JPanel(new BorderLayout());
         fifth_panel.add(the_filter5, BorderLayout.NORTH);
         final JScrollPane editor_pane = new JScrollPane(this.fifthTable);
         fifth_panel.add(editor_pane, BorderLayout.CENTER);
      }

      final JPanel sixth_panel;
      {
         final TreeRoot pathContextModel = this.controller.getTreeRoot();
         // The path context model observes the controller and supplies a flattened tree as the
         // root.
         this.controller.addObserver(pathContextModel);
         
         final TreeNode3 root4 = pathContextModel.flatten();
         
         final String[] columns4 = ConfigLoader.getPathContextColumns();
         final boolean editable4 = ConfigLoader.isPathContextEditable();
         final int width4 = ConfigLoader.getPathContextWidth();
         final boolean searching4  = ConfigLoader.isPathContextSearchable();
         
         final Config renderers4 = TextParser.parseMapped(columns4); 
         final Config editors4 = TextParser.parseIndexed(columns4);
         final ArrayList<Config> fixed4 = ConfigLoader.getPathContextFixedColumns();
         final Config lookup4 = ConfigLoader.getDefaultLookup();
         
         final TreeModelData pathContextTreeModel = new TreeModelData(root4, columns4);
         pathContextTreeModel.addTreeModelListener(new TreeModelLogger());
         this.sixthTable = new PathContextTree(pathContextModel, pathContextTreeModel, columns4, ConfigLoader.settings, editable4, width4, renderers4, editors4, fixed4, null);

         final int k6 = this.sixthTable.getIconColumn();
         if (k6 != -1)
         {
            final ConfigStrings jcvRenderer = new ConfigStrings(this.sixthTable);
            try
            {
               this.sixthTable.getColumnModel().getColumn(k6).setCellRenderer(
                  jcvRenderer);
            }
            catch (final Exception ex)
            {
               Log.logger.debug(Log.describe(ex));
            }
         }

         // This model gets the table as a listener rather than through setTable.
         pathContextModel.addListener(this.sixthTable);

         // Icons for expanded and collapsed nodes.
         this.sixthTable.setExpandedIcon(ConfigStrings.loadIcon(ResourceLocator
            .findResource((String) this.config.getViewOptions().getValue(STRINGS[88])), 20));
         this.sixthTable.setCollapsedIcon(ConfigStrings.loadIcon(ResourceLocator
            .findResource((String) this.config.getViewOptions().getValue(STRINGS[105])), 20));

         this.sixthTable.setAutoCreateRowSorter(true);

         String[] filters6 = secondColumnNames;
         String excluded_filters6 = (String) ConfigLoader.settings.getValue(STRINGS[46]);
         if (excluded_filters6 != null)
         {
            filters6 = excluded_filters6.split("");
         }
         
         final FilterPanel2 the_filter6 = new FilterPanel2(this.config, filters6);
         the_filter6.addChangeListener(this.sixthTable);
         
         sixth_panel = new JPanel(new BorderLayout());
         sixth_panel.add(the_filter6, BorderLayout.NORTH);
         final JScrollPane editor_pane = new JScrollPane(this.sixthTable);
         sixth_panel.add(editor_pane, BorderLayout.CENTER);
      }

      final JPanel seventh_panel;
      {
         final TreeOwner treeOwner = this.controller.getTreeOwner();
         // The tree owner is fetched from the controller and then added back to it before its root
         // is read.
         this.controller.addTreeOwner(treeOwner);
         
         final TreeNode3 root4 = treeOwner.getRoot();
         
         final String[] columns4 = ConfigLoader.getSelectionColumns();
         final boolean editable4 = ConfigLoader.isSelectionEditable();
         final int width4 = ConfigLoader.getSelectionWidth();
         final boolean searching4  = ConfigLoader.isSelectionSearchable();
         
         final Config renderers4 = TextParser.parseMapped(columns4); 
         final Config editors4 = TextParser.parseIndexed(columns4);
         final ArrayList<Config> fixed4 = ConfigLoader.getSelectionFixedColumns();
         // The selection table uses its own lookup.
         final Config lookup4 = ConfigLoader.getSelectionLookup();

         final TreeModelData selectionModel = new TreeModelData(root4, columns4);
         selectionModel.addTreeModelListener(new TreeModelLogger());
         this.seventhTable = new SelectionTree(treeOwner, selectionModel, columns4, ConfigLoader.settings, editable4, width4, renderers4, editors4, fixed4, lookup4);

         final int m = this.seventhTable.getIconColumn();
         if (m != -1)
         {
            final ConfigStrings jcvRenderer = new ConfigStrings(this.seventhTable);
            try
            {
               this.seventhTable.getColumnModel().getColumn(m).setCellRenderer(
                  jcvRenderer);
            }
            catch (final Exception ex)
            {
               Log.logger.debug(Log.describe(ex));
            }
         }

         treeOwner.setTable(this.seventhTable);

         // Icons for expanded and collapsed nodes.
         this.seventhTable.setExpandedIcon(ConfigStrings
            .loadIcon(ResourceLocator.findResource((String) this.config.getViewOptions().getValue(
               STRINGS[88])), 20));
         this.seventhTable.setCollapsedIcon(ConfigStrings.loadIcon(ResourceLocator
            .findResource((String) this.config.getViewOptions().getValue(STRINGS[105])), 20));

         this.seventhTable.setAutoCreateRowSorter(true);
         // Only this table turns on horizontal scrolling.
         this.seventhTable.setHorizontalScrollEnabled(true);

         String[] filters7 = secondColumnNames;
         String excluded_filters7 = (String) ConfigLoader.settings.getValue(STRINGS[22]);
         if (excluded_filters7 != null)
         {
            filters7 = excluded_filters7.split("");
         }
         
         final FilterPanel2 the_filter7 = new FilterPanel2(this.config, filters7);
         the_filter7.addChangeListener(this.seventhTable);
         
         seventh_panel = new JPanel(new BorderLayout());
         seventh_panel.add(the_filter7, BorderLayout.NORTH);
         final JScrollPane editor_pane = new JScrollPane(this.seventhTable);
         seventh_panel.add(editor_pane, BorderLayout.CENTER);
      }
      
      JPanel eigth_panel = null;
      // Without the extended license, this block is skipped, eighthTable and eigth_panel stay
      // null, and the matching tab is not added later under the same check.
      if (LicenseEvents.isExtended())
      {
         final NodeSelectModel nodeSelectModel = this.controller.getNodeSelectModel();
         this.controller.addNodeSelectModel(nodeSelectModel);
         
         final TreeNode3 root4 = nodeSelectModel.getRoot();
         
         final String[] columns4 = ConfigLoader.getNodeSelectColumns();
         final boolean editable4 = ConfigLoader.isNodeSelectEditable();
         final int width4 = ConfigLoader.getNodeSelectWidth();
         final boolean searching4  = ConfigLoader.isNodeSelectSearchable();
         
         final Config renderers4 = TextParser.parseMapped(columns4); 
         final Config editors4 = TextParser.parseIndexed(columns4);
         final ArrayList<Config> fixed4 = ConfigLoader.getSelectionFixedColumns();
         // The node select table uses its own lookup.
         final Config lookup4 = ConfigLoader.getNodeSelectLookup();
         
         final TreeModelData nodeSelectTreeModel = new TreeModelData(root4, columns4);
         nodeSelectTreeModel.addTreeModelListener(new TreeModelLogger());
         this.eighthTable = new NodeSelectTree(nodeSelectModel, nodeSelectTreeModel, columns4, ConfigLoader.settings, editable4, width4, renderers4, editors4, fixed4, lookup4);
         
         final int m = this.eighthTable.getIconColumn();
         if (m != -1)
         {
            final ConfigStrings jcvRenderer =
               new ConfigStrings(this.eighthTable);
            try
            {
               this.eighthTable.getColumnModel().getColumn(m)
                  .setCellRenderer(jcvRenderer);
            }
            catch (final Exception ex)
            {
               Log.logger.debug(Log.describe(ex));
            }
         }

         nodeSelectModel.setTable(this.eighthTable);

         // Icons for expanded and collapsed nodes.
         this.eighthTable.setExpandedIcon(ConfigStrings.loadIcon(ResourceLocator
            .findResource((String) this.config.getViewOptions().getValue(STRINGS[88])), 20));
         this.eighthTable.setCollapsedIcon(ConfigStrings.loadIcon(ResourceLocator
            .findResource((String) this.config.getViewOptions().getValue(STRINGS[105])), 20));

         this.eighthTable.setAutoCreateRowSorter(true);

         String[] filters8 = secondColumnNames;
         String excluded_filters8 = (String) ConfigLoader.settings.getValue(STRINGS[92]);
         if (excluded_filters8 != null)
         {
            filters8 = excluded_filters8.split("");
         }
         
         final FilterPanel2 the_filter8 = new FilterPanel2(this.config, filters8);
         the_filter8.addChangeListener(this.eighthTable);
         
         eigth_panel = new JPanel(new BorderLayout());
         eigth_panel.add(the_filter8, BorderLayout.NORTH);
         final JScrollPane editor_pane = new JScrollPane(this.eighthTable);
         eigth_panel.add(editor_pane, BorderLayout.CENTER);
      }

      {
         // The timeline view is created from this frame, so it can reach the frame's controller
         // and other parts.
         this.treeView = new Owner(this);

         // Create the main pane.
         final JPanel mainPanel = new JPanel();
         // The main panel uses MigLayout with column and row constraints taken from the string
         // table.
         mainPanel.setLayout(new MigLayout("", STRINGS[18], STRINGS[5]));

         // Set the scroll pane on it for the calculated size.
         this.scrollPane = new JScrollPane(this.treeView);
         // The tree view never scrolls horizontally, while its vertical bar is always shown; the
         // view is given its scroll pane so it can refer back to it.
         this.scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
         this.scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
         this.treeView.setScrollPane(this.scrollPane);
         
         this.treeView.computeHeight();
         // The view size is the frame's current size, 1000 by 1000 from setBounds above.
         final Dimension viewSize = new Dimension(getWidth(), getHeight());

         this.scrollPane.getVerticalScrollBar().setUnitIncrement(scrollStep);

         this.scrollPane.setSize(viewSize);

         mainPanel.add(this.scrollPane, STRINGS[67]);

         // Provide option to toggle tracking.
         final JToolBar toggleBar = new JToolBar();
         // Neither toolbar in this class can be dragged out of the window.
         toggleBar.setFloatable(false);
         final JButton trackButton = new JButton(STRINGS[40]);
         trackButton.addActionListener(event ->
         {
            // Each click flips the controller's tracking flag and sets the button text for the
            // state just entered.
            if (getController().isTracking())
            {
               getController().setTracking(false);
               trackButton.setText(STRINGS[57]);
            }
            else
            {
               getController().setTracking(true);
               trackButton.setText(STRINGS[158]);
            }

            // Update the tree view on the view output.
            this.controller.refreshView(Owner.rootFilter, Owner.nodeFilter,
               Owner.labelFilter, Owner.timeFilter,
               Owner.valueFilter, Owner.detailFilter);

            // Calculate the new height needed.
            final int newHeight2 = this.treeView.computeHeight();
            // The view is refreshed with Owner's current filters before its height is recomputed,
            // so the new preferred height matches the refreshed content; the repaint then shows
            // it.
            final Dimension s1 = new Dimension(getWidth(), newHeight2);
            this.treeView.setPreferredSize(s1);

            this.repaint();
         });

         toggleBar.add(trackButton);
         mainPanel.add(toggleBar, STRINGS[132]);
         // Until a time event or a tracking toggle recomputes it, the tree view's preferred size
         // is the frame size.
         this.treeView.setPreferredSize(viewSize);

         this.summaryView = null;

         // The controller's selected page is cleared before the summary panel is created for this
         // frame.
         this.controller.setSelectedPage((PageNode) null);
         this.summaryView = new SummaryPanel(this, null);
         
         // Set the scroll pane on it for the calculated size.
         final JScrollPane scroll_panel = new JScrollPane(this.summaryView);
         // The summary's scroll pane uses the same scroll bar policies as the tree view's, and the
         // summary is given its scroll pane.
         scroll_panel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
         scroll_panel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
         this.summaryView.setScrollPane(scroll_panel);
         final int newHeight3 = this.summaryView.computeHeight();
         // The summary's preferred height comes from its own computeHeight, with the frame's
         // width.
         final Dimension summarySize = new Dimension(getWidth(), newHeight3);

         scroll_panel.getVerticalScrollBar().setUnitIncrement(scrollStep);

         this.summaryView.setPreferredSize(summarySize);

         // Create the file button panel.
         final JToolBar toolBar = createToolBar();

         final JPanel tabPanel =
            new JPanel(new FlowLayout(FlowLayout.CENTER));
         // The FlowLayout passed to the constructor is replaced straight away by this MigLayout.
         tabPanel.setLayout(new MigLayout("", // Layout Constraints
            STRINGS[15], // Column constraints
            STRINGS[8])); // Row constraints

         this.tabs = new JTabbedPane();

         // The counter gives each tab the position it is added at, so every tab skipped by a
         // license check shifts the ones after it. Example: with both license checks true,
         // positions run from 0 to 10; with both false, only four tabs are added, at 0 to 3.
         int temp = 0;
         // The timeline panel is shown as a tab only under the full license, though the tree view
         // itself is still created and driven by the playback clock.
         if (LicenseEvents.isFull())
         {
            this.tabs.addTab(STRINGS[145], null, mainPanel,
            STRINGS[56]);
            this.tabIndexes.put(STRINGS[145], temp++);
         }
         if (LicenseEvents.isFull())
         {
            this.tabs.addTab(STRINGS[11], null, first_panel,
            STRINGS[133]);
            this.tabIndexes.put(STRINGS[11], temp++);
         }
         if (LicenseEvents.isFull())
         {
            this.tabs.addTab(STRINGS[62], null, reference_panel,
               STRINGS[35]);
            this.tabIndexes.put(STRINGS[62], temp++);
            
            this.tabs.addTab(STRINGS[89], null, third_panel,
               STRINGS[43]);
            this.tabIndexes.put(STRINGS[89], temp++);
            
            this.tabs.addTab(STRINGS[173], null, fifth_panel, 
               STRINGS[45]);
            this.tabIndexes.put(STRINGS[173], temp++);
         }
         // This tab and the three other unconditional tabs below are added whatever the license.
         this.tabs.addTab(STRINGS[147], null, seventh_panel,
         STRINGS[114]);
         this.tabIndexes.put(STRINGS[147], temp++);
         if (LicenseEvents.isExtended())
         {
            this.tabs.addTab(STRINGS[50], null, eigth_panel,
            STRINGS[129]);
            this.tabIndexes.put(STRINGS[116], temp++);
         }
         this.tabs.addTab(STRINGS[47], null, sixth_panel,
            STRINGS[162]);
         this.tabIndexes.put(STRINGS[47], temp++);
         
         this.tabs.addTab(STRINGS[79], null, fourth_panel,
            STRINGS[41]);
         this.tabIndexes.put(STRINGS[79], temp++);
         // The summary scroll pane gets a tab only under the extended license.
         if (LicenseEvents.isExtended())
         {
            this.tabs.addTab(STRINGS[104], null, scroll_panel,
            STRINGS[82]);
            this.tabIndexes.put(STRINGS[104], temp++);
         }          
         this.tabs.addTab(STRINGS[137], null, second_panel,
         STRINGS[21]);
         this.tabIndexes.put(STRINGS[137], temp++);

         // Handle tab change.
         this.tabs.addChangeListener(new TabChangeListener2(this));

         // The listener on the line above gets this frame, so it can read tabs and tabIndexes on
         // each tab change.
         tabPanel.add(this.tabs, STRINGS[64]);

         final String iconPath = "";
         final String selectedIconPath = "";
         final int size = 32;
         // The tooltip is built once, here. JTabbedPane selects the first tab added, so it matches
         // whichever tab is at position 0 and does not follow later tab changes.
         final Messages autoTooltip = new Messages(null, buildTabPath());
         // The button uses the same table entry for all four of its first icon paths, carries a
         // SettingsAction2, and starts unselected.
         this.autoButton = ButtonFactory.createButton(null,
            STRINGS[93],
            STRINGS[93],
            STRINGS[93],
            STRINGS[93],
            STRINGS[100],
            null,
            new SettingsAction2(this, ""),
            autoTooltip,
            size);
         this.autoButton.setSelected(false);

         tabPanel.add(this.autoButton, STRINGS[60]);

         // Six display keys map to the last part of six property values.
         final Map<String, String> normalIcons = new HashMap<String, String>();
         normalIcons.put(STRINGS[109], getLastProperty(STRINGS[87]));
         normalIcons.put(STRINGS[186], getLastProperty(STRINGS[112]));
         normalIcons.put(STRINGS[154], getLastProperty(STRINGS[200]));
         normalIcons.put(STRINGS[169], getLastProperty(STRINGS[66]));
         normalIcons.put(STRINGS[51], getLastProperty(STRINGS[138]));
         normalIcons.put(STRINGS[177], getLastProperty(STRINGS[142]));

         // The selected-icon map is keyed by the property keys themselves, each mapped to its
         // value without the last part; one key also appears as a value key in the normal map.
         final Map<String, String> selectedIcons = new HashMap<String, String>();
         selectedIcons.put(STRINGS[87], getProperty(STRINGS[87]));
         selectedIcons.put(STRINGS[112], getProperty(STRINGS[112]));
         selectedIcons.put(STRINGS[200], getProperty(STRINGS[200]));
         selectedIcons.put(STRINGS[66], getProperty(STRINGS[66]));
         selectedIcons.put(STRINGS[138], getProperty(STRINGS[138]));
         selectedIcons.put(STRINGS[142], getProperty(STRINGS[142]));

         // Integer division drops the remainder. Example: 33,333,333 ns divided by 1,000,000 gives
         // 33 ms.
         final long christmasDelayMs = this.frameIntervalNanos / 1000000;
         this.statusPanel = new PlaybackClock(christmasDelayMs, normalIcons, selectedIcons);

         // The clock's range comes from the controller's sequences and its start and end times as
         // they stand at construction.
         this.statusPanel.setRange(getController().getSequences(),
            getController().getStartTime(), getController().getEndTime());
       
         // Both views are added to the clock so its playback reaches the timeline and the summary.
         this.statusPanel.addView(getTreeView());

         this.statusPanel.addView(getSummaryView());

         // The registry is attached only if a file is already open when the frame is built;
         // opening one later does not attach it here.
         if (Session2.getInstance().getOpenFile() != null)
         {
            final Registry2 registry = Registry2.getInstance();
            this.statusPanel.addRegistry(registry);
         }
         
         // The dialog holder that both the controller and this frame listen to also receives the
         // clock's status reports.
         this.statusPanel.addStatusReporter(ApplyDialogHolder.getInstance());

         final JPanel viewPane = new JPanel();
         viewPane.setLayout(new BorderLayout());
         // Add the two panels to the main gui panel.
         viewPane.add(BorderLayout.NORTH, toolBar);
         // The toolbar sits above the tab panel and the settings button.
         viewPane.add(BorderLayout.CENTER, tabPanel);

         setContentPane(viewPane);

         this.tabs.getSelectedIndex();

         // The preferred height is fixed at 4000 whatever the content, with the width taken from
         // the frame.
         final Dimension preferredSize = new Dimension(getWidth(), 4000);
         setPreferredSize(preferredSize);

         // Allow frame to respond to keys.
         setFocusable(true);
         // Key events can reach the frame only because it was made focusable on the line above.
         requestFocusInWindow();
      }
   }

   /**
    * Builds the tooltip path for the currently selected tab.
    * @return the path
    */
   final String buildTabPath()
   {
      // Every path starts from the same two table entries.
      final String ext = STRINGS[176];
      final String token = STRINGS[58];
      String path = ext + STRINGS[0];
      // When the token is non-null it is wrapped between two fixed pieces.
      if (token != null)
      {
         path = path + STRINGS[69] + token + STRINGS[131];
      }
      // The branches are tried in order, and only the first whose condition holds adds its pieces;
      // each group of pieces ends with the same entry, STRINGS[193]. When no branch matches, the
      // path is the prefix plus the fixed ending.
      if (this.tabIndexes.containsKey(STRINGS[68])
         && this.tabs.getSelectedIndex() == this.tabIndexes
            .get(STRINGS[145]))
      {
         path =
            path + STRINGS[153] + STRINGS[17]
            + STRINGS[204] + STRINGS[49]
            + STRINGS[150] + STRINGS[76]
            + STRINGS[193] + STRINGS[81]
            + STRINGS[19] + STRINGS[76]
            + STRINGS[193] + STRINGS[42]
            + STRINGS[115] + STRINGS[119]
            + STRINGS[193] + STRINGS[170]
            + STRINGS[2] + STRINGS[193]
            + STRINGS[195] + STRINGS[155]
            + STRINGS[23] + STRINGS[193];
      }
      else if (this.tabIndexes.containsKey(STRINGS[174])
         && this.tabs.getSelectedIndex() == this.tabIndexes
            .get(STRINGS[104]))
      {
         path =
            path + STRINGS[151] + STRINGS[76]
            + STRINGS[193] + STRINGS[126]
            + STRINGS[164] + STRINGS[76]
            + STRINGS[193] + STRINGS[59]
            + STRINGS[61] + STRINGS[201]
            + STRINGS[193] + STRINGS[78]
            + STRINGS[181] + STRINGS[193];
      }
      else if (this.tabIndexes.containsKey(STRINGS[106])
         && this.tabs.getSelectedIndex() == this.tabIndexes
            .get(STRINGS[11]))
      {
         path =
            path + STRINGS[3] + STRINGS[135]
            + STRINGS[193] + STRINGS[74]
            + STRINGS[12] + STRINGS[193];
      }
      else if (this.tabIndexes.containsKey(STRINGS[102])
         && this.tabs.getSelectedIndex() == this.tabIndexes
            .get(STRINGS[137]))
      {
         path =
            path + STRINGS[122] + STRINGS[28]
            + STRINGS[193] + STRINGS[172]
            + STRINGS[175] + STRINGS[193];
      }
      else if (this.tabIndexes.containsKey(STRINGS[77])
         && this.tabs.getSelectedIndex() == this.tabIndexes
            .get(STRINGS[62]))
      {
         path =
            path + STRINGS[141] + STRINGS[72]
            + STRINGS[193];
      }
      else if (this.tabIndexes.containsKey(STRINGS[4])
         && this.tabs.getSelectedIndex() == this.tabIndexes
            .get(STRINGS[89]))
      {
         path =
            path + STRINGS[34] + STRINGS[196]
            + STRINGS[193] + STRINGS[184]
            + STRINGS[7] + STRINGS[193]
            + STRINGS[16] + STRINGS[86]
            + STRINGS[193];
      }
      else if (this.tabIndexes.containsKey(STRINGS[96])
         && this.tabs.getSelectedIndex() == this.tabIndexes
            .get(STRINGS[173]))
      {
         path =
            path + STRINGS[94] + STRINGS[148]
            + STRINGS[193] + STRINGS[161]
            + STRINGS[83] + STRINGS[193]
            + STRINGS[197] + STRINGS[123]
            + STRINGS[193];
      }
      else if (this.tabIndexes.containsKey(STRINGS[203])
         && this.tabs.getSelectedIndex() == this.tabIndexes
            .get(STRINGS[79]))
      {
         path =
            path + STRINGS[152] + STRINGS[110]
            + STRINGS[193] + STRINGS[84]
            + STRINGS[113] + STRINGS[193]
            + STRINGS[107] + STRINGS[91]
            + STRINGS[193] + STRINGS[117]
            + STRINGS[24] + STRINGS[193]
            + STRINGS[188] + STRINGS[63]
            + STRINGS[193];
      }
      else if (this.tabIndexes.containsKey(STRINGS[128])
         && this.tabs.getSelectedIndex() == this.tabIndexes
            .get(STRINGS[47]))
      {
         path =
            path + STRINGS[80] + STRINGS[37]
            + STRINGS[193];
      }
      else if (this.tabIndexes.containsKey(STRINGS[178])
         && this.tabs.getSelectedIndex() == this.tabIndexes
            .get(STRINGS[147]))
      {
         path =
            path + STRINGS[97] + STRINGS[103]
            + STRINGS[193];
      }
      // Every path ends with the same two pieces, whichever branch ran.
      path =
         path + STRINGS[125]
         + STRINGS[187];
      return path;

   }
   
   /**
    * @return the toolBar
    */
   private JToolBar createToolBar()
   {
      // Create the file button panel.
      final JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
      // Buttons appear in the order they are added below. Five are added whatever the license:
      // always-on-top, the disabled button, open, reload and help.
      toolBar.setFloatable(false);
      
      final MainFrame4 frame = this;

      // Add keep-on-top button to file button panel.
      final boolean shouldBeSelected = frame.isAlwaysOnTop();
      final String toggledIconPath = STRINGS[1];
      final String iconPath = STRINGS[179];
      final String selectedIconPath = STRINGS[121];
      final String rolloverIconPath = STRINGS[118];
      final String selectedDisabledIconPath = STRINGS[168];
      final int size = 32;
      final Messages tooltip = new Messages(STRINGS[27]);
      // The always-on-top control is a radio button whose action receives this frame, so it can
      // change the frame's state.
      this.alwaysOnTopBox = ButtonFactory.createRadioButton(null, iconPath,
         selectedIconPath, rolloverIconPath, selectedDisabledIconPath,
         toggledIconPath, null, new AlwaysOnTopAction2(this, "", frame),
         tooltip, size);
      // The button's first state is the frame's always-on-top state read above, so it starts out
      // matching the window.
      this.alwaysOnTopBox.setSelected(shouldBeSelected);
      toolBar.add(this.alwaysOnTopBox);
      
      final String iconPath1 = "";
      // The disabled button has empty icon paths and no action or tooltip, so it adds only a blank
      // slot to the bar.
      final JButton button1 = ButtonFactory.createButton(Messages.standard, iconPath1, iconPath1,
         iconPath1, iconPath1, iconPath1, iconPath1, null, null, size);
      button1.setEnabled(false);
      toolBar.add(button1);
      if (LicenseEvents.isFull())
      {
         // For most buttons, the normal icon is the last part of one property and the selected
         // icon is the rest of a second property, read through getLastProperty and getProperty.
         final String iconPath2 = getLastProperty(STRINGS[157]);
         final String selectedIconPath2 = getProperty(STRINGS[189]);
         final Messages tooltip2 = new Messages(STRINGS[95]);
         final RefreshAction2 listener2 = new RefreshAction2(this, "", frame);
         toolBar.add(ButtonFactory.createButton(Messages.standard, iconPath2, iconPath2,
            iconPath2, iconPath2, selectedIconPath2, null, listener2,
            tooltip2, size));
      }
      // Copy, print and close buttons are left out for the viewer license; refresh, export, edit,
      // exit and add-files need the full license.
      if (!LicenseEvents.isViewer())
      {
         final String iconPath3 = getLastProperty(STRINGS[136]);
         final String selectedIconPath3 = getProperty(STRINGS[36]);
         final Messages tooltip3 = new Messages(STRINGS[149]);
         final CopyAction listener3 = new CopyAction(this, "", frame);
         toolBar.add(ButtonFactory.createButton(Messages.standard, iconPath3, iconPath3,
            iconPath3, iconPath3, selectedIconPath3, null, listener3,
            tooltip3, size));
      }
      if (LicenseEvents.isFull())
      {
         final String iconPath4 = getLastProperty(STRINGS[198]);
         final String selectedIconPath4 = getProperty(STRINGS[183]);
         final Messages tooltip4 = new Messages(STRINGS[32]);
         final ExportAction listener4 = new ExportAction(this, "", frame);
         toolBar.add(ButtonFactory.createButton(Messages.standard, iconPath4, iconPath4,
            iconPath4, iconPath4, selectedIconPath4, null, listener4,
            tooltip4, size));
      }
      if (LicenseEvents.isFull())
      {
         final String iconPath5 = getLastProperty(STRINGS[120]);
         final String selectedIconPath5 = getProperty(STRINGS[144]);
         final Messages tooltip5 = new Messages(STRINGS[90]);
         final EditAction2 listener5 = new EditAction2(this, "", frame);
         toolBar.add(ButtonFactory.createButton(Messages.standard, iconPath5, iconPath5,
            iconPath5, iconPath5, selectedIconPath5, null, listener5,
            tooltip5, size));
      }
      if (!LicenseEvents.isViewer())
      {
         // Add a button to the file button panel to print to printer.
         final String iconPath6 = getLastProperty(STRINGS[6]);
         final String selectedIconPath6 = getProperty(STRINGS[139]);
         final Messages tooltip6 = new Messages(STRINGS[39]);
         final PrintAction listener6 = new PrintAction(this, "", frame);
         toolBar.add(ButtonFactory.createButton(Messages.standard, iconPath6, iconPath6,
            iconPath6, iconPath6, selectedIconPath6, null, listener6,
            tooltip6, size));
      }

      if (LicenseEvents.isFull())
      {
         // Add a button to the file button panel to exit.
         final String iconPath7 = getLastProperty(STRINGS[142]);
         // Exit reads both of its icons from the same property, one part each.
         final String selectedIconPath7 = getProperty(STRINGS[142]);
         final Messages tooltip7 = new Messages(STRINGS[99]);
         final ExitAction listener7 = new ExitAction(this, "");
         toolBar.add(ButtonFactory.createButton(Messages.standard, iconPath7, iconPath7,
            iconPath7, iconPath7, selectedIconPath7, null, listener7,
            tooltip7, size));

         final String iconPath8 = getLastProperty(STRINGS[180]);
         final String selectedIconPath8 = getProperty(STRINGS[140]);
         final Messages tooltip8 = new Messages(STRINGS[199]);
         final AddFilesAction listener8 = new AddFilesAction(this, "", frame);
         toolBar.add(ButtonFactory.createButton(Messages.standard, iconPath8, iconPath8,
            iconPath8, iconPath8, selectedIconPath8, null, listener8,
            tooltip8, size));
      }

      // Load and save appear only under the extended license, and both read all their icons from
      // the same property.
      if (LicenseEvents.isExtended())
      {
         // Add a button to the file button panel to open a file.
         final String iconPath9 = getLastProperty(STRINGS[140]);
         final String selectedIconPath9 = getProperty(STRINGS[140]);
         final Messages tooltip9 = new Messages(STRINGS[160]);
         final LoadFileAction listener9 = new LoadFileAction(this, "", frame);
         toolBar.add(ButtonFactory.createButton(Messages.standard, iconPath9, iconPath9,
            iconPath9, iconPath9, selectedIconPath9, null, listener9,
            tooltip9, size));

         // Add a button to the file button panel to save a file.
         final String iconPath10 = getLastProperty(STRINGS[140]);
         final String selectedIconPath10 = getProperty(STRINGS[140]);
         final Messages tooltip10 = new Messages(STRINGS[124]);
         final SaveFileAction listener10 = new SaveFileAction(this, "", frame);
         toolBar.add(ButtonFactory.createButton(Messages.standard, iconPath10, iconPath10,
            iconPath10, iconPath10, selectedIconPath10, null,
            listener10, tooltip10, size));
      }

      // Add a button to the file button panel to open a file.
      final String iconPath11 = getLastProperty(STRINGS[48]);
      // The open button is added under every license.
      final String selectedIconPath11 = getProperty(STRINGS[30]);
      final Messages tooltip11 = new Messages(STRINGS[171]);
      final OpenFileAction2 listener11 = new OpenFileAction2(this, "");
      toolBar.add(ButtonFactory.createButton(Messages.standard, iconPath11, iconPath11,
         iconPath11, iconPath11, selectedIconPath11, null, listener11,
         tooltip11, size));

      // Add a button to the file button panel to reload a file.
      final String iconPath12 = getLastProperty(STRINGS[165]);
      // The reload button is added under every license.
      final String selectedIconPath12 = getProperty(STRINGS[143]);
      final Messages tooltip12 = new Messages(STRINGS[71]);
      final ReloadAction listener12 = new ReloadAction(this, "");
      toolBar.add(ButtonFactory.createButton(Messages.standard, iconPath12, iconPath12,
         iconPath12, iconPath12, selectedIconPath12, null, listener12,
         tooltip12, size));

      if (!LicenseEvents.isViewer())
      {
         // Add a button to the file button panel to close a file.
         final String iconPath13 = getLastProperty(STRINGS[65]);
         final String selectedIconPath13 = getProperty(STRINGS[127]);
         final Messages tooltip13 = new Messages(STRINGS[182]);
         final CloseAction listener13 = new CloseAction(this, "", frame);
         toolBar.add(ButtonFactory.createButton(Messages.standard, iconPath13, iconPath13,
            iconPath13, iconPath13, selectedIconPath13, null,
            listener13, tooltip13, size));
      }
      
      // Add a button to the file button panel to open help file.
      final String iconPath14 = getLastProperty(STRINGS[87]);
      // The help button reads both icons from the same property, which also supplies one of the
      // status clock's icons.
      final String selectedIconPath14 = getProperty(STRINGS[87]);
      final Messages tooltip14 = new Messages(STRINGS[185]);
      final HelpAction listener14 = new HelpAction(this, "");
      toolBar.add(ButtonFactory.createButton(Messages.standard, iconPath14, iconPath14,
         iconPath14, iconPath14, selectedIconPath14, null, listener14,
         tooltip14, size));

      return toolBar;
   }

   private static JButton createButton(final String text,
      final String toolTip, final ActionListener listener)
   {
      final JButton button = new JButton(text);
      button.setToolTipText(toolTip);
      button.addActionListener(listener);
      return button;
   }

   /**
    * Applies the given filter and refreshes the tree view.
    * @param key The key.
    * @return the controller's result
    */
   private boolean checkCondition(final String key)
   {
      final boolean should_filter = this.controller.setFilter(key);

      if (this.treeView != null)
      {
         // Update the tree view on the view output.
         this.controller.refreshView(Owner.rootFilter, Owner.nodeFilter,
            Owner.labelFilter, Owner.timeFilter, Owner.valueFilter,
            Owner.detailFilter);
      }

      return should_filter;
   }

   /**
    * loadFile method.
    * @param infoFile FileInfo
    */
   public boolean loadFile(@NonNull final FileInfo infoFile)
   {
      // The file read is always one fixed name from the string table, inside the directory the
      // FileInfo gives.
      final Path filePath = Paths.get(infoFile.getDirectory(), STRINGS[101]);
      final File jarFile = filePath.toFile();
      if (!jarFile.exists())
      {
         Log.logger.debug(STRINGS[85]
            + jarFile.getAbsolutePath());
         // A missing file is logged at debug level and reported as false, with no load attempted.
         return false;
      }

      // Try-with-resources closes the stream on every exit path, including when the controller
      // throws.
      try (
         FileInputStream fileInputStream = new FileInputStream(filePath.toFile());
      )
      {
         final BufferedInput bufferedInput = new BufferedInput(fileInputStream);
         // Before the constructor has created the tree view, nothing is loaded, yet the method
         // still returns true.
         if (this.treeView != null)
         {               
            final DirectoryStatusButton reporter = DirectoryStatusButton.getInstance();
            // A status entry is added before loading starts, so it is in place while the load
            // runs.
            reporter.buttonAdded(reporter.createEntry(new Object[] { STRINGS[31] }));
            
            // The controller's own result goes into loaded; the method's return value does not
            // report it.
            this.loaded = this.controller.load(bufferedInput, null, infoFile.getLoadOptions());

            // Update the tree view on the view output.
            this.controller.refreshView(Owner.rootFilter, Owner.nodeFilter,
               Owner.labelFilter, Owner.timeFilter, Owner.valueFilter,
               Owner.detailFilter);
         }
         
         // True means the file was found and read without an exception, even if the controller
         // reported a failed load.
         return true;
      }
      catch (final Exception e)
      {
         Log.logger.error(STRINGS[134] + Log.describe(e));
         // Any exception while opening or loading is logged at error level and reported as false.
         return false;
      }
   }
   
   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onTimeChanged(final DialogEvent e)
   {
      Calendar selectedDate = this.controller.getSelectedDate();
      if (selectedDate == null)
      {
         // With no selected date, the current time is used.
         selectedDate = Calendar.getInstance();
      }

      // get value for current hour
      final int hour = selectedDate.get(Calendar.HOUR_OF_DAY);

      // get value for current minute
      final int minute = selectedDate.get(Calendar.MINUTE);

      // get value for current second
      final int second = selectedDate.get(Calendar.SECOND);

      final int year =
         selectedDate.get(Calendar.YEAR); // get value for current
                                          // year

      final int month =
         selectedDate.get(Calendar.MONTH); // get value for current
                                           // month

      final int date = selectedDate.get(Calendar.DATE);

      // Calendar.set with these six fields leaves the milliseconds of the tree view's calendar
      // unchanged.
      this.treeView.getCalendar().set(year,
         month, date,
         hour, minute, second);

      // The height is recomputed after the calendar change, so the preferred size fits the view at
      // the new time; revalidate then lets the scroll pane lay it out again.
      final int newHeight = this.treeView.computeHeight();
      final Dimension s = new Dimension(this.getWidth(), newHeight);

      this.scrollPane.getVerticalScrollBar().setUnitIncrement(scrollStep);

      this.treeView.setPreferredSize(s);
      this.treeView.revalidate();
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventC(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventD(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventF(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventG(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventH(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventV(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventW(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onTimeUpdated(final DialogEvent e)
   {
      // Both branches copy the same six fields, from the current time when no date is selected and
      // from the selected date otherwise, so the result matches onTimeChanged.
      final Calendar selectedDate = this.controller.getSelectedDate();
      if (selectedDate == null)
      {
         final Calendar instance = Calendar.getInstance();
         
         // get value for current hour
         final int hour = instance.get(Calendar.HOUR_OF_DAY);

         // get value for current minute
         final int minute = instance.get(Calendar.MINUTE);

         // get value for current second
         final int second = instance.get(Calendar.SECOND);

         final int year =
            instance.get(Calendar.YEAR); // get value for current year

         final int month =
            instance.get(Calendar.MONTH); // get value for current month

         final int date =
            instance.get(Calendar.DATE); // get value for current day
         
         this.treeView.getCalendar().set(year, month, date,
            hour, minute, second);
      }
      else
      {
         // get value for current hour
         final int hour = selectedDate.get(Calendar.HOUR_OF_DAY);

         // get value for current minute
         final int minute = selectedDate.get(Calendar.MINUTE);

         // get value for current second
         final int second = selectedDate.get(Calendar.SECOND);

         final int year =
            selectedDate.get(Calendar.YEAR); // get value for current
                                             // year

         final int month =
            selectedDate.get(Calendar.MONTH); // get value for current
                                              // month

         final int date = selectedDate.get(Calendar.DATE);

         this.treeView.getCalendar().set(year,
            month, date,
            hour, minute, second);

      }

      // The resize steps are the same as in onTimeChanged: recompute the height, reset the scroll
      // step, set the preferred size and revalidate.
      final int newHeight = this.treeView.computeHeight();
      final Dimension s = new Dimension(this.getWidth(), newHeight);

      this.scrollPane.getVerticalScrollBar().setUnitIncrement(scrollStep);

      this.treeView.setPreferredSize(s);
      this.treeView.revalidate();

   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventI(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventJ(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventL(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventM(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventN(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventO(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventK(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventE(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventP(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventQ(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventR(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventS(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventT(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DialogEvent. The passed event.
    */
   @Override
   public void onEventU(final DialogEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e MouseEventWrapper. The passed event.
    */
   @Override
   public void onPanelH(final MouseEventWrapper e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e MouseEventWrapper. The passed event.
    */
   @Override
   public void onPanelI(final MouseEventWrapper e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e DataEvent. The passed event.
    */
   @Override
   public void onEntryA(final DataEvent e)
   {
      // Empty
   }

   /**
    * Processing for call event.
    * @param e RefreshEvent. The passed event.
    */
   @Override
   public void onUpdateA(final RefreshEvent e)
   {
      // Empty
   }

   /**
    * Loads the file carried by the event, if any.
    * @param e DataEvent. The passed event.
    */
   @Override
   public void onFileEntry(final DataEvent e)
   {
      // The cast throws ClassCastException if the event carries something other than a FileInfo
      // under this key.
      final FileInfo file = (FileInfo) e.getData().getValue(STRINGS[191]);

      // Nothing to load without a file.
      if (file == null)
      {
         return;
      }

      // The load result is not passed on; callers can read the controller's result through
      // isLoaded.
      loadFile(file);
   }

   /**
    * Processing for call event.
    * @param e DataEvent. The passed event.
    */
   @Override
   public void onEntryC(final DataEvent e)
   {
      // Empty
   }

   /**
    * Passes the given item on to the current workspace.
    * @param source 
    */
   public static void dispatchEvent(final Account source)
   {
      // Without a current workspace the item is dropped.
      final Workspace session = Workspace.getInstance();
      if (session == null)
      {
         return;
      }

      // Entry is tested first, so an object that is both an Entry and an Archive takes this path;
      // items of any other type are ignored.
      if (source instanceof Entry)
      {
         // The cast requires every Entry passed here to also be an Event2. Tracking happens before
         // the store check, so it runs even when there is no store.
         session.track((Event2) source);

         if (session.getStore() == null)
         {
            return;
         }
         // Syncing needs a store, so the entry is only tracked when there is none.
         session.syncEntry((Entry) source, session.getStore(), null);
      }
      else if (source instanceof Archive)
      {
         if (session.getStore() == null)
         {
            return;
         }
         // An archive is only synced, never tracked, and only when the workspace has a store.
         session.syncArchive( (Archive) source, session.getStore(), null);
      }
   }
}
